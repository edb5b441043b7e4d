/*
 * Variables bound to one Phase given at construction. Subclasses read state from that phase, and
 * getPhaseId exposes its index.
 */
package fr.callalin.cefe.phelib2.model.functions.variables;

import fr.callalin.cefe.phelib2.model.phases.Phase;

import java.io.Serializable;

public abstract class PhaseVariable extends AbstractVariable implements Serializable {

  private static final long serialVersionUID = 98024045836360615L;

  private Phase phase;

  public PhaseVariable(Phase phase) {
    this.phase = phase;
  }

  public Phase getPhase() {
    return phase;
  }

  /**
   * Throws NullPointerException if constructed with a null phase.
   */
  public int getPhaseId() {
    return this.phase.getIndex();
  }
}
