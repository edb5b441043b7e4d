/*
 * Computes 1/(1+e^y) with y = a(x−c)² + b(x−c). The parameters a, b and c come first and the
 * variable x comes last. When x equals c, y is 0 and the result is 0.5.
 */
package fr.callalin.cefe.phelib2.model.functions.impl.math;

/**
 * An implementation of the 'Chuine' function.
 *
 */
public class ChuineMathFunction extends AbstractMathFunction {

	@Override
	public double compute(double... vars) {
		double a = vars[0];
		double b = vars[1];
		double c = vars[2];
		double x = vars[3];

		double y = a * (x - c) * (x - c) + b * (x - c);
		// A large y makes exp overflow to Infinity, and 1/Infinity then gives 0.
		double div = 1 + Math.exp(y);
		if (div == 0) {
			return 0;
		}

		return (1 / div);
	}

	@Override
	public String getDisplayName() {
		return "Chuine";
	}

	@Override
	public int getNumberOfExpectedVariables() {
		return 4;
	}

	@Override
	public String[] getVariablesNames() {
		return new String[] { "a", "b", "c", "x" };
	}

	@Override
	public boolean[] getIsParameter() {
		boolean[] flags = new boolean[4];

		flags[0] = true;
		flags[1] = true;
		flags[2] = true;

		return flags;
	}

	@Override
	public String getDescription() {
		return null;
	}

}
