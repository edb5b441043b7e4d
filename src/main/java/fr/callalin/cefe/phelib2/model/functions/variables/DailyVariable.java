/*
 * Variables whose value depends on a given observation and day. The two-argument setDay records
 * the ids that the no-argument getValue forwards to the abstract getValue(obsId, dayId). The
 * subclasses shown override both methods, with the id-taking form recording the ids and then
 * returning the no-argument result.
 */
package fr.callalin.cefe.phelib2.model.functions.variables;

import fr.callalin.cefe.phelib2.utils.PhelibDate;

import java.util.logging.Logger;

public abstract class DailyVariable extends AbstractVariable {

  private static final long serialVersionUID = 8544626696663414568L;

  private static Logger LOGGER = Logger.getLogger(DailyVariable.class.getName());

  /**
   * Start at the PhelibDate invalid markers and change only through the three-argument setDay; no
   * getter reads them here.
   */
  private int station = PhelibDate.INVALID_STATION, year = PhelibDate.INVALID_YEAR, day = PhelibDate.INVALID_DAY;

  private int obsId, dayId;

  public void setDay(int station, int year, int day) {
    this.station = station;
    this.year = year;
    this.day = day;
  }

  /**
   * Logs at INFO on every call, so per-day evaluation produces one log line per variable per day.
   */
  public void setDay(int obsId, int dayId) {
    LOGGER.info("Setting var to day: " + obsId + "," + dayId);
    this.obsId = obsId;
    this.dayId = dayId;
  }

  @Override
  public double getValue() {
    // Ids are 0 until the two-argument setDay has run.
    return getValue(this.obsId, this.dayId);
  }

  public abstract double getValue(int obsId, int dayId);

}
