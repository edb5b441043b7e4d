/*
 * Returns the bound phase's S* value, caching it on each read.
 */
package fr.callalin.cefe.phelib2.model.functions.variables.impl;

import fr.callalin.cefe.phelib2.model.functions.variables.PhaseVariable;
import fr.callalin.cefe.phelib2.model.phases.Phase;

public class PhaseSstarVariable extends PhaseVariable {

  public PhaseSstarVariable(Phase phase) {
    super(phase);
  }

  @Override
  public double getValue() {
    assert (this.getPhase() != null);

    // Reads straight from the phase, so the result tracks phase changes.
    return this.value = getPhase().getSStar();
  }
}
