/*
 * Adapts an IdentityMathFunction to the overlap-function contract. Both compute overloads pass
 * values straight to the math unit, the list overload after converting through
 * MiscUtils.variablesToArray. The display name is the math unit's name with " overlap." appended;
 * the description, report and technical name are null.
 */
package fr.callalin.cefe.phelib2.model.functions.impl;

import fr.callalin.cefe.phelib2.model.functions.OverlapFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.math.AbstractMathFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.math.IdentityMathFunction;
import fr.callalin.cefe.phelib2.model.functions.variables.AbstractVariable;
import fr.callalin.cefe.phelib2.utils.MiscUtils;

import java.util.List;

@Deprecated
public class IdentityOverlapFunction extends OverlapFunction {
	AbstractMathFunction mathUnit = new IdentityMathFunction();

	/**
	 * Relies on the superclass's no-argument constructor for its initial state.
	 */
	public IdentityOverlapFunction(){

	}

	/**
	 * Varargs variables are handed as they are to the superclass constructor.
	 */
	public IdentityOverlapFunction(AbstractVariable... params){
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
