/*
 * Computes astronomical day length in hours from latitude and day-of-year columns of the current
 * climate-day array. The array must be set through setClimateDay before reading. The formula
 * derives solar declination from the day of year, then the hour angle at sunrise.
 */
package fr.callalin.cefe.phelib2.model.functions.variables.impl;

import fr.callalin.cefe.phelib2.model.functions.variables.DailyVariable;

import java.util.logging.Logger;

public class DayLengthVariable extends DailyVariable {

  private static Logger LOGGER = Logger.getLogger(DayLengthVariable.class.getName());

  double[] climateDay;

  private int latitudeColumn;

  private int doyColumn;

  public DayLengthVariable(int latitudeColumn, int doyColumn) {
    super();
    this.latitudeColumn = latitudeColumn;
    this.doyColumn = doyColumn;
  }

  /**
   * Computes the day length in hours.
   * 
   * @param lat : the latitude, decimal number
   * @param doy : the day of year, number between [1;365]
   * 
   **/
  public double compute(double lat, int doy) {
    // handle doy below 1
    if (doy < 1)
      doy += 365;

    // 0.409... is ~ 23.45 deg. in rad., DEC is the solar declination in rad.
    double DEC = -0.40927970959267024 * Math.cos(2 * Math.PI * (doy + 10) / 365.);
    // Cosine of the sunrise hour angle from latitude converted to radians and the declination.
    double cosHourAngle = (-Math.tan(Math.PI * lat / 180.) * Math.tan(DEC));
    double ret = 0.;

    // Outside [-1, 1] acos is undefined; above 1 the sun never rises (0 h), below -1 it never sets
    // (24 h).
    if (cosHourAngle > 1.) {
      ret = 0.;
    } else if (cosHourAngle < -1.) {
      ret = 24.;
    } else {
      // Hours of daylight are 24/π times the hour angle. Example: lat 0 gives cosHourAngle 0, acos
      // π/2, so 12 h. Lat 45 at doy 172 gives DEC ≈ 0.409, cosHourAngle ≈ -0.434, acos ≈ 2.020, so
      // about 15.4 h.
      ret = (24. / Math.PI * (Math.acos(cosHourAngle)));
    }

    // INFO log on every computation.
    LOGGER.info("Computed DayLength with: {" + lat + ", " + doy + "} = " + ret);
    return ret;
  }

  @Override
  public double getValue() {
    // No day set yields 0.0 without updating the cached value.
    if (climateDay == null) {
      return 0.0;
    }
    double lat = climateDay[latitudeColumn];
    // Day of year is stored as a double and rounded to the nearest int before use.
    int doy = (int) Math.round(climateDay[doyColumn]);

    return this.value = compute(lat, doy);
  }

  @Override
  public double getValue(int obsId, int dayId) {
    // Ids are recorded only; inputs come from the array set by setClimateDay.
    setDay(obsId, dayId);
    return getValue();
  }

  /**
   * Must precede getValue for each new day, or the previous day's inputs are reused.
   */
  public void setClimateDay(double[] climateDay) {
    this.climateDay = climateDay;
  }

  public int getLatitudeColumn() {
    return latitudeColumn;
  }

  public int getDoyColumn() {
    return doyColumn;
  }

}
