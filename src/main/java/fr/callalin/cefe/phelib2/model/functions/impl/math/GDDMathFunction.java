/*
 * Computes how far input l exceeds threshold a, floored at zero, and declares l as the variable
 * slot and a as the parameter slot.
 */
package fr.callalin.cefe.phelib2.model.functions.impl.math;

/**
 * @description Growing Degree Day mathematical function. Given as L-A
 */
public class GDDMathFunction extends AbstractMathFunction {

	@Override
	public double compute(final double... vars) {
		final double l = vars[0];
		final double a = vars[1];

		// For example, l = 15 and a = 10 give 5, while l equal to a falls through to 0.
		if (l > a) {
			return l - a;
		}

		return 0.;
	}

	@Override
	public String getDisplayName() {
		return "GDD";
	}

	@Override
	public int getNumberOfExpectedVariables() {
		return 2;
	}

	@Override
	public String[] getVariablesNames() {
		return new String[] { "l", "a" };
	}

	@Override
	public boolean[] getIsParameter() {
		return new boolean[] { false, true };
	}

	@Override
	public String getDescription() {
		return null;
	}
}
