/*
 * Helpers the tests share. CLIMATE names the seven columns of a day row, in the order day() fills
 * them. resource() finds a model file under src/test/resources, model() loads and initializes a
 * MetaModel from it, and run() feeds it one row per day with no neighbouring days.
 * assertSameStructure compares two meta-models phase by phase and function by function, as the
 * save-and-reload tests need.
 */
package fr.callalin.cefe.phelib2;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.callalin.cefe.phelib2.engine.PhelibInstance;
import fr.callalin.cefe.phelib2.model.functions.AtomicFunction;
import fr.callalin.cefe.phelib2.model.metamodel.MetaModel;
import fr.callalin.cefe.phelib2.model.phases.Phase;

import java.io.File;
import java.util.List;

/**
 * Shared test data: the climate header of the models in src/test/resources and their day rows.
 */
public class Fixtures {

	/**
	 * Positions match the array built by day(): site, latitude, year, doy, then the three
	 * temperatures. Changing one means changing the other.
	 */
	public static final String[] CLIMATE = { "site", "latitude", "year", "doy", "tavg", "tmin", "tmax" };
	public static final String[] PHENO = { "site", "provenance", "year" };

	static {
		// Runs once, the first time the class is used. The instance is thrown away, so only the
		// effect of the call matters.
		new PhelibInstance().disableLogToConsole();
	}

	/**
	 * Resolved against the working directory, so the tests must run from the project root.
	 */
	public static String resource(String name) {
		return new File("src/test/resources/" + name).getAbsolutePath();
	}

	/** A day row in CLIMATE order, at latitude 45 in 2020. */
	public static double[] day(double doy, double tavg, double tmin, double tmax) {
		// Site, latitude and year are fixed; day(10, 10, 5, 15) gives {1, 45, 2020, 10, 10, 5,
		// 15}.
		return new double[] { 1, 45, 2020, doy, tavg, tmin, tmax };
	}

	/** The meta-model file loaded and initialized. */
	public static MetaModel model(String name) {
		MetaModel metaModel = new MetaModel();
		metaModel.loadModel(resource(name));
		// Must follow loadModel, since it prepares the phases and functions that the load built.
		metaModel.initialize();
		return metaModel;
	}

	/** Runs days first to last, at a constant tavg, tmin and tmax. */
	public static void run(MetaModel metaModel, int first, int last, double tavg, double tmin, double tmax) {
		for (int doy = first; doy <= last; doy++) {
			// The previous and next days are passed as null, so nothing that reads a neighbouring
			// day gets a row here.
			metaModel.runDaily(null, day(doy, tavg, tmin, tmax), null);
		}
	}

	/**
	 * Compares structure only: headers, phase count, each phase's linker naming and S*, and each
	 * function's naming, linker naming and inputs in order. Phase statuses and accumulated states
	 * are not compared.
	 */
	public static void assertSameStructure(MetaModel expected, MetaModel actual) {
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
				assertArrayEquals(inputs(functions.get(f)), inputs(function));
			}
		}
	}

	/** Each input as name:type. */
	static String[] inputs(AtomicFunction function) {
		// Keeps the order of getAllVariables, so two functions with the same inputs in a different
		// order fail the comparison.
		return function.getAllVariables().stream().map(v -> v.getName() + ":" + v.getTechnicalNaming()).toArray(String[]::new);
	}
}
