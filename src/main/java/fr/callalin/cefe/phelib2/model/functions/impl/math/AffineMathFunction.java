/*
 * Computes y = a·x + b. The inputs are x, a and b, in that order. x is the one variable; a and b
 * are parameters. For example, x=4, a=2 and b=1 give 9.
 */
package fr.callalin.cefe.phelib2.model.functions.impl.math;

/**
 * An implementation of an affine transformation.
 *
 */
public class AffineMathFunction extends AbstractMathFunction {
	private static final long serialVersionUID = 3130753690603223468L;

	@Override
	public double compute(double... vars) {
		/* Affine transformation */
		double x = vars[0];
		double a = vars[1];
		double b = vars[2];

		double y = a * x + b;
		return y;
	}

	@Override
	public String getDisplayName() {
		return "Affine";
	}

	@Override
	public int getNumberOfExpectedVariables() {
		return 3;
	}

	@Override
	public String[] getVariablesNames() {
		return new String[] { "x", "a", "b" };
	}

	@Override
	public boolean[] getIsParameter() {
		// New boolean arrays start all false, so only index 0, x, is a variable.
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
