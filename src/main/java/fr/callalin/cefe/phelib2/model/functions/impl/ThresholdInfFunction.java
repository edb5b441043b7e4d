/*
 * Wraps a ThresholdInfMathFunction as a deprecated atomic function of a phase, optionally seeded
 * with a single parameter Vb. Compute calls go to the math unit, the list form via
 * MiscUtils.variablesToArray. The display name is a fixed string rather than the math unit's name.
 */
package fr.callalin.cefe.phelib2.model.functions.impl;

import fr.callalin.cefe.phelib2.model.functions.AtomicFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.math.AbstractMathFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.math.ThresholdInfMathFunction;
import fr.callalin.cefe.phelib2.model.functions.variables.AbstractVariable;
import fr.callalin.cefe.phelib2.model.phases.Phase;
import fr.callalin.cefe.phelib2.utils.MiscUtils;

import java.util.List;

@Deprecated
public class ThresholdInfFunction extends AtomicFunction {

	AbstractMathFunction mathUnit = new ThresholdInfMathFunction();

	public ThresholdInfFunction(Phase phase) {
		super(phase);
	}

	/**
	 * Adds Vb as the one named parameter after the phase constructor has run.
	 */
	public ThresholdInfFunction(Phase phase, double Vb){
		this(phase);
		addParameter(Vb, "Vb");
	}

	@Override
	public double compute(double[] vars) {
		return mathUnit.compute(vars);
	}

	@Override
	public double compute(List<AbstractVariable> vars) {
		// Converting the list to an array lets both overloads share one math routine.
		return mathUnit.compute(MiscUtils.variablesToArray(vars));
	}

	@Override
	public String getDisplayName() {
		return "Threshold Inferior";
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public String getComputingReport() {
		return null;
	}

	@Override
	public String getTechnicalNaming() {
		return null;
	}

}
