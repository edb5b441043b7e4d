package fr.callalin.cefe.phelib2.model.functions;

import fr.callalin.cefe.phelib2.model.functions.linkers.FunctionLinkMode;
import fr.callalin.cefe.phelib2.model.functions.linkers.FunctionLinker;
import fr.callalin.cefe.phelib2.model.functions.linkers.impl.AdditiveFunctionLinker;
import fr.callalin.cefe.phelib2.model.functions.variables.AbstractVariable;
import fr.callalin.cefe.phelib2.model.functions.variables.impl.HourlyClimateVariable;
import fr.callalin.cefe.phelib2.model.phases.Phase;
import fr.callalin.cefe.phelib2.utils.XMLSerializable;

import java.io.Serializable;
import java.util.List;

/**
 * An atomic function basic representation. This type of function represents a base function not composed by some
 * others.
 *
 */
public abstract class AtomicFunction extends MutableVarsFunction implements XMLSerializable, Serializable
{
  /** UID for serialization **/
  private static final long serialVersionUID = -6796396805499888195L;

  /** The phase linked to this function wrapper */
  protected Phase phase;

  /** Actual evaluated function state */
  private double state;

  /**
   * Pending increment that actualize adds into state and then resets to 0.0.
   */
  private double currentTempState;

  /** A linker to a "bridge" function (i.e. composing a composition of functions) */
  protected FunctionLinker functionLinker;

  /** Weight applied to this function into a composite function */
  private double weight;

  /**
   * Create an atomic function.
   *
   * @param phase
   *          The reference phase of this function
   */
  public AtomicFunction(Phase phase)
  {
    // Default weight is 1.0.
    this(phase, 1.0);
  }

  /**
   * Create an atomic function and assign it a weight into composite function composition.
   *
   * @param phase
   * The reference phase of this function
   * @param weight
   * The weight of this function
   */
  public AtomicFunction(Phase phase, double weight)
  {
    this.phase = phase;
    this.weight = weight;

    // The int field would otherwise default to 0, so checkVarIndexSubstitutability would see a
    // slot as already taken and refuse every index.
    releaseSubstitutableVarIndex();
  }

  @Override
  public abstract double compute(List<AbstractVariable> validVariables);

  /**
   * Getter for the linked phase.
   *
   * @return The phase on this function.
   */
  public Phase getPhase()
  {
    return phase;
  }

  /**
   * True as soon as any variable is an HourlyClimateVariable; false for a function without
   * variables.
   */
  public boolean isHourly()
  {
    boolean is_hourly = false;

    for (AbstractVariable v : getVariables())
    {
      if (v instanceof HourlyClimateVariable)
      {
        is_hourly = true;
        break;
      }
    }

    return is_hourly;
  }

  /**
   * Getter for the weight.
   *
   * @return The weight attached to this function.
   */
  public double getWeight()
  {
    return weight;
  }

  /**
   * Setter for the weight.
   *
   * @param weight
   *          The weight attached to this function.
   */
  public void setWeight(double weight)
  {
    this.weight = weight;
  }

  /**
   * Getter for the function linker; an additive one is created if none is set.
   *
   * @return the function linker of this function.
   */
  public FunctionLinker getFunctionLinker()
  {
    // Created lazily so every function has a linker; setLinker also points the new linker back at
    // this function.
    if (functionLinker == null)
    {
      setLinker(new AdditiveFunctionLinker());
    }
    return functionLinker;
  }

  /**
   * Getter for the link mode of the function linker of this function.
   *
   * @return the link mode of this function's linker (additive by default).
   */
  public FunctionLinkMode getFunctionLinkMode()
  {
    return getFunctionLinker().getLinkMode();
  }

  public double getCurrentTempState()
  {
    return currentTempState;
  }

  public void setCurrentTempState(double tmpState)
  {
    this.currentTempState = tmpState;
  }

  public void actualize()
  {
    // e.g. state 2.5 and temp state 0.5 give state 3.0 and temp state 0.0; a second call right
    // after adds nothing.
    setState(getActualState() + getCurrentTempState());
    setCurrentTempState(0.0);
  }

  /**
   * Getter to the current state of this function.
   *
   * @return the current state of this function.
   */
  public double getActualState()
  {
    return state;
  }

  /**
   * Setter to the current state of this function.
   *
   * @param state
   *          the inner state of this function.
   */
  public void setState(double state)
  {
    this.state = state;
  }

  /**
   * Set the functionLinker specifying how this function is considered (lately) into in a composition (bridge) of
   * functions.
   *
   * @param functionLinker
   *          The new function linker.
   */
  public void setLinker(FunctionLinker functionLinker)
  {
    // functionLinker must not be null, as setFunction is called on it.
    this.functionLinker = functionLinker;
    this.functionLinker.setFunction(this);
  }

  @Override
  public String toString()
  {
    // phase must be set here; functionLinker is read directly, so it prints null if
    // getFunctionLinker was never called.
    return "Function#" + getIndex() + "={Phase#:" + phase.getIndex() + ",name:" + getTechnicalNaming() + ","
        + "functionLinker:" + functionLinker + ", ...}";
  }
}
