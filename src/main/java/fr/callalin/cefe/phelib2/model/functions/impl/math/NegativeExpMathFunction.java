/*
 * Computes b * exp(a * l), capping the exponent at MathUtils.MAX_EXP so that a large product a * l
 * stops increasing the result once it reaches that cap.
 */
package fr.callalin.cefe.phelib2.model.functions.impl.math;

import fr.callalin.cefe.phelib2.utils.MathUtils;

/**
 * @description b * exp(a*l)
 */
public class NegativeExpMathFunction extends AbstractMathFunction {

	@Override
	public double compute(final double... vars) {
		final double l = vars[0];
		final double a = vars[1];
		final double b = vars[2];
		// Only the upper side is capped; a very negative forcing is left to exp, which drives the
		// result toward 0.
		final double forcing = a * l;

		return b * Math.exp(Math.min(forcing, MathUtils.MAX_EXP));
	}

	@Override
	public String getDisplayName() {
		return "Negative Exp";
	}

	@Override
	public int getNumberOfExpectedVariables() {
		return 3;
	}

	@Override
	public String[] getVariablesNames() {
		return new String[] { "l", "a", "b" };
	}

	@Override
	public boolean[] getIsParameter() {
		return new boolean[] { false, true, true };
	}

	@Override
	public String getDescription() {
		return null;
	}
}
