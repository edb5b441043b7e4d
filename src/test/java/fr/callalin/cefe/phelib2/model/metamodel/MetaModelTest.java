package fr.callalin.cefe.phelib2.model.metamodel;

import static fr.callalin.cefe.phelib2.Fixtures.CLIMATE;
import static fr.callalin.cefe.phelib2.Fixtures.assertSameStructure;
import static fr.callalin.cefe.phelib2.Fixtures.resource;
import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.callalin.cefe.phelib2.model.phases.Phase;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MetaModelTest {

	@TempDir
	Path tmp;

	@Test
	void constructorWithAFileLoadsIt() {
		MetaModel metaModel = new MetaModel(resource("gdd.xml"));

		assertEquals(Arrays.asList(CLIMATE), metaModel.getClimateHeader());
		assertEquals(2, metaModel.getPhases().size());
	}

	@Test
	void loadedValuesAreKeptAndSavedBack() {
		MetaModel metaModel = new MetaModel();
		metaModel.loadModel(resource("gdd.xml"));
		String out = tmp.resolve("gdd.xml").toString();
		metaModel.saveModel(out);
		MetaModel reloaded = new MetaModel();
		reloaded.loadModel(out);

		for (MetaModel m : Arrays.asList(metaModel, reloaded)) {
			Phase gdd = m.getPhases().get(0);
			assertEquals(5.0, gdd.getFunctions().get(0).getParameter("a").getValue());
			assertEquals(2.0, m.getPhases().get(1).getOverlapFunction().getParameter("a").getValue());
		}
	}

	@Test
	void everyVariableTypeIsSavedAndReadBack() {
		MetaModel metaModel = new MetaModel();
		metaModel.loadModel(resource("phase_vars.xml"));
		String out = tmp.resolve("vars.xml").toString();
		metaModel.saveModel(out);
		MetaModel reloaded = new MetaModel();
		reloaded.loadModel(out);

		assertSameStructure(metaModel, reloaded);
		assertEquals(1.5, reloaded.getPhases().get(1).getFunctions().get(0).getParameter("InterS").getValue());
	}
}
