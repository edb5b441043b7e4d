package fr.callalin.cefe.phelib2.utils;

public class MathUtils
{

	/*
	 * --------- Astronomical parameters ---------
	 */
	private static final double pi_div_180 = Math.PI / 180;

	private static final double pi_div_24 = Math.PI / 24;// Same as
															// 2*pi/48

	// -1 / (23.45 degrees in radians), the largest solar declination
	private static final double minus_inv_max_declination = -2.4433168235856004;

	// 365 / (2*pi)
	private static final double days_per_radian = 58.0915542285418;
	
	
	/**
	 * Determines the correct day number for a given latitude and for a specific daylength.
	 * 
	 * @param lat
	 *            The latitude expressed in degrees.
	 * @param dayLength
	 *            The day length expressed in hours.
	 * @param increase
	 *            true for the period of increasing day length, false otherwise.
	 * @return The day of year.
	 */
	public static double dayOfYear(double lat, double dayLength, boolean increase)
	{
		// Hour angle of the sun in radians
		double phi = Math.atan(
				-Math.cos(pi_div_24 * dayLength) / Math.tan(pi_div_180 * lat));

		// Coefficient intervening in the calculation of the julian day
		double trigCoeff = minus_inv_max_declination * phi;
		
		// Clamped to [-1, 1] because Math.acos returns NaN outside that range.
		if (trigCoeff < -1) {trigCoeff = -1;}
		else if (trigCoeff > 1) {trigCoeff = 1;}

		// Approximated julian day corresponding to the intermediate day
		double julianDay = days_per_radian * Math.acos(trigCoeff) - 10;

		// For the period of decreasing day length the day is mirrored around 344, e.g. 100 becomes
		// 244.
		return increase ? julianDay : 344 - julianDay;
	}
	
	public static final double ALMOST_ZERO = 1e-6;
	public static final double MAX_EXP = Double.POSITIVE_INFINITY;
	
	public static boolean isZero(double value)
	{
		return isZero(value, ALMOST_ZERO);
	}
	
	public static boolean isZero(double value, double error)
	{
		if (Math.abs(value) < error)
		{
			return true;
		} else
		{
			return false;
		}
	}
	
	/**
	 * Relative test: the value counts as zero below error_factor times the larger magnitude of a
	 * and b. With a and b both 0 it is never true.
	 */
	public static boolean isZero(double value, double a, double b, double error_factor)
	{
		if (Math.abs(value) < error_factor * Math.max(Math.abs(a), Math.abs(b)))
		{
			return true;
		} else
		{
			return false;
		}
	}
}
