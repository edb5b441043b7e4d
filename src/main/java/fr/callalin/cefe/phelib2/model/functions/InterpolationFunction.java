/*
 * Deprecated base for functions that carry an integer period, which is 1 unless the constructor is
 * given one. Subclasses may change it through the protected setter and must implement the
 * remaining AbstractFunction methods themselves.
 */
package fr.callalin.cefe.phelib2.model.functions;

import fr.callalin.cefe.phelib2.utils.XMLSerializable;

@Deprecated
public abstract class InterpolationFunction implements AbstractFunction, XMLSerializable
{
  /** Default PERIOD */
  public static final int DEFAULT_PERIOD = 1;

  /** PERIOD (day, hour, ...) */
  private int period;

  public InterpolationFunction()
  {
    this(DEFAULT_PERIOD);
  }

  public InterpolationFunction(int period)
  {
    this.period = period;
  }

  protected void setPeriod(int period)
  {
    this.period = period;
  }

  public int getPeriod()
  {
    return period;
  }

  public void setClimateDayzzzzzzz(int d1, int d2)
  {

  }
}
