/*
 * Adapts a SigmoidMathFunction to the overlap-function contract. Values go straight to the math
 * unit, and a variable list is first converted through MiscUtils.variablesToArray. The display
 * name is the math unit's name followed by " overlap."; the description, report and technical name
 * are null.
 */
package fr.callalin.cefe.phelib2.model.functions.impl;

import fr.callalin.cefe.phelib2.model.functions.OverlapFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.math.AbstractMathFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.math.SigmoidMathFunction;
import fr.callalin.cefe.phelib2.model.functions.variables.AbstractVariable;
import fr.callalin.cefe.phelib2.utils.MiscUtils;

import java.util.List;

@Deprecated
public class SigmoidOverlapFunction extends OverlapFunction {
	AbstractMathFunction mathUnit = new SigmoidMathFunction();

	/**
	 * Relies on the superclass's no-argument constructor for its initial state.
	 */
	public SigmoidOverlapFunction(){

	}

	/**
	 * Varargs variables are handed as they are to the superclass constructor.
	 */
	public SigmoidOverlapFunction(AbstractVariable... params){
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
