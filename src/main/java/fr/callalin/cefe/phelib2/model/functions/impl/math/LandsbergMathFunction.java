/*
 * Returns 1 while input l is below a and a / l otherwise, with an explicit 0 when l is zero so the
 * division is never reached with a zero divisor.
 */
package fr.callalin.cefe.phelib2.model.functions.impl.math;

/**
 * @description Landsberg: D=A/L if L>A, and D=1 otherwise
 */
public class LandsbergMathFunction extends AbstractMathFunction {

	@Override
	public double compute(final double... vars) {
		final double l = vars[0];
		final double a = vars[1];

		// For example, l = 20 and a = 5 reach the division and give 0.25. A zero l is only tested
		// here when a is not above it.
		if (l < a) {
			return 1;
		} else if (l == 0.d) {
			return 0.;
		} 
		
		return a / l;
	}

	@Override
	public String getDisplayName() {
		return "Landsberg";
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
