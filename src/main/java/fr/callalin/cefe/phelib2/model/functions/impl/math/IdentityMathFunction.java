/*
 * Passes its single input straight through: compute returns vars[0] unchanged, and the one slot,
 * x, is flagged as a variable, not a parameter.
 */
package fr.callalin.cefe.phelib2.model.functions.impl.math;

public class IdentityMathFunction extends AbstractMathFunction {

	@Override
	public double compute(final double... vars) {

		return vars[0];
	}

	@Override
	public String getDisplayName() {
		return "Identity";
	}

	@Override
	public int getNumberOfExpectedVariables() {
		return 1;
	}

	@Override
	public String[] getVariablesNames() {
		return new String[] { "x" };
	}

	@Override
	public boolean[] getIsParameter() {
		return new boolean[] { false };
	}

	@Override
	public String getDescription() {
		return null;
	}
}
