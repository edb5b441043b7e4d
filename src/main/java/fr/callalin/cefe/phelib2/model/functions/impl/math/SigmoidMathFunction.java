/*
 * Computes the logistic 1 / (1 + exp(d * (x - e))), which equals 0.5 at x = e and decreases with x
 * when d is positive. The Gauzere function calls it twice.
 */
package fr.callalin.cefe.phelib2.model.functions.impl.math;

public class SigmoidMathFunction extends AbstractMathFunction {

	@Override
	public double compute(final double... vars) {
		
		final double d = vars[0];
		final double e = vars[1];
		final double x = vars[2];
		final double y = d * (x - e);
		// For a very large y, exp overflows to infinity and 1 / div evaluates to 0.
		final double div = 1 + Math.exp(y);

		if (div == 0.) {
			return 0.;
		}
		
		return 1. / div;
	}

	@Override
	public String getDisplayName() {
		return "Sigmoid";
	}

	@Override
	public int getNumberOfExpectedVariables() {
		return 3;
	}

	@Override
	public String[] getVariablesNames() {
		return new String[] { "d", "e", "x" };
	}

	@Override
	public boolean[] getIsParameter() {
		return new boolean[] { true, true, false };
	}

	@Override
	public String getDescription() {
		return null;
	}

}
