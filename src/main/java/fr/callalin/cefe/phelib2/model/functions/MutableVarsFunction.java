package fr.callalin.cefe.phelib2.model.functions;

import fr.callalin.cefe.phelib2.errors.ErrorStack;
import fr.callalin.cefe.phelib2.errors.ErrorStatus;
import fr.callalin.cefe.phelib2.errors.RuntimeError;
import fr.callalin.cefe.phelib2.model.functions.variables.AbstractVariable;
import fr.callalin.cefe.phelib2.model.functions.variables.impl.ConstVariable;
import fr.callalin.cefe.phelib2.model.functions.variables.impl.SimpleVariable;
import fr.callalin.cefe.phelib2.model.phases.linkers.impl.CompositionPhaseLinker;
import fr.callalin.cefe.phelib2.utils.MiscUtils;
import fr.callalin.cefe.phelib2.utils.XMLSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * An Abstract function for easy parameters and variables manipulation. this class contains the al the methods to
 * deal with function variables and parameters, their association, the variables change(s), or create variables lists,
 * etc.
 *
 */
public abstract class MutableVarsFunction implements AbstractFunction, XMLSerializable, Serializable
{
  /** UID for serialisation **/
  private static final long serialVersionUID = 2891180104322239446L;
  
  /**
   * Logger
   */
  private static Logger LOGGER = Logger.getLogger(MutableVarsFunction.class.getName());

  /**
   * Set through setIndex; it shows in error messages and in AtomicFunction.toString.
   */
  private int index;

  /**
   * Position, counted over parameters and variables together, of the one variable a composite
   * function may substitute, or RELEASED_VAR_INDEX when none. Starts at 0 unless
   * releaseSubstitutableVarIndex is called, as AtomicFunction's constructor does.
   */
  private int substitutableVarIndex;

  /**
   * <p>
   * INFORMATION ABOUT Substitutable Variable Index Management
   * </p>
   *
   * There is only one var (maximum) that can be [re?]placed/substituted by a composite function.
   * The value given to this variable (int) is given by a composite function.
   * Note: The composite function knows the variables to replace by using the varIndex.
   * => The variables used to compute the phases parts are consequently associated at the same index at their position
   * into the main function / var list.
   */
  public static final int RELEASED_VAR_INDEX = -1;

  /**
   * The list of parameters of this MUTABLE VARIABLES function.
   */
  private List<AbstractVariable> parameters;

  /**
   * The list of variables of this MUTABLE VARIABLES function.
   */
  private List<AbstractVariable> variables;

  /**
   * The list of ALL variables (parameters + variables) of this MUTABLE VARIABLES function.
   */
  private Map<String, AbstractVariable> variablesMap;

  /**
   * The map's insertion order is relied on: getAllVariables, isParameterAt and the automatic names
   * all read it.
   */
  public MutableVarsFunction()
  {
    this.parameters = new ArrayList<AbstractVariable>();
    this.variables = new ArrayList<AbstractVariable>();
    this.variablesMap = new LinkedHashMap<String, AbstractVariable>();
  }

  /**
   * Add a new parameter to this function.
   *
   * @param var
   *          The AbstractVariable to add
   */
  protected void addParameter(Object var, String name)
  {
    addVariable(var, name, true);
  }

  /**
   * Add a new variable to this function.
   *
   * @param var
   *          The AbstractVariable to add
   */
  protected void addVariable(Object var, String name)
  {
    addVariable(var, name, false);
  }

  /**
   * Add a new parameter to this function using a non dedicated name.
   *
   * @param var
   *          The AbstractVariable to add
   */
  protected void addParameter(Object var)
  {
    addVariable(var, true);
  }

  /**
   * Add a new variable to this function using a non dedicated name.
   *
   * @param var
   *          The AbstractVariable to add
   */
  protected void addVariable(Object var)
  {
    addVariable(var, false);
  }

  /**
   * Add a new variable to this function if {@code isParameter}= {@code false} otherwise add a parameter with a defined
   * name.
   * From scratch, when adding parameters, it is assumed that the function must take (at least) one variable.
   * Consider the variable variable[0].
   *
   * @param var
   *          The variable to add (should be a variable -> typed or a double!)
   * @param name
   *          The name to assign to the variable
   * @param isParameter
   *          Specify if the variable is a parameter or the variable of this function 'x' ({@code false} by default!).
   */
  protected void addVariable(Object var, String name, boolean isParameter)
  {
    // Only AbstractVariable and Double become a variable; any other type, including Integer,
    // leaves a_var null and the setName call below fails.
    AbstractVariable a_var = null;

    // Adding a simple variable...
    if (var instanceof AbstractVariable)
    {
      a_var = (AbstractVariable) var;
    }
    // ... or adding a simple value
    else if (var instanceof Double)
    {
      a_var = new SimpleVariable(((Double) var).doubleValue());
    }

    assert a_var != null;

    if (isParameter)
    {
      parameters.add(a_var);

      // isParameterAt and setVarOrParam treat the first parameters.size() map entries as
      // parameters, so this insertion must keep each parameter at index parameters.size()-1, ahead
      // of every variable.
      MiscUtils.addToMapAt((LinkedHashMap<String, AbstractVariable>)variablesMap, 
                           parameters.size()-1, 
                           name, 
                           a_var);
    }
    else
    {
      variables.add(a_var);
      // A name already in the map is replaced there, while the list keeps both entries.
      variablesMap.put(name, a_var);
    }

    // Name and owner are set here, so the stored variable carries the name used as its key.
    a_var.setName(name);
    a_var.setFunction(this);

  }

  /**
   * Add a new variable to this function, or a parameter if {@code isParameter} is set to "true".
   *
   * @param var
   *          The AbstractVariable to add
   * @param isParameter
   *          Specify if the variable is a parameter or the variable of this function ('x').
   */
  private void addVariable(Object var, boolean isParameter)
  {
    // Automatic names count parameters and variables together: with two entries already added the
    // next is "x2", whether parameter or variable.
    addVariable(var, "x" + variablesMap.size(), isParameter);
  }

  /**
   * Return the variable at the specified index.
   *
   * @param index
   *          The index of the requested variable
   * @return The variable at the specified index
   */
  public AbstractVariable getVariable(int index)
  {
    // Index into variables only; parameters are not counted.
    return variables.get(index);
  }

  /**
   * Return the parameter at the specified index.
   *
   * @param index
   *          The index of the requested parameter
   * @return The parameter at the specified index
   */
  public AbstractVariable getParameter(int index)
  {
    return parameters.get(index);
  }

  /**
   * Return the list of variables of this function.
   *
   * @return The list of variables of this function
   */
  public List<AbstractVariable> getVariables()
  {
    return variables;
  }

  /**
   * Return the list of parameters of this function.
   *
   * @return The list of parameters of this function
   */
  public List<AbstractVariable> getParameters()
  {
    return parameters;
  }

  /**
   * Return the variable with the given name.
   *
   * @param name
   *          The name of the requested variable
   * @return The variable with the given name
   */
  public AbstractVariable getVariable(String name)
  {
    // Searches parameters and variables alike.
    return variablesMap.get(name);
  }

  /**
   * Return the parameter with the given name.
   *
   * @param name
   *          The name of the requested parameter
   * @return The variable with the given name
   */
  public AbstractVariable getParameter(String name)
  {
    // Same combined lookup as getVariable(String), so a variable's name also matches.
    return variablesMap.get(name);
  }

  /**
   * Return the list of ALL this function variables.
   *
   * @return The list of ALL this function variables
   */
  public List<AbstractVariable> getAllVariables()
  {
    // A fresh copy in map order, parameters first; changing the list does not change this
    // function.
    return new ArrayList<AbstractVariable>(variablesMap.values());
  }

  /**
   * Getter for phelib2 usage
   *
   * @return the index of this function. For consistency, this should be always an unique index.
   */
  public int getIndex()
  {
    return index;
  }

  /**
   * Setter for phelib2 usage to specify the index of the function to store it into a persistent table.
   *
   * @param index
   *          the index of this function. For consistency, this should be always an unique index!
   */
  public void setIndex(int index)
  {
    this.index = index;
  }

  public int getSubstitutableVarIndex()
  {
    return substitutableVarIndex;
  }

  /**
   * Keeps the previous index when the check fails.
   */
  public void setSubstitutableVarIndex(int substitutableVarIndex)
  {
    if (checkVarIndexSubstitutability(substitutableVarIndex))
      this.substitutableVarIndex = substitutableVarIndex;
  }

  public void releaseSubstitutableVarIndex()
  {
    this.substitutableVarIndex = RELEASED_VAR_INDEX;
  }

  /**
   * An index can be claimed only while released; a second claim pushes error 13 with ERROR status,
   * so execution continues, and returns false. An index at or past the entry count is refused
   * without an error, e.g. index 3 with 3 entries.
   */
  public boolean checkVarIndexSubstitutability(int substitutableVarIndex)
  {
    boolean success = true;

    if (this.substitutableVarIndex != RELEASED_VAR_INDEX)
    {
      ErrorStack errorStack = ErrorStack.getInstance();
      errorStack
          .pushError(new RuntimeError(null, 13, ErrorStatus.ERROR, CompositionPhaseLinker.class.getSimpleName() 
                                                + "()", "The composition substitution variable index '"
              + substitutableVarIndex + "' for function '" + getIndex() + " is already used!" + " Maybe call '"
              + "releaseSubstitutableVarIndex()' first..."));

      success = false;
    }

    if (substitutableVarIndex >= variablesMap.size())
    {
      success = false;
    }

    return success;
  }


  public boolean hasSubstitutableVariable()
  {
    if (substitutableVarIndex != RELEASED_VAR_INDEX)
    {
      return true;
    }

    return false;
  }

  /**
   * Return true if the variable with the given index is a parameter.
   *
   * @param varIndex
   *          The index containing the variables list of this function
   *
   * @return true if the variable with the given index is a parameter.
   */
  private boolean isParameterAt(int varIndex)
  {
    // Index is into the combined list: with 2 parameters, 0 and 1 are parameters and 2 onward are
    // variables.
    assert varIndex >= 0 && varIndex < variablesMap.size();

    if (varIndex < parameters.size())
    {
      return true;
    }

    return false;
  }

  /**
   * Set the value of the variable at the given index in the variable list.
   *
   * @param varIndex
   *          The index containing the variables list of this function
   * @param value
   *          The value to apply to this variable.
   */
  public void setVariableValueAt(int varIndex, double value)
  {
    AbstractVariable a_var = variables.get(varIndex);
    double prev_val = a_var.getValue();
    a_var.setValue(value);
    LOGGER.info("> setVariableValueAt(): Changed var: " + a_var.getName() + "=" + a_var.getValue() 
                 + " (prev. val. => " + prev_val + ")");
  }

  /**
   * Set a parameter and its value to the parameter list at the given index.
   *
   * @param paramIndex
   *          The index containing the parameter list of this function
   * @param value
   *          The value to apply
   */
  public void setParameterValueAt(int paramIndex, double value)
  {
    AbstractVariable a_param = parameters.get(paramIndex);
    double prev_val = a_param.getValue();
    a_param.setValue(value);
    LOGGER.info("> setParameterValueAt(): Changed param: " + a_param.getName()  + "=" + a_param.getValue()  
                  + " (prev. val. => " + prev_val + ")");
  }

  /**
   * Set a parameter or variable and its value to the parameter list at the given index.
   *
   * @param index
   *          The index containing the parameter list of this function
   * @param value
   *          The value to apply
   */
  public void setVarOrParamValueAt(int index, double value)
  {
    // e.g. with 2 parameters, index 3 sets variables[1].
    if (isParameterAt(index))
      setParameterValueAt(index, value);
    else
      setVariableValueAt(index - parameters.size(), value);
  }

  /**
   * Set the given variable, to the given index in the variables list of this function, with the value 0.0.
   *
   * @param varIndex
   *          The index containing the variables list of this function
   * @param var
   *          The variable to set
   */
  public void setVariableAt(int varIndex, AbstractVariable var)
  {
    setVariableAt(varIndex, var, 0.0);
  }

  /**
   * Set the given variable, to the given index in the variables list of this function.
   *
   * @param varIndex
   *          The index containing the variables list of this function
   * @param var
   *          The variable to set
   * @param value
   *          The value to apply to this variable (ignored for constant variables).
   */
  public void setVariableAt(int varIndex, AbstractVariable var, double value)
  {
    // As in setVariable, var takes the name of the variable it replaces, so the map entry is
    // overwritten in place rather than left beside a new one.
    var.setName(variables.get(varIndex).getName());
    variables.set(varIndex, var);
    variablesMap.put(var.getName(), var);

    // prev_val is the incoming variable's own value before setValue, not the replaced one's.
    double prev_val = var.getValue();

    if ( !(var instanceof ConstVariable))
    {
      var.setValue(value);
    }
    LOGGER.info("> setVariableAt(): Changed var: " + var.getName() + "=" + var.getValue() 
                  + " (prev. val. => " + prev_val + ")");
  }

  /**
   * Replace the variable with the given name, with the value 0.0.
   *
   * @param varName
   *          The name of the variable to set
   * @param var
   *          The variable to set
   */
  public void setVariable(String varName, AbstractVariable var)
  {
    setVariable(varName, var, 0.0);
  }

  /**
   * Replace the variable with the given name.
   *
   * @param varName
   *          The name of the variable to set
   * @param var
   *          The variable to set
   * @param value
   *          The value to apply to this variable (ignored for constant variables)
   */
  public void setVariable(String varName, AbstractVariable var, double value)
  {
    // The name is looked up in the combined map but matched only among variables, so a parameter's
    // name gives -1 and the error branch.
    int varIndex = variables.indexOf(getVariable(varName));

    if (varIndex < 0)
    {
      // Pushes error 13 with ERROR status; nothing changes and execution continues.
      ErrorStack errorStack = ErrorStack.getInstance();
      errorStack
          .pushError(new RuntimeError(null, 13, ErrorStatus.ERROR, MutableVarsFunction.class.getSimpleName() 
                            + "()", "Variable named '"
              + varName + "' for function '" + getIndex() + "' (" + getTechnicalNaming() + ")" + " could not be found!"));
    }
    else
    {
      // Renaming var to varName keeps the map key the same, so the old entry is overwritten rather
      // than left beside the new one.
      var.setName(varName);
      variables.set(varIndex, var);
      variablesMap.put(var.getName(), var);
  
      double prev_val = var.getValue();
      if ( !(var instanceof ConstVariable))
      {
        var.setValue(value);
      }
      LOGGER.info("> setVariable(): Changed var: " + var.getName() + "=" + var.getValue() + " (prev. val. => " + prev_val + ")");
    }
  }

  /**
   * Replace the variable or parameter with the given name, with the value 0.0.
   *
   * @param varName
   *          The name of the variable/parameters to set
   * @param var
   *          The variable to set
   */
  public void setVarOrParam(String varName, AbstractVariable var)
  {
    setVarOrParam(varName, var, 0.0);
  }

  /**
   * Replace the variable or parameter with the given name.
   *
   * @param varName
   *          The name of the variable/parameters to set
   * @param var
   *          The variable to set
   * @param value
   *          The value to apply to this variable (ignored for constant variables)
   */
  public void setVarOrParam(String varName, AbstractVariable var, double value)
  {
    // index is into the combined list, parameters first, so parameters.set(index) and
    // variables.set(index - parameters.size()) hit the matching slot.
    int index = getAllVariables().indexOf(getVariable(varName));

    if (index < 0)
    {
      ErrorStack errorStack = ErrorStack.getInstance();
      errorStack
          .pushError(new RuntimeError(null, 13, ErrorStatus.ERROR, MutableVarsFunction.class.getSimpleName() 
                            + "()", "Variable named '"
              + varName + "' for function '" + getIndex() + " (" + getTechnicalNaming() + ")" + " could not be found!"));
    }
    else
    {
      if (isParameterAt(index))
        parameters.set(index, var);
      else
        variables.set(index - parameters.size(), var);

      var.setName(varName);
      variablesMap.put(var.getName(), var);

      double prev_val = var.getValue();

      if ( !(var instanceof ConstVariable))
      {
        var.setValue(value);
      }
      LOGGER.info("> setVarOrParam(): Changed var (" + var.getTechnicalNaming() + "): " + var.getName() + "=" 
                    + var.getValue() + " (prev. val. => " + prev_val + ")");
    }
  }

  public double compute()
  {
    // Evaluates with every parameter and variable in map order, parameters first.
    return compute(getAllVariables());
  }
}
