/*
 * Reads hourly temperature from a temperature sampling function. Callers must configure the
 * sampling function with three consecutive climate days and an hour, then call getValue to get its
 * sampled result. The variable holds no data itself.
 */
package fr.callalin.cefe.phelib2.model.functions.variables.impl;

import fr.callalin.cefe.phelib2.model.functions.impl.sampling.AbstractTemperatureSamplingFunction;
import fr.callalin.cefe.phelib2.model.functions.variables.DailyVariable;

import java.util.logging.Logger;

public class HourlyClimateVariable extends DailyVariable {

  private static Logger LOGGER = Logger.getLogger(HourlyClimateVariable.class.getName());

  /**
   * Shared configuration target: setClimateDays and setHour both mutate this object, and getValue
   * reads from it.
   */
  AbstractTemperatureSamplingFunction temperatureSamplingFunction;

  public HourlyClimateVariable(AbstractTemperatureSamplingFunction temperatureSamplingFunction) {
    this.temperatureSamplingFunction = temperatureSamplingFunction;
  }

  /**
   * Previous, current and following days are passed through so the sampler can span day
   * boundaries.
   */
  public void setClimateDays(double[] climateDayBefore,
      double[] climateDayCurrent,
      double[] climateDayAfter) {
    temperatureSamplingFunction.setClimateDays(climateDayBefore, climateDayCurrent, climateDayAfter);
  }

  /**
   * Setting the hour between calls to getValue gives successive hourly samples for the same days.
   */
  public void setHour(int hour) {
    temperatureSamplingFunction.setHour(hour);
  }

  public String getTemperatureSamplingFunctionName() {
    return temperatureSamplingFunction.getName();
  }

  @Override
  public double getValue() {
    assert (temperatureSamplingFunction != null);
    // Guard used when assertions are disabled; a null sampler yields 0.
    if (temperatureSamplingFunction == null) {
      return 0;
    }

    // Unlike other computed variables, the result is not stored in value.
    return temperatureSamplingFunction.compute();
  }

  @Override
  public double getValue(int obsId, int dayId) {
    // Ids are recorded only; the sampler's configured days and hour decide the result.
    setDay(obsId, dayId);
    return getValue();
  }
}
