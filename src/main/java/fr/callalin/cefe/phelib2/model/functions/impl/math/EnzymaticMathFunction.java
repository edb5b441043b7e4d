/*
 * Evaluates an eight-input rate formula that scales r25 by tempk/298.16 and an exponential
 * numerator, divided by one plus two exponential terms. Both public compute overloads take the
 * same eight values, one as a positional array and one as a name-keyed map, and pass them to one
 * private formula. getVariablesNames fixes the array order and the map keys. getIsParameter marks
 * every input except temp as a parameter.
 */
package fr.callalin.cefe.phelib2.model.functions.impl.math;

import fr.callalin.cefe.phelib2.model.functions.variables.AbstractVariable;

import java.util.Map;

public class EnzymaticMathFunction extends AbstractMathFunction {

	private static final long serialVersionUID = 837441052096569252L;

	/**
	 * vars must hold at least eight values in getVariablesNames order; fewer throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public double compute(double... vars) {
		double temp = vars[0];
		double r25 = vars[1];
		double gasc = vars[2];
		double dha = vars[3];
		double dhl = vars[4];
		double dhh = vars[5];
		double t1_2l = vars[6];
		double t1_2h = vars[7];
		return compute(temp, r25, gasc, dha, dhl, dhh, t1_2l, t1_2h);
	}

	/**
	 * All eight keys must be present, since a missing key makes get return null and getValue then
	 * throws.
	 */
	public double compute(final Map<String, AbstractVariable> vars) {
		double temp = vars.get("temp").getValue();
		double r25 = vars.get("r25").getValue();
		double gasc = vars.get("gasc").getValue();
		double dha = vars.get("dha").getValue();
		double dhl = vars.get("dhl").getValue();
		double dhh = vars.get("dhh").getValue();
		double t1_2l = vars.get("t1_2l").getValue();
		double t1_2h = vars.get("t1_2h").getValue();
		return compute(temp, r25, gasc, dha, dhl, dhh, t1_2l, t1_2h);
	}

	private double compute(double temp, double r25, double gasc, double dha, double dhl, double dhh, double t1_2l,
			double t1_2h) {
		double result;
		// tempk is temp plus 273, so a temp of 25 gives 298; a gasc, t1_2l or t1_2h of zero makes
		// the exponents infinite or NaN.
		double tempk = temp + 273;

		double i_tk = 1 / tempk;
		// exp_num is exactly 1 when tempk equals 298.16, because the bracket is then zero.
		double exp_num = Math.exp((dha / gasc) * ((1 / 298.16) - i_tk));
		double exp_den1, exp_den2;
		exp_den1 = Math.exp((dhl / gasc) * ((1 / t1_2l) - i_tk));
		exp_den2 = Math.exp((dhh / gasc) * ((1 / t1_2h) - i_tk));

		// Both exponentials are positive, so for finite inputs the denominator exceeds 1 and
		// result stays below r25 * (tempk / 298.16) * exp_num.
		result = r25 * (tempk / 298.16) * exp_num / (1 + exp_den1 + exp_den2);
		return result;
	}

	@Override
	public String getDisplayName() {
		return "Enzymatic";
	}

	@Override
	public int getNumberOfExpectedVariables() {
		return 8;
	}

	@Override
	public String[] getVariablesNames() {
		return new String[] { "temp", "r25", "gasc", "dha", "dhl", "dhh", "t1_2l", "t1_2h" };
	}

	@Override
	public boolean[] getIsParameter() {
		return new boolean[] { false, true, true, true, true, true, true, true };
	}

	@Override
	public String getDescription() {
		return null;
	}
}
