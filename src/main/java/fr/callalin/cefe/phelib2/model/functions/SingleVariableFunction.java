package fr.callalin.cefe.phelib2.model.functions;

import fr.callalin.cefe.phelib2.errors.ErrorStack;
import fr.callalin.cefe.phelib2.errors.ErrorStatus;
import fr.callalin.cefe.phelib2.errors.RuntimeError;
import fr.callalin.cefe.phelib2.model.functions.variables.AbstractVariable;
import fr.callalin.cefe.phelib2.model.functions.variables.impl.SimpleVariable;

/**
 * A function which is using only ONE variable. Allow good simplicity to master evaluation of overlap functions and
 * brings its own variable to the user if necessary.
 *
 */
public abstract class SingleVariableFunction extends MutableVarsFunction
{
  /** UID for serialisation **/
  private static final long serialVersionUID = -6818232443783478476L;

  /**
   * No parameters available. Assuming this function has one unique variable by construction - always !
   */
  public SingleVariableFunction()
  {
    super();

    // Named "x0" since the map is still empty; parameters added later become x1, x2 and so on.
    addVariable(new SimpleVariable());
  }

  /**
   * Create the function with its single variable and the given parameters.
   *
   * @param params
   *          the parameters to compute the function.
   */
  public SingleVariableFunction(AbstractVariable... params)
  {
    this();

    for (AbstractVariable p : params)
    {
      addParameter(p);
    }
  }

  /**
   * Overriding addVariable method to allow only one variable...
   */
  @Override
  public void addVariable(Object var, String name, boolean isParameter)
  {
    // The base class's addParameter and addVariable overloads all reach this override, so the rule
    // holds for them too. A second variable pushes error 23 with ERROR status and is not added.
    if (getVariables().size() != 0 && !isParameter)
    {
      ErrorStack errorStack = ErrorStack.getInstance();
      errorStack
          .pushError(new RuntimeError(null, 23, ErrorStatus.ERROR, SingleVariableFunction.class.getSimpleName() + "."
              + "addVariable()", "Cannot have more than ONE variable for this function!"));
    }
    else
    {
      super.addVariable(var, name, isParameter);
    }
  }

  public double compute(double value)
  {
    // Sets variable 0, then evaluates with all parameters and variables.
    setVariableValueAt(0, value);
    return compute();
  }
}
