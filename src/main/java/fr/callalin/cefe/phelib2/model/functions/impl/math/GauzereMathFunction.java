/*
 * Chains two calls to one sigmoid. The first call maps x1, through slope a2 around cCrit, to a
 * midpoint dl50 between 12 - a1 and 12 + a1. The second call evaluates the sigmoid of x2 around
 * that midpoint with slope a3.
 */
package fr.callalin.cefe.phelib2.model.functions.impl.math;

/**
 * @description Sigmoid of x2 whose midpoint is itself shifted by a sigmoid of
 *              x1 around cCrit.
 */
public class GauzereMathFunction extends AbstractMathFunction {

	private static final long serialVersionUID = 7812293422104035259L;
	/**
	 * One instance serves both calls; its compute keeps no state between calls, so reusing it does
	 * not couple them.
	 */
	SigmoidMathFunction sigmoid1 = new SigmoidMathFunction();

	@Override
	public double compute(final double... vars) {
		final double a1 = vars[0];
		final double a2 = vars[1];
		final double a3 = vars[2];
		final double cCrit = vars[3];
		final double x1 = vars[4];
		final double x2 = vars[5];
		// When x1 equals cCrit, the inner sigmoid is 0.5, so dl50 is exactly 12 whatever a1 is.
		final double dl50 = 12 - a1 + 2 * a1 * sigmoid1.compute(a2, cCrit, x1);

		return sigmoid1.compute(a3, dl50, x2);
	}

	@Override
	public String getDisplayName() {
		return "Gauzere";
	}

	@Override
	public int getNumberOfExpectedVariables() {
		return 6;
	}

	@Override
	public String[] getVariablesNames() {
		return new String[] { "a1", "a2", "a3", "cCrit", "x1", "x2" };
	}

	@Override
	public boolean[] getIsParameter() {
		return new boolean[] { true, true, true, true, false, false };
	}

	@Override
	public String getDescription() {
		return null;
	}
}
