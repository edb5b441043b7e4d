/*
 * Exposes the bound function's current state, caching it in value on each read.
 */
package fr.callalin.cefe.phelib2.model.functions.variables.impl;

import fr.callalin.cefe.phelib2.model.functions.AtomicFunction;
import fr.callalin.cefe.phelib2.model.functions.variables.FunctionVariable;

/**
 * Retrieves the state from the function instance.
 */
public class FunctionStateVariable extends FunctionVariable {

  public FunctionStateVariable(AtomicFunction function) {
    super(function);
  }

  @Override
  public double getValue() {
    assert (getFunction() != null);
    assert (getFunction() instanceof AtomicFunction);

    // Reads state without calling compute, so it reflects whatever the function last stored.
    return this.value = getFunction().getActualState();
  }
}
