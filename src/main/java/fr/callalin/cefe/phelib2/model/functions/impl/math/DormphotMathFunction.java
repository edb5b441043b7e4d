/*
 * Chains three sigmoid evaluations. The first result, times 24, becomes dl50; the second, taking
 * dl50 as its third input and then multiplied by 60, becomes t50. The third, taking t50 as its
 * third input, is the result. Only l1 is a variable; the other six inputs are parameters.
 */
package fr.callalin.cefe.phelib2.model.functions.impl.math;

/**
 * An implementation of the 'Dormphot' function.
 *
 */
public class DormphotMathFunction extends AbstractMathFunction {
	private static final long serialVersionUID = 1463388916165040958L;

	/**
	 * One instance serves all three calls; it is called without the boolean flag, so no input
	 * count is checked.
	 */
	SigmoidMathFunction sigmoid1 = new SigmoidMathFunction();

	@Override
	public double compute(double... vars) {
		double l1 = vars[0];
		double l2 = vars[1];
		double l3 = vars[2];
		double a1 = vars[3];
		double a2 = vars[4];
		double a3 = vars[5];
		double cCrit = vars[6];

		// Each step's output is scaled and then fed as the third input of the next step, so the
		// three calls must run in this order.
		double dl50 = 24 * sigmoid1.compute(l1, a1, cCrit);
		double t50 = 60 * sigmoid1.compute(l2, a2, dl50);

		return sigmoid1.compute(l3, a3, t50);
	}

	@Override
	public String getDisplayName() {
		return "Dormphot";
	}

	@Override
	public int getNumberOfExpectedVariables() {
		return 7;
	}

	@Override
	public String[] getVariablesNames() {
		return new String[] { "l1", "l2", "l3", "a1", "a2", "a3", "Ccrit" };
	}

	@Override
	public boolean[] getIsParameter() {
		boolean[] flags = new boolean[7];

		flags[1] = true;
		flags[2] = true;
		flags[3] = true;
		flags[4] = true;
		flags[5] = true;
		flags[6] = true;

		return flags;
	}

	@Override
	public String getDescription() {
		return null;
	}

}
