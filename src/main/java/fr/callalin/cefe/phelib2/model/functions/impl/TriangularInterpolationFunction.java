/*
 * Adapts a TriangularMathFunction to the interpolation-function contract with a configurable
 * period. Construction sets the period through setPeriod and then creates the math unit. Compute
 * forwards values, flattening a variable list first, and the display name gets " interpol."
 * appended.
 */
package fr.callalin.cefe.phelib2.model.functions.impl;

import fr.callalin.cefe.phelib2.model.functions.InterpolationFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.math.AbstractMathFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.math.TriangularMathFunction;
import fr.callalin.cefe.phelib2.model.functions.variables.AbstractVariable;
import fr.callalin.cefe.phelib2.utils.MiscUtils;

import java.util.List;

@Deprecated
public class TriangularInterpolationFunction extends InterpolationFunction {
	/**
	 * Assigned in the constructor after setPeriod, not at its declaration.
	 */
	AbstractMathFunction mathUnit;

	/**
	 * Falls back to DEFAULT_PERIOD, which is inherited from the superclass.
	 */
	public TriangularInterpolationFunction(){
		this(DEFAULT_PERIOD);
	}

	/**
	 * Runs the superclass constructor, stores the period through setPeriod, then builds the math
	 * unit.
	 */
	public TriangularInterpolationFunction(int period){
		super();
		setPeriod(period);
		mathUnit = new TriangularMathFunction();
	}

	@Override
	public double compute(double[] vars) {
		return mathUnit.compute(vars);
	}

	@Override
	public double compute(List<AbstractVariable> vars) {
		return mathUnit.compute(MiscUtils.variablesToArray(vars));
	}

	@Override
	public String getDisplayName() {
		return mathUnit.getDisplayName()+" interpol.";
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
