/*
 * Checks the function layer through small model files and by building functions directly. Each
 * math function must get its inputs in its own order, whether fed by a meta-model, by
 * GenericAtomicFunction or by GenericOverlapFunction. Hourly variables, function linkers and phase
 * linkers must combine values as the worked numbers in each test show. A phase linker missing its
 * input must record error 13 and keep running, and the deprecated function classes and the factory
 * must return the same values as their math functions. Models run at constant temperatures, so
 * each expected value can be traced by hand.
 */
package fr.callalin.cefe.phelib2.model.functions;

import static fr.callalin.cefe.phelib2.Fixtures.model;
import static fr.callalin.cefe.phelib2.Fixtures.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.callalin.cefe.phelib2.errors.ErrorStack;
import fr.callalin.cefe.phelib2.model.functions.impl.ChuineFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.DayLengthFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.GauzereFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.IdentityOverlapFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.SigmoidFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.SigmoidOverlapFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.ThresholdInfFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.ThresholdInfOverlapFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.TriangularFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.TriangularInterpolationFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.TriangularOverlapFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.generic.FunctionFactory;
import fr.callalin.cefe.phelib2.model.functions.impl.generic.GenericAtomicFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.generic.GenericInterpolationFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.generic.GenericOverlapFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.math.AbstractMathFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.math.ChuineMathFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.math.GauzereMathFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.math.SigmoidMathFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.math.TriangularMathFunction;
import fr.callalin.cefe.phelib2.model.functions.variables.impl.DayLengthVariable;
import fr.callalin.cefe.phelib2.model.functions.variables.impl.SimpleVariable;
import fr.callalin.cefe.phelib2.model.metamodel.MetaModel;
import fr.callalin.cefe.phelib2.model.phases.Phase;
import fr.callalin.cefe.phelib2.model.phases.PhaseStatus;
import fr.callalin.cefe.phelib2.model.phases.linkers.impl.AlternatingPhaseLinker;

import java.util.List;

import org.junit.jupiter.api.Test;

class FunctionsTest {

	@Test
	void mathFunctionsGetTheirInputsInTheirOwnOrder() {
		MetaModel metaModel = model("gdd.xml");
		Phase gdd = metaModel.getPhases().get(0);

		// Only day 1 runs here, at tavg 10, tmin 5 and tmax 15.
		run(metaModel, 1, 1, 10, 5, 15);
		// GDD(l = tavg 10, a = 5) gains 5 a day; the overlap GDD(x0 = 5, a = 2) gives S* 3
		assertEquals(5.0, gdd.getActualState());
		assertEquals(3.0, metaModel.getPhases().get(1).getSStar());

		run(metaModel, 2, 10, 10, 5, 15);
		assertEquals(PhaseStatus.COMPLETED, gdd.getStatus());
		// With a gain of 5 a day, completion falls on day 10 itself, with no fractional part.
		assertEquals(10.0, gdd.getActualDate().getAsDouble());
	}

	@Test
	void hourlyVariablesSumTheirSampledHours() {
		MetaModel metaModel = model("hourly.xml");
		Phase phase = metaModel.getPhases().get(0);

		// tmin 0 and tmax 12. The rising hours sum to 1 + ... + 12 = 78 and the falling ones to 11
		// + ... + 0 = 66, giving 144.
		run(metaModel, 1, 1, 6, 0, 12);

		// Triangular: hours 1 to 12 rise as 1..12, hours 13 to 24 fall as 11..0
		assertEquals(144.0, phase.getFunctions().get(0).getActualState(), 1e-9);
		// Shark at the last hour (24) falls toward the next day's minimum, here the current one
		assertEquals(3456.0 / 1125.0, phase.getFunctions().get(1).getVariable("x").getValue(), 1e-9);
	}

	@Test
	void sumCompositionWithoutEarlierCompositionStartsAtTheFirstFunction() {
		MetaModel metaModel = model("sum_composition.xml");
		Phase phase = metaModel.getPhases().get(0);

		run(metaModel, 1, 1, 12, 5, 15);

		// At tavg 12 the sigmoid gives about 0.881. With no earlier composition, the phase state
		// equals the first function's state.
		double sigmoid = 1 / (1 + Math.exp(-2));
		assertEquals(sigmoid, phase.getFunctions().get(0).getActualState(), 1e-9);
		assertEquals(sigmoid, phase.getActualState(), 1e-9);
	}

	@Test
	void phaseLinkersApplyTheOverlapOfThePreviousPhase() {
		MetaModel metaModel = model("phase_linkers.xml");
		List<Phase> phases = metaModel.getPhases();

		// phase 0 gains 5 a day; multiplicative: (state + 1) * previous state; composition: the
		// previous state goes into the first function's substitutable variable
		run(metaModel, 1, 1, 10, 5, 15);
		assertEquals(5.0, phases.get(1).getActualState());
		assertEquals(5.0, phases.get(2).getActualState());
		// On day 2 phase 0 has reached 10, and (5 + 1) * 10 gives the 60 checked below.
		run(metaModel, 2, 2, 10, 5, 15);
		assertEquals(60.0, phases.get(1).getActualState());
		assertEquals(65.0, phases.get(2).getActualState());
	}

	@Test
	void aPhaseLinkerMissingItsInputReportsItAndRunsOn() {
		MetaModel multiplied = model("phase_linkers.xml");
		// Removing the overlap function takes away the multiplicative linker's input. Releasing
		// the substitutable index takes away the composition's slot.
		multiplied.getPhases().get(1).setOverlapFunction(null);
		multiplied.getPhases().get(2).getFunctions().get(0).releaseSubstitutableVarIndex();
		MetaModel alternating = model("phase_linkers.xml");
		// The alternating linker is used here with no overlap functions on phases 1 and 2.
		alternating.getPhases().get(1).setLinker(new AlternatingPhaseLinker());
		alternating.getPhases().get(1).setOverlapFunction(null);
		alternating.getPhases().get(2).setOverlapFunction(null);

		for (MetaModel metaModel : new MetaModel[] { multiplied, alternating }) {
			run(metaModel, 1, 2, 10, 5, 15);
			// Both set-ups record error 13 but keep running days.
			assertEquals(13, ErrorStack.getInstance().getLastError().getCode());
			// the phase keeps its own S* and a post-multiplier of 1
			assertEquals(2.0, metaModel.getPhases().get(1).getActualState());
			assertEquals(0.0, metaModel.getPhases().get(2).getActualState());
		}
	}

	@Test
	void functionLinkersCombineTheirFunctionsIntoThePhaseState() {
		MetaModel metaModel = model("function_linkers.xml");
		Phase phase = metaModel.getPhases().get(0);

		// day 1: 2, *3 = 6, composed 6, sum-added 6 + 1, sum-multiplied 7 * 2 = 14, sum-composed
		// from the composition on: (6 + 1) * 2 = 14
		run(metaModel, 1, 1, 10, 5, 15);
		// Day 1 flows through the chain as in the comment above: 2, then 6, then 7, then 14.
		assertEquals(14.0, phase.getActualState());
		// day 2: the sum linkers use the functions' accumulated states: 6 + 2 = 8, 8 * 4 = 32,
		// sum-composed (12 + 2) * 4 = 56
		run(metaModel, 2, 2, 10, 5, 15);
		assertEquals(14.0 + 56.0, phase.getActualState());
	}

	@Test
	void variablesReadTheirPhasesFunctionsAndClimate() {
		MetaModel metaModel = model("phase_vars.xml");
		run(metaModel, 1, 2, 10, 5, 15);
		// The first function of phase 1 reads its inputs from other phases, functions and the
		// climate.
		AtomicFunction erez = metaModel.getPhases().get(1).getFunctions().get(0);

		assertEquals(10.0, erez.getVariable("tet").getValue());
		assertEquals(50.0, erez.getVariable("e0").getValue());
		assertEquals(10.0, erez.getVariable("e1").getValue());
		// Computed at latitude 45 on day 2, the last day run.
		assertEquals(new DayLengthVariable(1, 3).compute(45, 2), erez.getVariable("slp").getValue());
		assertEquals(1.5, erez.getVariable("InterS").getValue());
		assertEquals(2.5, erez.getVariable("a0").getValue());
	}

	@Test
	void aReplacedVariableTakesItsSlot() {
		AtomicFunction identity = new GenericAtomicFunction(null, "Identity");
		SimpleVariable y = new SimpleVariable();
		y.setName("y");
		// Replacing slot 0 keeps a single input, and Identity returns the value 7 it was given.
		identity.setVariableAt(0, y, 7.0);
		assertEquals(1, identity.getAllVariables().size());
		assertEquals(7.0, identity.compute());

		// both forcings of FourPhases are variables
		AtomicFunction fourPhases = new GenericAtomicFunction(null, "FourPhases");
		// setVariable by name also works on l2, a forcing of FourPhases.
		fourPhases.setVariable("l2", new SimpleVariable(), 4.0);
		assertEquals(4.0, fourPhases.getVariable("l2").getValue());
	}

	static final String[] MATH_FUNCTIONS = { "Affine2", "Affine", "Bidabe", "Chuine", "DayLength", "Delpierre",
			"Dormphot", "Enzymatic", "Erez", "FourPhases", "GDDInverse", "GDD", "Gauzere", "Identity", "Landsberg", "Max",
			"Min", "NegativeExp", "NegativeExponential", "Parabolic", "RichardsonInverse", "Richardson", "Sigmoid",
			"SigmoidNegative", "SmoothedUtah", "SticsSimple", "ThresholdInf", "ThresholdSup", "TriangularInverse",
			"Triangular", "Wang", "White" };

	@Test
	void everyMathFunctionIsFedInItsOwnOrder() throws Exception {
		for (String name : MATH_FUNCTIONS) {
			AbstractMathFunction math = (AbstractMathFunction) Class
					.forName("fr.callalin.cefe.phelib2.model.functions.impl.math." + name + "MathFunction").getConstructor().newInstance();
			double[] values = new double[math.getNumberOfExpectedVariables()];
			for (int i = 0; i < values.length; i++) {
				// Evaluates as 3 + ((4 * i) % 7): i = 0 to 4 give 3, 7, 4, 8 and 5, so inputs
				// given in the wrong order change the result.
				values[i] = 3 + 4 * i % 7;
			}
			// GenericAtomicFunction built with the same values must match the math function called
			// directly.
			assertEquals(math.compute(values), new GenericAtomicFunction(null, name, values).compute(), name);

			// Only math functions with one variable are also checked as overlap functions.
			if (math.getVariablesCount() == 1) {
				GenericOverlapFunction overlap = new GenericOverlapFunction(name);
				int variable = 0;
				for (int i = 0; i < values.length; i++) {
					if (math.getIsParameter()[i])
						overlap.getParameter(math.getVariablesNames()[i]).setValue(values[i]);
					else
						variable = i;
				}
				// Parameters are set by name and the single variable is passed to compute, so both
				// routes must give the same value.
				assertEquals(math.compute(values), overlap.compute(values[variable]), name);
				assertEquals(math.compute(values), new GenericOverlapFunction(name, values).compute(), name);
			}
		}
	}

	@Test
	@SuppressWarnings("deprecation")
	void deprecatedFunctionsComputeTheirMathFunction() {
		double[] chuine = { 0.00004, 0.145, 13.0, 5 };
		assertEquals(new ChuineMathFunction().compute(chuine), new ChuineFunction(null).compute(chuine));
		// With a null first argument and a weight of 2.0, the factory builds a ChuineFunction with
		// that weight. With the weight left out it returns null.
		AbstractFunction fromFactory = FunctionFactory.getFunction("Chuine", new Object[] { null, 2.0 });
		assertEquals(2.0, ((ChuineFunction) fromFactory).getWeight());
		assertEquals(new ChuineMathFunction().compute(chuine), fromFactory.compute(chuine));
		assertNull(FunctionFactory.getFunction("Chuine", new Object[] { null }));

		double[] gauzere = { 6.4, 0.3, -1.4, 1.7, 2, 12 };
		assertEquals(new GauzereMathFunction().compute(gauzere), new GauzereFunction(null).compute(gauzere));
		double[] sigmoid = { -0.5, 10, 12 };
		assertEquals(new SigmoidMathFunction().compute(sigmoid), new SigmoidFunction(null).compute(sigmoid));
		assertEquals(new SigmoidMathFunction().compute(sigmoid), new SigmoidOverlapFunction().compute(sigmoid));
		double[] triangular = { 8, 10, 0, 20 };
		for (AbstractFunction f : new AbstractFunction[] { new TriangularFunction(null), new TriangularOverlapFunction(),
				new TriangularInterpolationFunction(), new GenericInterpolationFunction("Triangular") }) {
			// All four classes give 0.8 for the same inputs, within 1e-12.
			assertEquals(0.8, f.compute(triangular), 1e-12, f.getClass().getSimpleName());
		}
		// ThresholdInf gives 1 for {10, 5}, and its overlap form gives 0 for {10, 15}.
		assertEquals(1.0, new ThresholdInfFunction(null).compute(new double[] { 10, 5 }));
		assertEquals(0.0, new ThresholdInfOverlapFunction().compute(new double[] { 10, 15 }));
		assertEquals(7.0, new IdentityOverlapFunction().compute(new double[] { 7 }));
		assertEquals(12.0, new DayLengthFunction().compute(new double[] { 0, 100 }), 1e-9);
	}
}
