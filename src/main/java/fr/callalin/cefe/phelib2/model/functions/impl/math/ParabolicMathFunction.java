/*
 * Evaluates a cubic polynomial in temperature r whose four coefficients m, n, o and p are all
 * derived from the single parameter Toptimum. Temperatures outside -5 to 40 give 0.
 */
package fr.callalin.cefe.phelib2.model.functions.impl.math;

public class ParabolicMathFunction extends AbstractMathFunction {

	@Override
	public double compute(final double... vars) {
		final double r = vars[0]; // temperature
		final double tOptimum = vars[1]; // Topt
		final double div1 = 19 * tOptimum * tOptimum * tOptimum * tOptimum - 1330 * tOptimum * tOptimum * tOptimum
				+ 15675 * tOptimum * tOptimum + 266000 * tOptimum + 760000;
		final double div2 = 57 * (35 * tOptimum - 950);
		final double div3 = tOptimum * (35 * tOptimum - 950);
		// A zero divisor would leave the coefficients undefined, so the method returns 0 instead.
		// For example, Toptimum = 0 makes div3 zero.
		if (div1 == 0 || div2 == 0 || div3 == 0) {
			return 0.;
		}
		// o is computed first because p, n and m all depend on it, and m also depends on n.
		final double o = -5700 * tOptimum * (35 * tOptimum - 950) / div1;
		final double p = 100 + tOptimum * o * (27075 - 1330 * tOptimum + 19 * tOptimum * tOptimum) / div2;
		final double n = o * (475 - tOptimum * tOptimum) / div3;
		final double m = -(35 * n + o) / 1425;
		// The range check runs after the divisor check, so a Toptimum that zeroes a divisor
		// returns 0 even for r inside the range.
		if (r < -5 || r > 40) {
			return 0.;
		}
		
		return m * r * r * r + n * r * r + o * r + p;
	}

	@Override
	public String getDisplayName() {
		return "Parabolic";
	}

	@Override
	public int getNumberOfExpectedVariables() {
		return 2;
	}

	@Override
	public String[] getVariablesNames() {
		return new String[] { "r", "Toptimum" };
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
