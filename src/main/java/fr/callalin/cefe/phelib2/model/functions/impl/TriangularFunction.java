/*
 * Wraps a TriangularMathFunction as a deprecated atomic function of a phase, optionally seeded
 * with the parameters l, tOpt, tMin and tMax. Both compute overloads delegate to the math unit,
 * and the list overload first flattens its variables into an array. The display name comes from
 * the math unit; the description, report and technical naming are null.
 */
package fr.callalin.cefe.phelib2.model.functions.impl;

import fr.callalin.cefe.phelib2.model.functions.AtomicFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.math.AbstractMathFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.math.TriangularMathFunction;
import fr.callalin.cefe.phelib2.model.functions.variables.AbstractVariable;
import fr.callalin.cefe.phelib2.model.phases.Phase;
import fr.callalin.cefe.phelib2.utils.MiscUtils;

import java.util.List;

@Deprecated
public class TriangularFunction extends AtomicFunction{

	AbstractMathFunction mathUnit = new TriangularMathFunction();

	public TriangularFunction(Phase phase) {
		super(phase);
	}

	/**
	 * Parameters are registered in the order l, tOpt, tMin, tMax, after the phase-only constructor
	 * has run.
	 */
	public TriangularFunction(Phase phase, double l, double tOpt, double tMin, double tMax) {
		this(phase);
		addParameter(l, "l");
		addParameter(tOpt, "tOpt");
		addParameter(tMin, "tMin");
		addParameter(tMax, "tMax");
	}

	@Override
	public double compute(double[] vars) {
		return mathUnit.compute(vars);
	}

	@Override
	public double compute(List<AbstractVariable> vars) {
		// MiscUtils.variablesToArray turns the variables into the array form the math unit takes.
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
