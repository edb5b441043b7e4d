/*
 * Variable fixed at construction; any later setValue throws InvalidOperationException.
 */
package fr.callalin.cefe.phelib2.model.functions.variables.impl;

import fr.callalin.cefe.phelib2.errors.InvalidOperationException;
import fr.callalin.cefe.phelib2.model.functions.variables.AbstractVariable;

public class ConstVariable extends AbstractVariable {

  public ConstVariable(double value) {
    // Must call the base setter, because the override below rejects every change, including this
    // initial one.
    super.setValue(value);
  }

  @Override
  public double getValue() {
    return this.value;
  }

  @Override
  public void setValue(double value) {
    // Unchecked throw, so callers that treat variables uniformly must avoid setValue on constants.
    throw new InvalidOperationException(
        "Cannot change the value of a variable of type '" + ConstVariable.class.getName() + "'");
  }
}
