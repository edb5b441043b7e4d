/*
 * Wraps a ChuineMathFunction as a deprecated atomic function tied to a phase. Both compute
 * overloads forward their values to the math unit, and the list overload converts its variables to
 * an array first. The display name comes from the math unit, while the description, computing
 * report and technical naming are all null.
 */
package fr.callalin.cefe.phelib2.model.functions.impl;

import fr.callalin.cefe.phelib2.model.functions.AtomicFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.math.AbstractMathFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.math.ChuineMathFunction;
import fr.callalin.cefe.phelib2.model.functions.variables.AbstractVariable;
import fr.callalin.cefe.phelib2.model.phases.Phase;
import fr.callalin.cefe.phelib2.utils.MiscUtils;

import java.util.List;

@Deprecated
public class ChuineFunction extends AtomicFunction {

	/**
	 * One math unit per instance; every computation and the display name go through it.
	 */
	AbstractMathFunction mathUnit = new ChuineMathFunction();
	public ChuineFunction(Phase phase) {
		super(phase);
	}

	@Override
	public double compute(double[] vars) {
		// The flag true is passed ahead of the values, which reach the math unit unchanged.
		return mathUnit.compute(true, vars);
	}

	@Override
	public double compute(List<AbstractVariable> vars) {
		// Variables are flattened with MiscUtils.variablesToArray so both overloads call the same
		// math routine.
		return mathUnit.compute(true, MiscUtils.variablesToArray(vars));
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
