/*
 * Wraps a SigmoidMathFunction as a deprecated atomic function bound to a phase, with optional
 * parameters d and e. Both compute overloads delegate to the math unit, the list form after
 * flattening its variables to an array. The display name is taken from the math unit.
 */
package fr.callalin.cefe.phelib2.model.functions.impl;

import fr.callalin.cefe.phelib2.model.functions.AtomicFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.math.AbstractMathFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.math.SigmoidMathFunction;
import fr.callalin.cefe.phelib2.model.functions.variables.AbstractVariable;
import fr.callalin.cefe.phelib2.model.phases.Phase;
import fr.callalin.cefe.phelib2.utils.MiscUtils;

import java.util.List;

@Deprecated
public class SigmoidFunction extends AtomicFunction {

	AbstractMathFunction mathUnit = new SigmoidMathFunction();

	public SigmoidFunction(Phase phase) {
		super(phase);
	}

	/**
	 * Registers d and then e, after the phase-only constructor has run.
	 */
	public SigmoidFunction(Phase phase, double d, double e){
		this(phase);
		addParameter(d, "d");
		addParameter(e, "e");
	}

	@Override
	public double compute(double[] vars) {
		return mathUnit.compute(vars);
	}

	@Override
	public double compute(List<AbstractVariable> vars) {
		// Variables are flattened with MiscUtils.variablesToArray so both overloads reach the same
		// math routine.
		return mathUnit.compute(MiscUtils.variablesToArray(vars));
	}

	@Override
	public String getDisplayName() {
		return mathUnit.getDisplayName();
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
