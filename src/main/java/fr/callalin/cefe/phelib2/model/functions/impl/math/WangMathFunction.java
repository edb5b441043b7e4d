/*
 * Computes a curve in x that is 1 at Topt and returns to 0 at Tmax. It is 0 below Tmin + 0.01,
 * above Tmax - 0.01, or when the parameter guards reject Topt, Tmin and Tmax.
 */
package fr.callalin.cefe.phelib2.model.functions.impl.math;

/**
 * @description Wang and Engel equation.
 */
public class WangMathFunction extends AbstractMathFunction {

	@Override
	public double compute(final double... vars) {
		final double tOpt = vars[0]; // Topt
		final double tMin = vars[1]; // Tmin
		final double tMax = vars[2]; // Tmax
		final double x = vars[3];

		// Any x below Tmin + 0.01 is rejected here, which keeps x - Tmin positive for the
		// fractional powers below.
		if (Double.compare(x, tMin + 0.01) < 0) {
			return 0.;
		}

		// A band of at most 1, or a Topt within 0.01 of either end, is rejected, so the logarithm
		// ratio in alfa stays defined and nonzero.
		if (Double.compare(x, tMax - 0.01) > 0
				|| Double.compare(tMax, tMin + 1) <= 0
				|| Double.compare(tOpt, tMin + 0.01) < 0
				|| Double.compare(tOpt, tMax - 0.01) > 0) {

			return 0.;
		}

		// alfa makes (Tmax - Tmin)^alfa equal twice (Topt - Tmin)^alfa, so the numerator is zero
		// at x = Tmax. At x = Topt, numerator and denominator are equal, giving 1.
		final double alfa = Math.log(2.) / Math.log((tMax - tMin) / (tOpt - tMin));
		final double numerator = 2 * Math.pow(x - tMin, alfa) * Math.pow(tOpt - tMin, alfa) - Math.pow(x - tMin, 2 * alfa);
		final double denominator = Math.pow(tOpt - tMin, 2 * alfa);
		final double result = numerator / denominator;

		return result;
	}

	@Override
	public String getDisplayName() {
		return "Wang";
	}

	@Override
	public int getNumberOfExpectedVariables() {
		return 4;
	}

	@Override
	public String[] getVariablesNames() {
		return new String[] { "Topt", "Tmin", "Tmax", "x" };
	}

	@Override
	public boolean[] getIsParameter() {
		return new boolean[] { true, true, true, false };
	}

	@Override
	public String getDescription() {
		return null;
	}
}
