package fr.callalin.cefe.phelib2.engine;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.callalin.cefe.phelib2.errors.ErrorStack;
import fr.callalin.cefe.phelib2.model.functions.AtomicFunction;
import fr.callalin.cefe.phelib2.model.metamodel.MetaModel;
import fr.callalin.cefe.phelib2.model.phases.Phase;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PhelibInstanceTest {

	static final String[] CLIMATE = { "site", "latitude", "year", "doy", "tavg", "tmin", "tmax" };
	static final String[] PHENO = { "site", "provenance", "year" };

	@TempDir
	Path tmp;

	@BeforeAll
	static void quiet() {
		new PhelibInstance().disableLogToConsole();
	}

	static String resource(String name) {
		return new File("src/test/resources/" + name).getAbsolutePath();
	}

	@Test
	void loadGivesOneCodePerMetaModelAndNullForAMissingFile() {
		PhelibInstance phelib = new PhelibInstance();
		int[] codes = phelib.load(3, resource("two_models.xml"));

		assertEquals(2, codes.length);
		MetaModel first = phelib.getMetaModel(codes[0]);
		MetaModel second = phelib.getMetaModel(codes[1]);
		assertEquals(Arrays.asList(CLIMATE), first.getClimateHeader());
		assertEquals(2, first.getPhases().size());
		assertEquals("GDD", first.getPhases().get(0).getFunctions().get(0).getTechnicalNaming());
		assertEquals(Arrays.asList("site", "latitude", "year", "doy", "tmin", "tmax"), second.getClimateHeader());
		assertEquals(Arrays.asList("site", "provenance", "year", "budburst"), second.getPhenoHeader());
		assertEquals(1, second.getPhases().size());

		assertNull(phelib.load(4, tmp.resolve("missing.xml").toString()));
		assertEquals(23, ErrorStack.getInstance().getLastError().getCode());
		assertTrue(phelib.checkError().contains("Input file does not exist"));
	}

	@Test
	void initializeReportsAClimateNameMissingFromTheHeader() {
		PhelibInstance phelib = new PhelibInstance();
		phelib.load(0, resource("two_models.xml"));

		phelib.initialize(new String[] { "site", "latitude", "year", "doy", "tmin", "tmax" }, PHENO);

		assertEquals(13, ErrorStack.getInstance().getLastError().getCode());
		assertTrue(phelib.checkError().contains("[tavg]"), phelib.checkError());
	}

	@Test
	void savedGroupLoadsBackWithTheSameStructure() {
		PhelibInstance phelib = new PhelibInstance();
		int[] codes = phelib.load(0, resource("two_models.xml"));
		String out = tmp.resolve("saved.xml").toString();
		phelib.save(0, out);

		PhelibInstance reloaded = new PhelibInstance();
		int[] again = reloaded.load(0, out);

		assertEquals(codes.length, again.length);
		for (int i = 0; i < codes.length; i++) {
			assertSameStructure(phelib.getMetaModel(codes[i]), reloaded.getMetaModel(again[i]));
		}
	}

	static void assertSameStructure(MetaModel expected, MetaModel actual) {
		assertEquals(expected.getClimateHeader(), actual.getClimateHeader());
		assertEquals(expected.getPhenoHeader(), actual.getPhenoHeader());
		List<Phase> phases = expected.getPhases();
		assertEquals(phases.size(), actual.getPhases().size());
		for (int p = 0; p < phases.size(); p++) {
			Phase phase = actual.getPhases().get(p);
			assertEquals(phases.get(p).getPhaseLinker().getTechnicalNaming(), phase.getPhaseLinker().getTechnicalNaming());
			assertEquals(phases.get(p).getSStar(), phase.getSStar());
			List<AtomicFunction> functions = phases.get(p).getFunctions();
			assertEquals(functions.size(), phase.getFunctions().size());
			for (int f = 0; f < functions.size(); f++) {
				AtomicFunction function = phase.getFunctions().get(f);
				assertEquals(functions.get(f).getTechnicalNaming(), function.getTechnicalNaming());
				assertEquals(functions.get(f).getFunctionLinker().getTechnicalNaming(), function.getFunctionLinker().getTechnicalNaming());
				assertArrayEquals(names(functions.get(f)), names(function));
			}
		}
	}

	static String[] names(AtomicFunction function) {
		return function.getAllVariables().stream().map(v -> v.getName() + ":" + v.getTechnicalNaming()).toArray(String[]::new);
	}
}
