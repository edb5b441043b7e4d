/*
 * Exercises MetaModel from loading to running: reading a model from a file path or from its XML
 * text, saving and reading it back through deepClone with a path, the DOM save, cloning in memory,
 * the two built-in meta-models, and editing phases and functions in code. Models come from the
 * shared fixtures, are compared with assertSameStructure and are driven over a span of days with
 * run. Files written by a test go into its own temporary folder.
 */
package fr.callalin.cefe.phelib2.model.metamodel;

import static fr.callalin.cefe.phelib2.Fixtures.CLIMATE;
import static fr.callalin.cefe.phelib2.Fixtures.assertSameStructure;
import static fr.callalin.cefe.phelib2.Fixtures.model;
import static fr.callalin.cefe.phelib2.Fixtures.resource;
import static fr.callalin.cefe.phelib2.Fixtures.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.callalin.cefe.phelib2.model.functions.AtomicFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.generic.GenericAtomicFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.math.ChuineMathFunction;
import fr.callalin.cefe.phelib2.model.functions.variables.impl.FunctionStateVariable;
import fr.callalin.cefe.phelib2.model.functions.variables.impl.PhaseStateVariable;
import fr.callalin.cefe.phelib2.model.functions.variables.impl.SimpleVariable;
import fr.callalin.cefe.phelib2.model.metamodel.impl.GauzereMetaModel;
import fr.callalin.cefe.phelib2.model.metamodel.impl.UnichillMetaModel;
import fr.callalin.cefe.phelib2.model.phases.Phase;
import fr.callalin.cefe.phelib2.model.phases.PhaseStatus;
import fr.callalin.cefe.phelib2.model.phases.linkers.PhaseLinkMode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MetaModelTest {

	/**
	 * JUnit creates this folder afresh for each test and deletes it afterwards, so saved models
	 * never land among the test resources.
	 */
	@TempDir
	Path tmp;

	@Test
	void constructorWithAFileLoadsIt() {
		// Giving a path to the constructor loads the file at once; gdd.xml has the single fixture
		// climate column and two phases.
		MetaModel metaModel = new MetaModel(resource("gdd.xml"));

		assertEquals(Arrays.asList(CLIMATE), metaModel.getClimateHeader());
		assertEquals(2, metaModel.getPhases().size());
	}

	@Test
	void loadedValuesAreKeptAndSavedBack() {
		MetaModel metaModel = new MetaModel();
		metaModel.loadModel(resource("gdd.xml"));
		// deepClone(file) saves the model with saveModel and loads the file back
		MetaModel reloaded = metaModel.deepClone(tmp.resolve("gdd.xml").toString());

		// Both the loaded model and its reloaded copy are checked, so a parameter dropped by the
		// save or by the reload fails inside this loop.
		for (MetaModel m : Arrays.asList(metaModel, reloaded)) {
			Phase gdd = m.getPhases().get(0);
			assertEquals(5.0, gdd.getFunctions().get(0).getParameter("a").getValue());
			assertEquals(2.0, m.getPhases().get(1).getOverlapFunction().getParameter("a").getValue());
		}
	}

	@Test
	void everyVariableTypeIsSavedAndReadBack() {
		MetaModel metaModel = new MetaModel(resource("phase_vars.xml"));
		MetaModel reloaded = metaModel.deepClone(tmp.resolve("vars.xml").toString());

		// phase_vars.xml holds every kind of variable, so any kind the save or the load loses
		// breaks the structure comparison.
		assertSameStructure(metaModel, reloaded);
		assertEquals(1.5, reloaded.getPhases().get(1).getFunctions().get(0).getParameter("InterS").getValue());
	}

	@Test
	void aModelLoadsFromItsXmlText() throws Exception {
		MetaModel metaModel = new MetaModel();
		// The file's bytes are decoded as UTF-8 and passed as text; the result must match a model
		// loaded straight from the same file.
		metaModel.loadModelFromXMLString(new String(Files.readAllBytes(Paths.get(resource("gdd.xml"))), "UTF-8"));

		assertSameStructure(new MetaModel(resource("gdd.xml")), metaModel);
	}

	@Test
	void theDomSaveKeepsOnlyPhasesAndStartDates() throws Exception {
		MetaModel metaModel = new MetaModel(resource("phase_vars.xml"));
		Path dom = tmp.resolve("dom.xml");
		metaModel.saveModelDOM(dom.toString());
		String xml = new String(Files.readAllBytes(dom), "UTF-8");
		// Passing the XML as the assertion message prints the whole written file when a check
		// fails.
		assertTrue(xml.contains("<Phase id=\"0\">"), xml);
		assertTrue(xml.contains("<StartDate day=\"1.0\" year=\"-1\"/>"), xml);
		assertFalse(xml.contains("Function"), xml);
	}

	@Test
	void aCloneInMemoryCarriesTheRunStateAndRunsApart() {
		MetaModel metaModel = model("gdd.xml");
		run(metaModel, 1, 3, 10, 5, 15);
		// With no path, deepClone copies the model in memory along with its run state. In gdd.xml
		// each run day adds 5 to the first phase, so days 1 to 3 give 15.
		MetaModel clone = metaModel.deepClone();

		run(metaModel, 4, 4, 10, 5, 15);
		// The original's day 4 brought it to 20, while the clone still reads 15.
		assertEquals(15.0, clone.getPhases().get(0).getActualState());
		run(clone, 4, 5, 10, 5, 15);
		assertEquals(20.0, metaModel.getPhases().get(0).getActualState());
		assertEquals(25.0, clone.getPhases().get(0).getActualState());
	}

	@Test
	void builtInMetaModelsRunDaily() {
		// Both built-in meta-models are built with a null argument and must be initialized before
		// they run.
		MetaModel gauzere = new GauzereMetaModel(null);
		MetaModel unichill = new UnichillMetaModel(null);
		for (MetaModel metaModel : Arrays.asList(gauzere, unichill)) {
			metaModel.initialize();
			// Days -122 to -100 inclusive make 23 days. At the end the first phase is still
			// processing and the second has not started.
			run(metaModel, -122, -100, 5, 0, 10);
			assertEquals(PhaseStatus.PROCESSING, metaModel.getPhases().get(0).getStatus());
			assertEquals(PhaseStatus.PENDING, metaModel.getPhases().get(1).getStatus());
		}

		// 23 days below the 12.5 threshold; Chuine chilling at 5 degrees
		assertEquals(23.0, gauzere.getPhases().get(0).getActualState(), 1e-9);
		double chill = new ChuineMathFunction().compute(0.00004, 0.1450, 13.06150, 5);
		assertEquals(23 * chill, unichill.getPhases().get(0).getActualState(), 1e-9);
	}

	@Test
	void editingInCodeRenumbersRegroupsAndDisconnectsForwardReferences() {
		MetaModel metaModel = new MetaModel();
		// The first argument is the group: first and second are both listed under group 2.
		Phase first = new Phase(2, PhaseLinkMode.SEQUENTIAL);
		Phase second = new Phase(2, PhaseLinkMode.SEQUENTIAL);
		metaModel.addPhase(first);
		metaModel.addPhase(second);

		AtomicFunction later = new GenericAtomicFunction(second, "Identity");
		AtomicFunction earlier = new GenericAtomicFunction(second, "Identity");
		second.addFunction(later);
		earlier.setVariable("x", new FunctionStateVariable(later));
		// Inserting earlier at index 0 moves later to index 1. Earlier now reads a function placed
		// after it, so that variable becomes a SimpleVariable.
		second.addFunction(earlier, 0);
		assertEquals(1, later.getIndex());
		assertTrue(earlier.getVariable("x") instanceof SimpleVariable);
		assertTrue(second.removeFunction(earlier));
		// Removing earlier moves later back to index 0.
		assertEquals(0, later.getIndex());

		AtomicFunction reader = new GenericAtomicFunction(first, "Identity");
		first.addFunction(reader);
		reader.setVariable("x", new PhaseStateVariable(second));
		Phase inserted = new Phase();
		// After this insertion, the reader's variable, which pointed at the later phase second,
		// has become a SimpleVariable.
		metaModel.addPhase(inserted, 0);
		assertEquals(Arrays.asList(inserted, first, second), metaModel.getPhases());
		assertTrue(reader.getVariable("x") instanceof SimpleVariable);

		assertEquals(Arrays.asList(first, second), metaModel.getPhasesByGroup(2));
		assertTrue(metaModel.removePhase(inserted));
		assertEquals(0, first.getIndex());
		// inserted was the only phase in the default group: that group's list is now empty, while
		// a group that was never used gives null.
		assertEquals(Arrays.asList(), metaModel.getPhasesByGroup(MetaModel.DEFAULT_GROUP));
		assertNull(metaModel.getPhasesByGroup(3));

		assertTrue(metaModel.checkHeadersConsistency(new String[] { "tmax", "tavg" }, new String[] { "year" }));
		assertFalse(metaModel.checkHeadersConsistency(new String[] { "rain" }, new String[0]));
	}

	@Test
	void aPhaseBuiltInCodeKeepsItsLinkModeAccumulatesAndEndsOnItsStopDate() {
		assertEquals(PhaseLinkMode.ALTERNATING, new Phase(PhaseLinkMode.ALTERNATING).getPhaseLinkMode());
		Phase phase = new Phase();
		// A new phase starts at 0, and actualize adds the 5 given here.
		phase.setCurrentTempState(5);
		phase.actualize();
		assertEquals(5.0, phase.getActualState());

		// the stop date 5 is passed on day 6, before S* 50 is reached: the phase ends that day
		MetaModel metaModel = model("gdd.xml");
		metaModel.getPhases().get(0).setStopDate(-1, 5);
		run(metaModel, 1, 6, 10, 5, 15);
		assertEquals(PhaseStatus.COMPLETED, metaModel.getPhases().get(0).getStatus());
		// The phase ends on day 6, the day after its stop date.
		assertEquals(6.0, metaModel.getPhases().get(0).getActualDate().getAsDouble());
	}
}
