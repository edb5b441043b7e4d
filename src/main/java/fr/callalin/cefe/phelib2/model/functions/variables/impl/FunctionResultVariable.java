/*
 * Re-runs the bound function's compute on every read and caches the result in value.
 */
package fr.callalin.cefe.phelib2.model.functions.variables.impl;

import fr.callalin.cefe.phelib2.model.functions.AtomicFunction;
import fr.callalin.cefe.phelib2.model.functions.variables.FunctionVariable;

/**
 * Retrieves result from the function instance.
 */
public class FunctionResultVariable extends FunctionVariable {

  public FunctionResultVariable(AtomicFunction function) {
    super(function);
  }

  @Override
  public double getValue() {
    assert (getFunction() != null);
    assert (getFunction() instanceof AtomicFunction);

    // Asserts fire only with assertions enabled; otherwise a null function throws
    // NullPointerException here.
    return this.value = getFunction().compute();
  }
}
