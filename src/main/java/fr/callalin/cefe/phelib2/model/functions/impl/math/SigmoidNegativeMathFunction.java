/*
 * Computes the logistic 1 / (1 + exp(-d * (x - e))), the mirror of the Sigmoid function with the
 * same d, e and x slots. It equals 0.5 at x = e and rises toward 1 as x grows when d is positive.
 */
package fr.callalin.cefe.phelib2.model.functions.impl.math;

public class SigmoidNegativeMathFunction extends AbstractMathFunction {

    @Override
    public double compute(final double... vars) {
        final double d = vars[0];
        final double e = vars[1];
        final double x = vars[2];
        final double diff = x - e;
        final double forcing = d * diff;

        // For example, d = 1, e = 10 and x = 12 make exp(-2) about 0.135, so the result is about
        // 0.88.
        final double div = 1 + Math.exp(-forcing);

        if (div == 0.) {
            return 0.;
        }

        return 1. / div;
    }

    @Override
    public String getDisplayName() {
        return "Sigmoid Negative";
    }

    @Override
    public int getNumberOfExpectedVariables() {
        return 3;
    }

    @Override
    public String[] getVariablesNames() {
        return new String[] { "d", "e", "x" };
    }

    @Override
    public boolean[] getIsParameter() {
        return new boolean[] { true, true, false };
    }

    @Override
    public String getDescription() {
        return null;
    }

}
