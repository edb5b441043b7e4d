/*
 * Computes z = a·x + b·y + c. The inputs are x, y, a, b and c, in that order. Only x and y are
 * variables; a, b and c are parameters. For example, x=2, y=3, a=1, b=2 and c=0.5 give 2 + 6 + 0.5
 * = 8.5.
 */
package fr.callalin.cefe.phelib2.model.functions.impl.math;

/**
 * An implementation of an affine transformation.
 *
 */
public class Affine2MathFunction extends AbstractMathFunction {
	private static final long serialVersionUID = 3130753690603223468L;

	@Override
	public double compute(double... vars) {
		/* Affine transformation '2D' */
		double x = vars[0];
		double y = vars[1];
		double a = vars[2];
		double b = vars[3];
		double c = vars[4];

		double z = (a * x) + (b * y) + c;
		return z;
	}

	@Override
	public String getDisplayName() {
		return "Affine2";
	}

	@Override
	public int getNumberOfExpectedVariables() {
		return 5;
	}

	@Override
	public String[] getVariablesNames() {
		return new String[] { "x", "y", "a", "b", "c" };
	}

	@Override
	public boolean[] getIsParameter() {
		// New boolean arrays start all false, so x and y stay variables.
		boolean[] flags = new boolean[5];

		flags[2] = true;
		flags[3] = true;
		flags[4] = true;

		return flags;
	}

	@Override
	public String getDescription() {
		return null;
	}
}
