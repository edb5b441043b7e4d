package fr.callalin.cefe.phelib2.model.functions.impl.math;

/**
 * An implementation of the 'Day Length' function.
 *
 */
public class DayLengthMathFunction extends AbstractMathFunction {

	@Override
	public double compute(double... vars) {
		double lat = vars[0];
		// doy is rounded to an int. Values below 1 are shifted by 365, so 0 becomes 365 and -1
		// becomes 364.
		int d = (int) Math.round(vars[1]);

		if (d < 1) {
			d += 365;
		}

		// Solar declination, in radian and not in degree
		double DEC = -0.40927970959267024 * Math.cos(2 * Math.PI * (d + 10) / 365);

		// Outside [-1,1], acos is undefined, so the result is clamped to 0 or 24 hours.
		double a = -Math.tan((lat * Math.PI) / 180) * Math.tan(DEC);
		if (a > 1) { // no daylight (polar night)
			return 0;
		} else if (a < -1) { // daylight all day long (polar day)
			return 24;
		}

		// Worked example: a=0 gives 24/π·π/2 = 12 hours.
		return 24 / Math.PI * Math.acos(a);
	}

	@Override
	public String getDisplayName() {
		return "Day Length";
	}

	@Override
	public int getNumberOfExpectedVariables() {
		return 2;
	}

	@Override
	public String[] getVariablesNames() {
		return new String[] { "lat", "doy" };
	}

	@Override
	public boolean[] getIsParameter() {
		return new boolean[2];
	}

	@Override
	public String getDescription() {
		return null;
	}

}
