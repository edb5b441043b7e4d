/*
 * Returns (Tb−l)^alpha · (DL/Pb)^beta when DL is below Pb and l is below Tb, and 0 otherwise. The
 * first four inputs are parameters; l and DL are the variables.
 */
package fr.callalin.cefe.phelib2.model.functions.impl.math;

import fr.callalin.cefe.phelib2.utils.MathUtils;

/**
 * An implementation of the 'Delpierre' function.
 */
public class DelpierreMathFunction extends AbstractMathFunction {

	@Override
	public double compute(double... vars) {
		double pB = vars[0];
		double tB = vars[1];
		double alpha = vars[2];
		double beta = vars[3];
		double l = vars[4];
		double dl = vars[5];

		// A zero Pb is swapped for MathUtils.ALMOST_ZERO so the ratio DL/Pb never divides by zero.
		if (pB == 0) {
			pB = MathUtils.ALMOST_ZERO;
		}
		// The exponents are rounded to whole numbers, half up: 2.4 gives 2 and 2.5 gives 3.
		long a = Math.round(alpha);
		long b = Math.round(beta);

		// For example, Tb=10, l=4, alpha=2, Pb=16, DL=8 and beta=1 give 36 · 0.5 = 18.
		if (dl < pB && l < tB) {
			return Math.pow(tB - l, a) * Math.pow(dl / pB, b);
		} else {
			return 0;
		}
	}

	@Override
	public String getDisplayName() {
		return "Delpierre";
	}

	@Override
	public int getNumberOfExpectedVariables() {
		return 6;
	}

	@Override
	public String[] getVariablesNames() {
		return new String[] { "Pb", "Tb", "alpha", "beta", "l", "DL" };
	}

	@Override
	public boolean[] getIsParameter() {
		boolean[] flags = new boolean[6];

		flags[0] = true;
		flags[1] = true;
		flags[2] = true;
		flags[3] = true;

		return flags;
	}

	@Override
	public String getDescription() {
		return null;
	}

}
