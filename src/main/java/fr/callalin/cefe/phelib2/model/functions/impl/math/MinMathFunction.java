/*
 * Returns the smaller of x and the parameter a. The values are read positionally or under the
 * names "x" and "a" from a map, and both routes share one private comparison.
 */
package fr.callalin.cefe.phelib2.model.functions.impl.math;

import fr.callalin.cefe.phelib2.model.functions.variables.AbstractVariable;

import java.util.Map;

public class MinMathFunction extends AbstractMathFunction {

	private static final long serialVersionUID = 3143588215562490016L;

	@Override
    public double compute(double... vars) {
        double x =  vars[0];
        double a = vars[1];
        return compute(x, a);
    }
    /**
     * Both "x" and "a" must be present, or getValue is called on null.
     */
    public double compute(final Map<String, AbstractVariable> variablesMap) {
        double x = variablesMap.get("x").getValue();
        double a = variablesMap.get("a").getValue();
        return compute(x, a);
    }

    /**
     * Ties return x; with a NaN in either input the <= test is false, so a is returned.
     */
    private double compute(double x, double a) {
        if (x <= a)
            return x;
        return a;
    }

    @Override
    public String getDisplayName() {
        return "Minimum";
    }

    @Override
    public int getNumberOfExpectedVariables() {
        return 2;
    }

    @Override
    public String[] getVariablesNames() {
        return new String[] {"x", "a"};
    }

	@Override
	public boolean[] getIsParameter() {
		return new boolean [] {false,  true};
	}

	@Override
	public String getDescription() {
		return null;
	}
}
