package fr.callalin.cefe.phelib2.model.functions;

import fr.callalin.cefe.phelib2.model.functions.variables.AbstractVariable;

import java.util.List;

/**
 * An Abstract function forms the basis of every phenological function.
 *
 */
public interface AbstractFunction
{
  /**
   * Give an array of double, this function substitute each of its variables <tt>x0...x[n]</tt>
   * before evaluating the function.
   * Given parameters has to respect the specified number of parameters contained in the function.
   *
   * @param params
   *            The parameter used to compute the function.
   * @return Evaluation of the function.
   */
  public double compute(double[] params);

  /**
   * Give an list of <tt>AbstractVariables</tt>, this function substitutes each of its variables <tt>x0...x[n]</tt>
   * before evaluating the function.
   * Given variables in the parameter has to respect the specified variable types of the function.
   *
   * @param validVariables
   *            The variables used to compute the function.
   * @return Evaluation of the function.
   */
  public double compute(List<AbstractVariable> validVariables);

  /**
   * Getter for the display name of the function.
   *
   * @return the display name of this function
   */
  public String getDisplayName();

  /**
   * Slightly expanded information giving more exhaustive information about the function (i.e. acronym of the name).
   *
   * @return the technical name of this function
   */
  public String getTechnicalNaming();

  /**
   * Detailed information about this function.
   *
   * @return The description of this function.
   */
  public String getDescription();

  /**
   * Getter of the computing report of this function.
   *
   * @return the computing report for this function.
   */
  public String getComputingReport();
}
