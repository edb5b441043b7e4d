/*
 * Computes q10^(−l/10) + q10^(−r/10), written as two exponentials of the shared factor ln(q10)/10.
 * l is the only variable; r and q10 are parameters.
 */
package fr.callalin.cefe.phelib2.model.functions.impl.math;

/**
 * An implementation of the 'Bidabe' function.
 *
 */
public class BidabeMathFunction extends AbstractMathFunction {

	@Override
	public double compute(double... vars) {
		double l = vars[0];
		double r = vars[1];
		double q10 = vars[2];

		// For example, l=10, r=20 and q10=2 give 0.5 + 0.25 = 0.75. With q10=1 the factor is 0 and
		// the result is 2. A q10 of zero or less gives a non-finite log.
		double ln_de_q10 = Math.log(q10) / 10;

		return Math.exp(-l * ln_de_q10) + Math.exp(-r * ln_de_q10);
	}

	@Override
	public String getDisplayName() {
		return "Bidabe";
	}

	@Override
	public int getNumberOfExpectedVariables() {
		return 3;
	}

	@Override
	public String[] getVariablesNames() {
		return new String[] { "l", "r", "q10" };
	}

	@Override
	public boolean[] getIsParameter() {
		boolean[] flags = new boolean[3];

		flags[1] = true;
		flags[2] = true;

		return flags;
	}
	
	@Override
	public String getDescription() {
		return null;
	}

}
