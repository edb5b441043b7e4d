/*
 * Triangular response that rises linearly from 0 at Tmin to 1 at Topt and falls back to 0 at Tmax.
 * It is 0 outside that range, or when Tmin < Topt < Tmax does not hold.
 */
package fr.callalin.cefe.phelib2.model.functions.impl.math;

public class TriangularMathFunction extends AbstractMathFunction {

	@Override
	public double compute(final double... vars) {
		
		final double l = vars[0];
		final double tOpt = vars[1];
		final double tMin = vars[2];
		final double tMax = vars[3];

		// Strict ordering keeps the denominators tOpt - tMax and tOpt - tMin nonzero. For example,
		// Tmin 0, Topt 10, Tmax 20 and l 5 give 0.5.
		if (tMin < tOpt && tOpt < tMax) {
			if (l >= tMax) {
				return 0.;
			} else if (l >= tOpt) {
				return (l - tMax) / (tOpt - tMax);
			} else if (l >= tMin) {
				return (l - tMin) / (tOpt - tMin);
			}
			
			return 0.;

		} else {
			return 0.;
		}
	}

	@Override
	public String getDisplayName() {
		return "Triangular";
	}

	@Override
	public int getNumberOfExpectedVariables() {
		return 4;
	}

	@Override
	public String[] getVariablesNames() {
		return new String[] { "l", "Topt", "Tmin", "Tmax" };
	}

	@Override
	public boolean[] getIsParameter() {
		return new boolean[] { false, true, true, true };
	}

	@Override
	public String getDescription() {
		return null;
	}
}
