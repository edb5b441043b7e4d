/*
 * Returns one minus a triangle that peaks at Topt: the value is 1 outside Tmin to Tmax and falls
 * linearly to 0 at Topt. Parameters not strictly ordered Tmin < Topt < Tmax give 0.
 */
package fr.callalin.cefe.phelib2.model.functions.impl.math;

public class TriangularInverseMathFunction extends AbstractMathFunction {

	@Override
	public double compute(final double... vars) {
		final double l = vars[0];
		final double tOpt = vars[1];
		final double tMin = vars[2];
		final double tMax = vars[3];

		if (tMin < tOpt && tOpt < tMax) {
			if (l >= tMax) {
				return 1;
			} else if (l >= tOpt) {
				// For example, Tmin 0, Topt 10, Tmax 20 and l 15 give 1 - (-5) / (-10) = 0.5.
				return 1 - (l - tMax) / (tOpt - tMax);

			} else if (l >= tMin) {
				return 1 - (l - tMin) / (tOpt - tMin);
			}
			return 1;

		} else {
			return 0.;
		}
	}

	@Override
	public String getDisplayName() {
		return "Triangular Inverse";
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
