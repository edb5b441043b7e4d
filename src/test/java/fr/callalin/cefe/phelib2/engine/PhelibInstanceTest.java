/*
 * Runs PhelibInstance end to end on the model files in src/test/resources. load returns one code
 * per meta-model of a file or group, initialize matches each meta-model's climate header against
 * the caller's, and runDaily advances the phases and sets their completion dates. The tests also
 * cover the save round trip, reading state as bytes and as text, and how errors and log records
 * reach the caller. Errors are read both from the shared ErrorStack singleton and through
 * checkError, so the last error depends on the order of calls within a test. The logging tests
 * change the root logger's handlers and remove them in finally.
 */
package fr.callalin.cefe.phelib2.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static fr.callalin.cefe.phelib2.Fixtures.CLIMATE;
import static fr.callalin.cefe.phelib2.Fixtures.PHENO;
import static fr.callalin.cefe.phelib2.Fixtures.assertSameStructure;
import static fr.callalin.cefe.phelib2.Fixtures.day;
import static fr.callalin.cefe.phelib2.Fixtures.resource;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import fr.callalin.cefe.phelib2.errors.ErrorNotificationException;
import fr.callalin.cefe.phelib2.errors.ErrorStack;
import fr.callalin.cefe.phelib2.model.metamodel.MetaModel;
import fr.callalin.cefe.phelib2.model.phases.Phase;
import fr.callalin.cefe.phelib2.model.phases.PhaseStatus;
import fr.callalin.cefe.phelib2.utils.MathUtils;
import fr.callalin.cefe.phelib2.utils.raw.RawMetaModel;

import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PhelibInstanceTest {

	@TempDir
	Path tmp;

	@Test
	void loadGivesOneCodePerMetaModelAndNullForAMissingFile() {
		PhelibInstance phelib = new PhelibInstance();
		int[] codes = phelib.load(3, resource("two_models.xml"));

		// two_models.xml holds two meta-models with different climate and pheno headers, checked
		// one by one below.
		assertEquals(2, codes.length);
		MetaModel first = phelib.getMetaModel(codes[0]);
		MetaModel second = phelib.getMetaModel(codes[1]);
		assertEquals(Arrays.asList(CLIMATE), first.getClimateHeader());
		assertEquals(2, first.getPhases().size());
		assertEquals("GDD", first.getPhases().get(0).getFunctions().get(0).getTechnicalNaming());
		assertEquals(Arrays.asList("site", "latitude", "year", "doy", "tmin", "tmax"), second.getClimateHeader());
		assertEquals(Arrays.asList("site", "provenance", "year", "budburst"), second.getPhenoHeader());
		assertEquals(1, second.getPhases().size());

		// A missing file gives null, not an empty array, and leaves error 23 on the shared stack.
		assertNull(phelib.load(4, tmp.resolve("missing.xml").toString()));
		assertEquals(23, ErrorStack.getInstance().getLastError().getCode());
		assertTrue(phelib.checkError().contains("Input file does not exist"));
	}

	@Test
	void initializeReportsAClimateNameMissingFromTheHeader() {
		PhelibInstance phelib = new PhelibInstance();
		phelib.load(0, resource("two_models.xml"));

		// tavg is missing from the header. initialize does not throw here; it records error 13 and
		// names the missing column in brackets.
		phelib.initialize(new String[] { "site", "latitude", "year", "doy", "tmin", "tmax" }, PHENO);

		assertEquals(13, ErrorStack.getInstance().getLastError().getCode());
		assertTrue(phelib.checkError().contains("[tavg]"), phelib.checkError());
	}

	@Test
	void savedGroupLoadsBackWithTheSameStructure() {
		PhelibInstance phelib = new PhelibInstance();
		int[] codes = phelib.load(7, resource("two_models.xml"));
		assertEquals(2, phelib.getMetaModels(7).size());
		String out = tmp.resolve("saved.xml").toString();
		phelib.save(7, out);

		PhelibInstance reloaded = new PhelibInstance();
		// Codes are compared by position, so save has to keep the order of the meta-models in the
		// group.
		int[] again = reloaded.load(0, out);

		assertEquals(codes.length, again.length);
		for (int i = 0; i < codes.length; i++) {
			assertSameStructure(phelib.getMetaModel(codes[i]), reloaded.getMetaModel(again[i]));
		}
	}

	@Test
	void loadByGroupNameOrCustomIdAddsAGroupOfFiles() {
		PhelibInstance phelib = new PhelibInstance();
		// A group can be named by a string or by a custom id. This first group gets codes 0 and 1,
		// one per file, in the order given.
		int[] oak = phelib.load("oak", new String[] { resource("gdd.xml"), resource("hourly.xml") });
		int[] vine = phelib.load(5, new String[] { resource("sum_composition.xml") });

		assertArrayEquals(new int[] { 0, 1 }, oak);
		assertEquals("Identity", phelib.getMetaModel(oak[1]).getPhases().get(0).getFunctions().get(0).getTechnicalNaming());
		// The meta-model listed under custom id 5 is the same object that the returned code
		// reaches.
		assertSame(phelib.getMetaModels(5).get(0), phelib.getMetaModel(vine[0]));
		assertEquals(2, phelib.getMetaModel(vine[0]).getPhases().get(0).getFunctions().size());
	}

	/** Loads two_models.xml as group 1 and runs days 1 to lastDay. */
	static PhelibInstance runTwoModels(int maxDay, int lastDay, double tavg) {
		PhelibInstance phelib = new PhelibInstance();
		int[] codes = phelib.load(1, resource("two_models.xml"));
		for (int code : codes) {
			// The max date is set before initialize and before any day is run; the completion
			// tests read it back as a cap.
			phelib.getMetaModel(code).setMaxDate(-1, maxDay);
		}
		// Must come before runDaily; the error test below shows that runDaily without it raises an
		// error naming initialize().
		phelib.initialize(CLIMATE, PHENO);
		for (int doy = 1; doy <= lastDay; doy++) {
			for (int code : codes) {
				// Each day runs every meta-model before moving to the next day.
				phelib.runDaily(code, new double[][] { null, day(doy, tavg, 5, 15), null });
			}
		}
		return phelib;
	}

	@Test
	void runDailyCompletesPhasesOnTheInterpolatedDayAndStartsTheNextFromIt() {
		// Max date 365 does not interfere. The state is 45 after day 9 and 50 after day 10, so S*
		// 48 is reached (48 - 45) / (50 - 45) = 0.6 into day 10, giving 9 + 0.6 = 9.6.
		PhelibInstance phelib = runTwoModels(365, 13, 10);
		List<Phase> phases = phelib.getMetaModels(1).get(0).getPhases();

		// GDD gains 5 a day: 45 after day 9, 50 after day 10, so S* 48 is crossed at 9.6
		assertEquals(PhaseStatus.COMPLETED, phases.get(0).getStatus());
		assertEquals(9.6, phases.get(0).getActualDate().getAsDouble(), 1e-9);
		// the next phase gains 1 a day from day 11 and reaches its S* 3 on day 13
		assertEquals(PhaseStatus.COMPLETED, phases.get(1).getStatus());
		assertEquals(13.0, phases.get(1).getActualDate().getAsDouble());
	}

	@Test
	void climateRowsAreReorderedToEachMetaModelsHeader() {
		// Only day 1 has run, so x holds that day's tmax of 15.
		PhelibInstance phelib = runTwoModels(365, 1, 10);
		MetaModel second = phelib.getMetaModels(1).get(1);

		// the second meta-model has no tavg column: its x reads tmax
		assertEquals(15.0, second.getPhases().get(0).getFunctions().get(0).getVariable("x").getValue());
		// setClimateDays updates the inputs without running a day: x now reads day 2's tmax of 16.
		phelib.setClimateDays(1, new double[][] { null, day(2, 10, 6, 16), null });
		assertEquals(16.0, second.getPhases().get(0).getFunctions().get(0).getVariable("x").getValue());
	}

	@Test
	void completionIsCappedAtTheMaxDateAndAFailedPhaseFailsTheNext() {
		// S* 48 is crossed at 9.6, after the max date 9
		MetaModel capped = runTwoModels(9, 10, 10).getMetaModels(1).get(0);
		// Completion is clamped to the max date: 9.0 instead of 9.6.
		assertEquals(9.0, capped.getPhases().get(0).getActualDate().getAsDouble());

		// at 1 a day, phase 0 is still running on day 21, past the max date 20
		MetaModel failed = runTwoModels(20, 21, 6).getMetaModels(1).get(0);
		// With tavg 6 and a = 5, GDD gains 1 a day, so S* 48 is far from reached by day 21. Phase
		// 0 fails, and phase 1's date is then set to the max date 20.
		assertTrue(failed.getPhaseFailed(0));
		assertEquals(20.0, failed.getPhases().get(1).getActualDate().getAsDouble());
	}

	@Test
	void startDatesFollowTheirModes() {
		PhelibInstance phelib = new PhelibInstance();
		// load with an array of files returns one code per file; [0] takes the only one.
		int code = phelib.load(2, new String[] { resource("start_modes.xml") })[0];
		// One value per the model's start-date data; 5 becomes the start day of the FIXED_VARYING
		// phase.
		phelib.setStartDateData(code, new double[] { 5 });
		phelib.initialize(CLIMATE, PHENO);
		int[] started = new int[3];
		for (int doy = 1; doy <= 300; doy++) {
			phelib.runDaily(code, new double[][] { null, day(doy, 10, 5, 15), null });
			for (int p = 0; p < 3; p++) {
				// Records the first day a phase is PROCESSING. 0 means not started yet, which
				// cannot clash with a real day because doy starts at 1.
				if (started[p] == 0 && phelib.getMetaModel(code).getPhases().get(p).getStatus() == PhaseStatus.PROCESSING)
					started[p] = doy;
			}
		}

		// FIXED_VARYING takes day 5 from the start-date data; the photoperiod phases start on the
		// day a 12 h day length occurs at latitude 45, while days lengthen, then while they shorten
		assertArrayEquals(new int[] { 5, (int) Math.ceil(MathUtils.dayOfYear(45, 12, true)),
				(int) Math.ceil(MathUtils.dayOfYear(45, 12, false)) }, started);
	}

	@Test
	void stateIsReadAsBytesAndAsText() {
		PhelibInstance phelib = runTwoModels(365, 10, 10);

		// Code 0 is the first meta-model of the first group loaded on this instance.
		byte[] bytes = phelib.getModelFullState(0);
		// 2 phases of 34 bytes, a GDD function with 2 inputs (32) and an Identity with 1 (24)
		assertEquals(4 + 2 * 34 + 32 + 24, bytes.length);
		// The first int of the buffer is the phase count, 2 here. 4 + 68 + 32 + 24 = 128 bytes in
		// all.
		assertEquals(2, ByteBuffer.wrap(bytes).getInt());
		String text = phelib.getModelFullStateAsString(0);
		// The text is the same whether it is built from the raw bytes or from the live meta-model.
		assertEquals(new RawMetaModel(bytes).toString(), text);
		assertEquals(phelib.getMetaModel(0).toString(), text);
		// After day 10 the first phase holds state 50, completion date 9.6 and S* 48, in that
		// order after its status.
		assertTrue(text.contains("[ PHASE:0 | 2 50.0 9.6 48.0 ]"), text);
	}

	@Test
	void observedErrorsReachTheCallerAsExceptions() {
		PhelibInstance phelib = new PhelibInstance();
		int code = phelib.load(1, resource("two_models.xml"))[0];
		// Subscribes this instance to the error stack, so errors now surface as
		// ErrorNotificationException. runDaily without initialize raises one.
		phelib.observeErrors();
		try {
			ErrorNotificationException e = assertThrows(ErrorNotificationException.class,
					() -> phelib.runDaily(code, new double[][] { null, day(1, 10, 5, 15), null }));
			assertTrue(e.getMessage().contains("initialize()"), e.getMessage());
			assertEquals(e.getMessage(), phelib.checkError());
		} finally {
			// ErrorStack is a singleton: without this, the subscription would keep throwing in
			// later tests.
			ErrorStack.getInstance().removeSubscriber(phelib);
		}
	}

	@Test
	void logRecordsGoToTheFileWhoseHandlerLevelAllowsThem() throws Exception {
		PhelibInstance phelib = new PhelibInstance();
		Path log = tmp.resolve("phelib.log");
		Logger root = LogManager.getLogManager().getLogger("");
		try {
			// A plain log path adds a FileHandler to the root logger.
			phelib.logToFile(log.toString());
			// The console is turned off so that only the file receives records; the first
			// MetaModel load then writes "Phase summary".
			phelib.setConsoleLogLevel(Level.OFF);
			new MetaModel(resource("gdd.xml"));
			String logged = new String(Files.readAllBytes(log));
			assertTrue(logged.contains("Phase summary"), logged);

			// With the file handler at OFF, loading again must leave the file size unchanged.
			phelib.setFileLogLevel(Level.OFF);
			new MetaModel(resource("gdd.xml"));
			assertEquals(logged.length(), Files.size(log));

			// The global level brings the file handler back out of OFF, so the file grows again.
			phelib.setGlobalLogLevel(Level.INFO);
			new MetaModel(resource("gdd.xml"));
			assertTrue(Files.size(log) > logged.length());
		} finally {
			// Only FileHandlers are removed, since this test added no other handler.
			for (Handler h : root.getHandlers()) {
				if (h instanceof FileHandler) {
					root.removeHandler(h);
					h.close();
				}
			}
		}
	}

	@Test
	void logToFileReadsAPropertiesFileAndKeepsAConsole() throws Exception {
		Path log = tmp.resolve("configured.log");
		Path properties = tmp.resolve("logging.properties");
		// The properties file declares only a FileHandler; the test checks that a ConsoleHandler
		// is present anyway.
		Files.write(properties, Arrays.asList("handlers=java.util.logging.FileHandler",
				"java.util.logging.FileHandler.pattern=" + log, ".level=INFO"));
		PhelibInstance phelib = new PhelibInstance();
		Logger root = LogManager.getLogManager().getLogger("");
		try {
			phelib.logToFile(properties.toString());
			assertTrue(Arrays.stream(root.getHandlers()).anyMatch(h -> h instanceof ConsoleHandler));
			phelib.disableLogToConsole();
			new MetaModel(resource("gdd.xml"));
			assertTrue(new String(Files.readAllBytes(log)).contains("Phase summary"));
		} finally {
			// Every handler is removed, since reading this properties file rebuilt the root
			// logger's configuration.
			for (Handler h : root.getHandlers()) {
				root.removeHandler(h);
				h.close();
			}
		}
	}

	@Test
	@SuppressWarnings("deprecation")
	void deprecatedConstructorSendsStandardErrorToTheFile() throws Exception {
		Path log = tmp.resolve("err.log");
		PrintStream err = System.err;
		try {
			// The deprecated constructor redirects System.err to the file; the original stream is
			// restored in finally.
			new PhelibInstance(log.toString());
			System.err.print("to the file");
			System.err.flush();
		} finally {
			System.setErr(err);
		}
		// The exact contents are compared, so nothing else may write to standard error between the
		// redirect and the flush.
		assertEquals("to the file", new String(Files.readAllBytes(log)));
	}
}
