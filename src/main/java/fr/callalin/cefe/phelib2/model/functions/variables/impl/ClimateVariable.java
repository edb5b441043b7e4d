/*
 * Reads one column of the current climate-day array. The caller must set that array through
 * setClimateDay before reading.
 */
package fr.callalin.cefe.phelib2.model.functions.variables.impl;

import fr.callalin.cefe.phelib2.model.functions.variables.DailyVariable;

public class ClimateVariable extends DailyVariable {

  /**
   * Index into each climate-day array; VariableFactory passes the header position, which is -1 for
   * an unknown name.
   */
  private int climateVarColumn = 0;

  double[] climateDay;

  public ClimateVariable(int climateVarColumn) {
    this.climateVarColumn = climateVarColumn;
  }

  @Override
  public double getValue() {
    // With no day set the result is 0.0 and the cached value is left unchanged.
    if (climateDay == null) {
      return 0.0;
    }
    // Result depends only on the array set last; the recorded ids do not select data.
    return this.value = climateDay[climateVarColumn];
  }

  @Override
  public double getValue(int obsId, int dayId) {
    // Ids are recorded for the base class only; the day data must already be set.
    setDay(obsId, dayId);
    return getValue();
  }

  public void setClimateDay(double[] climateDay) {
    this.climateDay = climateDay;
  }

  public int getClimateVarColumn() {
    return climateVarColumn;
  }
}
