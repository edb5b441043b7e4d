package fr.callalin.cefe.phelib2.model.functions;

import fr.callalin.cefe.phelib2.model.functions.variables.AbstractVariable;

/**
 * An Abstract function which forms the basis of all evaluable overlap functions.
 * The main characteristic of these functions is that they are defined using only one variable (@see
 * {@link AbstractVariable}).
 *
 */
public abstract class OverlapFunction extends SingleVariableFunction
{

  /**
   * Create an overlap function with its single default variable and no parameters.
   */
  public OverlapFunction()
  {
    super();
  }

  /**
   * Create an overlap function with the given parameters.
   *
   * @param params
   *          to compute the main definition of this function.
   */
  public OverlapFunction(AbstractVariable... params)
  {
    // Each instance therefore has its variable named x0, with the given parameters named x1, x2
    // and so on.
    super(params);
  }

}
