/*
 * Computes w times e raised to z*l, with the exponent capped at MathUtils.MAX_EXP. Inputs arrive
 * positionally or by name and meet in one private method. Only l is marked as a non-parameter.
 */
package fr.callalin.cefe.phelib2.model.functions.impl.math;

import fr.callalin.cefe.phelib2.model.functions.variables.AbstractVariable;
import fr.callalin.cefe.phelib2.utils.MathUtils;

import java.util.Map;

public class NegativeExponentialMathFunction extends AbstractMathFunction {

	private static final long serialVersionUID = 9018228369531602106L;

	@Override
    public double compute(double... vars) {
        double l = vars[0];
        double z = vars[1];
        double w = vars[2];
        return compute(l, z, w);
    }

    private double compute(double l, double z, double w) {
        // Capping the product before Math.exp keeps the exponent at or below MAX_EXP; for example,
        // z = -0.5 and l = 2 give a forcing of -1 and a result of about 0.368 * w.
        double forcing = z * l;
        return w * Math.exp(Math.min(forcing, MathUtils.MAX_EXP));
    }

    public double compute(final Map<String, AbstractVariable> vars) {
        double l = vars.get("l").getValue();
        double z = vars.get("z").getValue();
        double w = vars.get("w").getValue();
        return compute(l, z, w);
    }

    @Override
    public String getDisplayName() {
        return "Negative Exponential";
    }

    @Override
    public int getNumberOfExpectedVariables() {
        return 3;
    }

    @Override
    public String[] getVariablesNames() {
        return new String[]{ "l", "z", "w" };
    }

	@Override
	public boolean[] getIsParameter() {
		return new boolean [] { false, true,true };
	}

	@Override
	public String getDescription() {
		return null;
	}
}
