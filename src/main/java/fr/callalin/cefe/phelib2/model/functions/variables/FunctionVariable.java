/*
 * Variables whose value is read from an AtomicFunction supplied at construction. The phase and
 * function indices are obtained by navigating from that function.
 */
package fr.callalin.cefe.phelib2.model.functions.variables;

import fr.callalin.cefe.phelib2.model.functions.AtomicFunction;

public abstract class FunctionVariable extends AbstractVariable {

  private static final long serialVersionUID = -4088594299162779185L;

  /**
   * Private field hiding the inherited MutableVarsFunction field; setFunction updates the
   * inherited one, not this.
   */
  private AtomicFunction function;

  public FunctionVariable(AtomicFunction function) {
    this.function = function;
  }

  public AtomicFunction getFunction() {
    return function;
  }

  /**
   * Follows function to its phase to its index, so both must be non-null.
   */
  public int getPhaseId() {
    return this.function.getPhase().getIndex();
  }

  public int getFunctionId() {
    return this.function.getIndex();
  }
}
