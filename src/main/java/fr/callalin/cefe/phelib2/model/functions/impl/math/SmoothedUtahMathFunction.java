/*
 * Builds a bell-shaped response to input l from four pieces joined at Tm1, Topt and Tn2. A sigmoid
 * rises to 0.5 at Tm1, a parabola climbs from there to 1 at Topt, a second parabola falls to a2 at
 * Tn2, and above Tn2 a sigmoid decays toward the floor min (for min below 1). Parameters not
 * ordered Tm1 < Topt < Tn2 give 0.
 */
package fr.callalin.cefe.phelib2.model.functions.impl.math;

import fr.callalin.cefe.phelib2.utils.MathUtils;

public class SmoothedUtahMathFunction extends AbstractMathFunction {

    @Override
    public double compute(final double... vars) {
        final double l = vars[0];
        double tM1 = vars[1];
        final double tOpt = vars[2];
        double tN2 = vars[3];
        final double min = vars[4];

        if (tOpt > tM1 && tN2 > tOpt) { // Topt bien placée entre Tm1 et Tn2

            // a2 is the value shared by the second parabola and the upper sigmoid at Tn2. For
            // example, min = 0.2 gives a2 = 0.6 and aa2 = 0.4.
            final double a2 = (1 + min) / 2;

            final double aa2 = 1 - a2;

            if (tOpt == tM1) {
                tM1 -= MathUtils.ALMOST_ZERO;
            } // sicurisation
            final double t10 = tOpt - tM1;

            if (tOpt == tN2) {
                tN2 += MathUtils.ALMOST_ZERO;
            } // sicurisation
            final double t20 = tOpt - tN2;

            final double p1 = 1 / t10;
            final double p2 = 2 * aa2 / t20;
            // A logistic of height h and steepness c has slope h * c / 4 at its midpoint, so c1
            // and c2 make each sigmoid's slope at its joint equal the parabola slope p1 or p2.
            final double c1 = 4 * p1;
            // b2 is twice the drop a2 - min, so the upper sigmoid starts at min + b2 / 2 = a2 when
            // l reaches Tn2.
            final double b2 = 2 * (a2 - min);
            final double c2 = 4 * p2 / b2;

            // d1 and d2 make the parabolas equal 0.5 at Tm1 and a2 at Tn2, so each parabola meets
            // its sigmoid without a jump.
            final double d1 = -0.5 / (t10 * t10);
            final double d2 = -aa2 / (t20 * t20);

            final double tt = l - tOpt;
            final double tt2 = tt * tt;

            // sigmoid below Tm1, parabolas around Topt, sigmoid above Tn2
            if (l < tM1) {
                // Once the exponent passes MathUtils.MAX_EXP, the tail returns its limit directly:
                // 0 on this side and min on the upper side.
                if (c1 * (tM1 - l) > MathUtils.MAX_EXP) {
                    return 0.;
                } else {
                    return 1 / (1 + Math.exp(c1 * (tM1 - l)));
                }
            } else if (l < tOpt) {
                return 1 + d1 * tt2;
            } else if (l < tN2) {
                return 1 + d2 * tt2;
            } else {
                if (c2 * (tN2 - l) > MathUtils.MAX_EXP) {
                    return min;
                } else {
                    return min + b2 / (1 + Math.exp(c2 * (tN2 - l)));
                }
            }

        } else {
            return 0.;
        }
    }

    @Override
    public String getDisplayName() {
        return "Smoothed Utah";
    }

    @Override
    public int getNumberOfExpectedVariables() {
        return 5;
    }

    @Override
    public String[] getVariablesNames() {
        return new String[] { "l", "Tm1", "Topt", "Tn2", "min" };
    }

    @Override
    public boolean[] getIsParameter() {
        return new boolean[] { false, true, true, true, true };
    }

    @Override
    public String getDescription() {
        return null;
    }
}
