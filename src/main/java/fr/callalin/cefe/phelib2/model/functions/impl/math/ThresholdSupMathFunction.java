/*
 * Step indicator that returns 1 when x is strictly above threshold Vb and 0 when x equals or is
 * below it. Vb takes the first slot as a parameter, and x takes the second as the variable.
 */
package fr.callalin.cefe.phelib2.model.functions.impl.math;

public class ThresholdSupMathFunction extends AbstractMathFunction {

	@Override
	public double compute(final double... vars) {
		final double Vb = vars[0];
		final double x = vars[1];

		// With Vb = 5, x = 5 gives 0, and x = 5.1 gives 1.
		if (x > Vb) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public String getDisplayName() {
		return "Threshold Superior";
	}

	@Override
	public int getNumberOfExpectedVariables() {
		return 2;
	}

	@Override
	public String[] getVariablesNames() {
		return new String[] { "Vb", "x" };
	}

	@Override
	public boolean[] getIsParameter() {
		return new boolean[] { true, false };
	}

	@Override
	public String getDescription() {
		return null;
	}
}
