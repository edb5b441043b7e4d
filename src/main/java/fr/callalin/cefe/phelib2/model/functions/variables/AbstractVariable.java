/*
 * Base type for the named numeric inputs that model functions read. Each subclass decides how
 * getValue produces a number, while the shared value field either holds a stored number or caches
 * the last computed one. A variable can be handed to a MutableVarsFunction after construction
 * through setFunction. getTechnicalNaming and toString both derive their text from the concrete
 * subclass.
 */
package fr.callalin.cefe.phelib2.model.functions.variables;

import fr.callalin.cefe.phelib2.model.functions.MutableVarsFunction;
import fr.callalin.cefe.phelib2.utils.XMLSerializable;

import java.io.Serializable;

public abstract class AbstractVariable implements XMLSerializable, Serializable {

  private static final long serialVersionUID = -6880357108629758737L;

  /**
   * Owning function, null until setFunction is called; nothing in this class reads it.
   */
  protected MutableVarsFunction function = null;

  /**
   * Simple and Const variables return this field directly, whereas computed subclasses overwrite
   * it with each result they produce.
   */
  protected double value;

  private String name;

  protected AbstractVariable() {}

  /**
   * we thus have the possibility to add the variable to a function afterwards
   */
  public void setFunction(MutableVarsFunction function) {
    this.function = function;
  }

  public abstract double getValue();

  public void setValue(double value) {
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public String getTechnicalNaming() {
    String className = this.getClass().getSimpleName();

    // Strips the simple class name at "Variable", e.g. ClimateVariable gives "Climate", the same
    // string VariableFactory accepts for that type; a class name without "Variable" makes indexOf
    // return -1 and substring throw.
    return className.substring(0, className.indexOf("Variable"));
  }

  @Override
  public String toString() {
    // Calls getValue, so printing a computed variable triggers its computation and updates the
    // cached value.
    return getName() + "=" + getValue();
  }

}
