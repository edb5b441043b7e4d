/*
 * Returns the larger of x and the parameter a. The two values come either positionally or by name
 * from a map, and both public overloads use one private comparison.
 */
package fr.callalin.cefe.phelib2.model.functions.impl.math;

import fr.callalin.cefe.phelib2.model.functions.variables.AbstractVariable;

import java.util.Map;

public class MaxMathFunction extends AbstractMathFunction {

	private static final long serialVersionUID = 3111013272653971560L;

	/**
	 * Needs at least two values, x first and then a.
	 */
	@Override
	public double compute(double... vars) {
		double x =  vars[0];
		double a = vars[1];
		return compute(x, a);
	}

	public double compute(final Map<String, AbstractVariable> vars) {
        double x = vars.get("x").getValue();
        double a = vars.get("a").getValue();
        return compute(x, a);
	}
	
	/**
	 * Ties return a, and because any comparison with NaN is false, a NaN in either input also
	 * returns a.
	 */
	private double compute(double x, double a) {
        if (x > a)
            return x;
        return a;		
	}

	@Override
	public String getDisplayName() {
		return "Maximum";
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
		return new boolean [] {false, true};
	}

	@Override
	public String getDescription() {
		return null;
	}

}
