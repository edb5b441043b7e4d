package fr.callalin.cefe.phelib2.model.functions.impl.math;

import fr.callalin.cefe.phelib2.errors.ErrorStack;
import fr.callalin.cefe.phelib2.errors.ErrorStatus;
import fr.callalin.cefe.phelib2.errors.RuntimeError;

import java.io.Serializable;

/**
 * This interface is responsible to model any math function.
 *
 */
public abstract class AbstractMathFunction implements Serializable {

	/**
	 * Used to compute the function when the values are ordered appropriately (i.e.,
	 * when the right order for a given implementation is applied).
	 * 
	 * @param vars the values for all variables (no more variables-parameters
	 *             distinction)
	 * @return the result of the function for these variables
	 */
	public abstract double compute(double... vars);

	/**
	 * Each function must have an name for its implementation.
	 * 
	 * @return the name of the function implementation
	 */
	public abstract String getDisplayName();

	/**
	 * Names of all inputs, in the order compute() reads them. Its length must equal
	 * getNumberOfExpectedVariables().
	 */
	public abstract String[] getVariablesNames();

	/**
	 * Flags aligned by index with getVariablesNames(). True marks a parameter, false a variable.
	 */
	public abstract boolean[] getIsParameter();

	/**
	 * Mapping between 'variables' and 'parameters', because some functions have
	 * parameters!!
	 * 
	 * For instance, the following function has 2 't.' (variables) and 3 'p.'
	 * (parameters):
	 * 
	 * f(t1,t2,p1,p2,p3) = (t1+t2).p1 - p2 + p3
	 * 
	 * @return The number of variables and parameters for the simulation.
	 */
	public abstract int getNumberOfExpectedVariables();

	public abstract String getDescription();

	/**
	 * Computes the function, optionally checking the number of given values
	 * first.
	 * 
	 * @param checkVars whether the values count is checked before computing
	 * @param vars      the values for all variables
	 * @return the result of the function for these variables
	 */
	public double compute(boolean checkVars, double... vars) {
		// A mismatch only pushes errors, and the computation still runs afterwards. A short array
		// can therefore still fail inside the implementation.
		if (checkVars) {
			checkNbVariables(vars);
		}

		return compute(vars);
	}

	/**
	 * Pushes a fatal error for each size mismatch between the given values, the
	 * variables names and the parameter flags.
	 * 
	 * @param vars the values for all variables
	 */
	public void checkNbVariables(double... vars) {
		// These asserts act only when assertions are enabled. The checks below push one fatal
		// error per mismatch and never throw.
		assert (vars.length == getNumberOfExpectedVariables());
		assert (this.getVariablesNames().length == getNumberOfExpectedVariables());

		if (vars.length != getNumberOfExpectedVariables()) {
			ErrorStack errorStack = ErrorStack.getInstance();
			errorStack.pushError(new RuntimeError(null, 3, ErrorStatus.FATAL, this.getClass().getSimpleName() + "." + "compute()",
					"Required " + getNumberOfExpectedVariables() + " variables" + " (found: " + vars.length + ")!"));
		}

		if (this.getVariablesNames().length != getNumberOfExpectedVariables()) {
			ErrorStack errorStack = ErrorStack.getInstance();
			errorStack.pushError(new RuntimeError(null, 3, ErrorStatus.FATAL, this.getClass().getSimpleName() + "." + "compute()",
					"Required " + getNumberOfExpectedVariables() + " variables names" + " (found: " + this.getVariablesNames().length + ")!"));
		}

		if (this.getIsParameter().length != getNumberOfExpectedVariables()) {
			ErrorStack errorStack = ErrorStack.getInstance();
			errorStack.pushError(new RuntimeError(null, 3, ErrorStatus.FATAL, this.getClass().getSimpleName() + "." + "compute()",
					"Required " + getNumberOfExpectedVariables() + " 'isParameter' status" + " (found: " + this.getIsParameter().length + ")!"));
		}
	}

	/**
	 * Counts the true flags. For AffineMathFunction this gives 2.
	 */
	public int getParametersCount() {
		int cnt = 0;

		for (boolean isParam : this.getIsParameter()) {
			if (isParam)
				cnt++;
		}

		return cnt;
	}

	/**
	 * For Affine2MathFunction, 5 flags with 3 parameters leave 2 variables.
	 */
	public int getVariablesCount() {
		return this.getIsParameter().length - getParametersCount();
	}

	public String getTechnicalNaming() {
		// Strips the "MathFunction" suffix, so "Affine2MathFunction" gives "Affine2". A class name
		// without that text makes indexOf return -1, and substring throws.
		return this.getClass().getSimpleName().substring(0, this.getClass().getSimpleName().indexOf("MathFunction"));
	}

}
