/*
 * Yields the bound function's result scaled by its weight, recomputed on each read.
 */
package fr.callalin.cefe.phelib2.model.functions.variables.impl;

import fr.callalin.cefe.phelib2.model.functions.AtomicFunction;
import fr.callalin.cefe.phelib2.model.functions.variables.FunctionVariable;

/**
 * 
 * return the weighted result of the function
 *
 */
public class FunctionWeightedResultVariable extends FunctionVariable {

  public FunctionWeightedResultVariable(AtomicFunction function) {
    super(function);
  }

  @Override
  public double getValue() {
    assert (getFunction() != null);
    assert (getFunction() instanceof AtomicFunction);

    // compute runs on every read; e.g. compute 2.0 with weight 0.5 gives 1.0.
    return this.value = getFunction().compute() * getFunction().getWeight();
  }
}
