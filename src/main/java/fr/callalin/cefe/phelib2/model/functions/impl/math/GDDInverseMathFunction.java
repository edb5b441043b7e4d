/*
 * Computes how far input l falls short of parameter a, floored at zero: it returns a - l while l
 * is below a, and 0 otherwise.
 */
package fr.callalin.cefe.phelib2.model.functions.impl.math;

public class GDDInverseMathFunction extends AbstractMathFunction {

	@Override
	public double compute(final double... vars) {
		final double l = vars[0];
		final double a = vars[1];

		// For example, l = 3 and a = 10 give 7, while l = 12 falls through to 0.
		if(l < a) {
			return a - l;
		}
		
		return 0.;
	}

	@Override
	public String getDisplayName() {
		return "GDD Inverse";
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
