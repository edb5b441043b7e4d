/*
 * Checks the PhelibInstance2021 interface, which addresses a meta-model by a custom id plus a
 * meta-model id starting at 1. Two loads of the same file under different custom ids stay
 * independent when only one of them is run. Saving and reloading one custom id keeps its
 * structure, and unloading drops only that id. A header missing a needed climate column makes
 * runDaily report an error and leaves the phases pending.
 */
package fr.callalin.cefe.phelib2.engine;

import static fr.callalin.cefe.phelib2.Fixtures.CLIMATE;
import static fr.callalin.cefe.phelib2.Fixtures.PHENO;
import static fr.callalin.cefe.phelib2.Fixtures.assertSameStructure;
import static fr.callalin.cefe.phelib2.Fixtures.day;
import static fr.callalin.cefe.phelib2.Fixtures.resource;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.callalin.cefe.phelib2.model.phases.PhaseStatus;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PhelibInstance2021Test {

	@TempDir
	Path tmp;

	@Test
	void metaModelsAreKeyedByCustomIdAndMmIdThenRunSavedAndUnloaded() {
		PhelibInstance2021 phelib = new PhelibInstance2021();
		// Meta-model ids restart at 1 for each custom id, so both loads return {1, 2}.
		assertArrayEquals(new int[] { 1, 2 }, phelib.load(5, resource("two_models.xml")));
		assertArrayEquals(new int[] { 1, 2 }, phelib.load(6, resource("two_models.xml")));
		phelib.initialize(CLIMATE, PHENO);
		for (int doy = 1; doy <= 10; doy++) {
			// Only custom id 5 is run; custom id 6 stays as loaded, which the PENDING check below
			// relies on.
			phelib.runDaily(5, 1, new double[][] { null, day(doy, 10, 5, 15), null });
		}

		assertEquals(PhaseStatus.COMPLETED, phelib.getMetaModel(5, 1).getPhases().get(0).getStatus());
		assertEquals(PhaseStatus.PENDING, phelib.getMetaModel(6, 1).getPhases().get(0).getStatus());
		// The list from getMetaModels is zero-based, while meta-model ids start at 1: list index 1
		// is meta-model id 2.
		assertSame(phelib.getMetaModel(5, 2), phelib.getMetaModels(5).get(1));

		String out = tmp.resolve("saved.xml").toString();
		phelib.save(5, out);
		PhelibInstance2021 reloaded = new PhelibInstance2021();
		reloaded.load(5, out);
		for (int mmId = 1; mmId <= 2; mmId++) {
			assertSameStructure(phelib.getMetaModel(5, mmId), reloaded.getMetaModel(5, mmId));
		}

		phelib.unload(5);
		// After unload the custom id is gone entirely, so getMetaModels fails instead of returning
		// an empty list.
		assertThrows(NullPointerException.class, () -> phelib.getMetaModels(5));
		assertEquals(2, phelib.getMetaModels(6).size());
	}

	@Test
	void aClimateNameMissingFromTheHeaderStopsRunDailyWithAnError() {
		PhelibInstance2021 phelib = new PhelibInstance2021();
		phelib.load(5, resource("two_models.xml"));
		// The header has no tavg column, which the first meta-model needs.
		phelib.initialize(new String[] { "site", "latitude", "year", "doy", "tmin", "tmax" }, PHENO);

		phelib.runDaily(5, 1, new double[][] { null, { 1, 45, 2020, 1, 5, 15 }, null });
		// The error names initialize(), and the first phase stays PENDING because nothing was run.
		assertTrue(phelib.checkError().contains("initialize()"), phelib.checkError());
		assertEquals(PhaseStatus.PENDING, phelib.getMetaModel(5, 1).getPhases().get(0).getStatus());
	}
}
