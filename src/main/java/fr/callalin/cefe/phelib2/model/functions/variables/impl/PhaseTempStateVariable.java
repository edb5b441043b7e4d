package fr.callalin.cefe.phelib2.model.functions.variables.impl;

import fr.callalin.cefe.phelib2.model.functions.AtomicFunction;
import fr.callalin.cefe.phelib2.model.functions.variables.FunctionVariable;

/**
 * Phase Temperature State, requires a function to have access to its phase
 */
public class PhaseTempStateVariable extends FunctionVariable {

  public PhaseTempStateVariable(AtomicFunction function) {
    super(function);
  }

  @Override
  public double getValue() {
    assert (getFunction() != null);
    assert (getFunction() instanceof AtomicFunction);

    // Reaches the phase through the function, so both the function and its phase must be non-null.
    return this.value = getFunction().getPhase().getCurrentTempState();
  }
}
