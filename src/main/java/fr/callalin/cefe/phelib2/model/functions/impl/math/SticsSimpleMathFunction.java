/*
 * Piecewise-linear response in l: it rises from 0 at l = 0 to a at l = wp, then from a to 1 as l
 * goes from wp to fc, and keeps the same slope beyond fc.
 */
package fr.callalin.cefe.phelib2.model.functions.impl.math;

public class SticsSimpleMathFunction extends AbstractMathFunction {

	@Override
	public double compute(final double... vars) {
		final double a = vars[0];
		final double wp = vars[1];
		final double fc = vars[2];
		final double l = vars[3];

		if (l > wp) {
			// Zero-width segments return 0 rather than divide by zero. For example, a = 0.2, wp =
			// 10, fc = 30 and l = 20 give 0.6.
			if (fc - wp == 0.) {
				return 0.;
			}

			return a + (1 - a) * ((l - wp) / (fc - wp));
		} 
		if (wp == 0.) {
			return 0.;
		}
		
		return a / wp * l;
	}

	@Override
	public String getDisplayName() {
		return "STICS Simple";
	}

	@Override
	public int getNumberOfExpectedVariables() {
		return 4;
	}

	@Override
	public String[] getVariablesNames() {
		return new String[] { "a", "wp", "fc", "l" };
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
