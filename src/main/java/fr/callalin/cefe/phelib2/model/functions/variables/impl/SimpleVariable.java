/*
 * Mutable variable whose value is whatever was last set, defaulting to 0.0.
 */
package fr.callalin.cefe.phelib2.model.functions.variables.impl;

import fr.callalin.cefe.phelib2.model.functions.variables.AbstractVariable;

/**
 * basic variable, passes the stored 'value' field.
 *
 */
public class SimpleVariable extends AbstractVariable {

  public SimpleVariable(double value) {
    super();
    // Goes through the overridable setter, so a subclass override would run during construction.
    setValue(value);
  }

  public SimpleVariable() {
    // Delegates so both constructors share one initialisation path.
    this(0.0);
  }

  @Override
  public double getValue() {
    return value;
  }

}
