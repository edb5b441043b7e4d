/*
 * Models a chill-type accumulation from temperature l, the only variable; InterS and the six
 * coefficients are parameters. It converts l to kelvin, computes a logistic share xi, a rate ak
 * and a level xs, then moves InterS toward xs to get interE. The result is xi·interE when interE
 * is at least 1, and 0 otherwise.
 */
package fr.callalin.cefe.phelib2.model.functions.impl.math;

/**
 * An implementation of the 'Erez' function.
 *
 */
public class ErezMathFunction extends AbstractMathFunction {

	@Override
	public double compute(double... vars) {
		double interS = vars[0];
		double l = vars[1];
		double slp = vars[2];
		double tet = vars[3];
		double e0 = vars[4];
		double e1 = vars[5];
		double a0 = vars[6];
		double a1 = vars[7];

		double cd;

		// The offset is 273, so 10 becomes 283.
		double thorK = l + 273;
		// This has the form e^u/(1+e^u), so xi always lies strictly between 0 and 1.
		double xi = Math.exp(slp * tet * (thorK - tet) / thorK) / (1 + Math.exp(slp * tet * (thorK - tet) / thorK));
		double ak = a1 * Math.exp(-e1 / thorK);
		double xs = (a0 / a1) * Math.exp((e1 - e0) / thorK);
		// interE moves from interS toward xs by the factor e^(−ak); when ak is 0, interE equals
		// interS.
		double interE = xs - (xs - interS) * Math.exp(-ak);
		if (interE < 1) {
			cd = 0;
		} else {
			cd = xi * interE;
		}
		if (interE < 1) {
			interS = interE;
		} else {
			interS = interE - (interE * xi);
		}

		return cd;
	}

	@Override
	public String getDisplayName() {
		return "Erez";
	}

	@Override
	public int getNumberOfExpectedVariables() {
		return 8;
	}

	@Override
	public String[] getVariablesNames() {
		return new String[] { "InterS", "l", "slp", "tet", "e0", "e1", "a0", "a1" };
	}

	@Override
	public boolean[] getIsParameter() {
		boolean[] flags = new boolean[8];

		flags[0] = true;
		flags[2] = true;
		flags[3] = true;
		flags[4] = true;
		flags[5] = true;
		flags[6] = true;
		flags[7] = true;

		return flags;
	}

	@Override
	public String getDescription() {
		return null;
	}

}
