/*
 * Adapts a ThresholdInfMathFunction to the overlap-function contract. Both compute overloads
 * forward to the math unit, and the list overload flattens its variables with
 * MiscUtils.variablesToArray. The display name is the math unit's name plus " overlap."; the
 * description, report and technical name are null.
 */
package fr.callalin.cefe.phelib2.model.functions.impl;

import fr.callalin.cefe.phelib2.model.functions.OverlapFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.math.AbstractMathFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.math.ThresholdInfMathFunction;
import fr.callalin.cefe.phelib2.model.functions.variables.AbstractVariable;
import fr.callalin.cefe.phelib2.utils.MiscUtils;

import java.util.List;

@Deprecated
public class ThresholdInfOverlapFunction extends OverlapFunction {
	AbstractMathFunction mathUnit = new ThresholdInfMathFunction();

	/**
	 * Relies on the superclass's no-argument constructor for its initial state.
	 */
	public ThresholdInfOverlapFunction(){

	}

	/**
	 * Varargs variables are handed as they are to the superclass constructor.
	 */
	public ThresholdInfOverlapFunction(AbstractVariable... params){
		super(params);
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
		return mathUnit.getDisplayName()+" overlap.";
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
