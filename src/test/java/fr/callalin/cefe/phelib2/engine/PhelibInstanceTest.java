package fr.callalin.cefe.phelib2.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static fr.callalin.cefe.phelib2.Fixtures.CLIMATE;
import static fr.callalin.cefe.phelib2.Fixtures.PHENO;
import static fr.callalin.cefe.phelib2.Fixtures.assertSameStructure;
import static fr.callalin.cefe.phelib2.Fixtures.resource;

import fr.callalin.cefe.phelib2.errors.ErrorStack;
import fr.callalin.cefe.phelib2.model.metamodel.MetaModel;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PhelibInstanceTest {

	@TempDir
	Path tmp;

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
		int[] codes = phelib.load(7, resource("two_models.xml"));
		assertEquals(2, phelib.getMetaModels(7).size());
		String out = tmp.resolve("saved.xml").toString();
		phelib.save(7, out);

		PhelibInstance reloaded = new PhelibInstance();
		int[] again = reloaded.load(0, out);

		assertEquals(codes.length, again.length);
		for (int i = 0; i < codes.length; i++) {
			assertSameStructure(phelib.getMetaModel(codes[i]), reloaded.getMetaModel(again[i]));
		}
	}
}
