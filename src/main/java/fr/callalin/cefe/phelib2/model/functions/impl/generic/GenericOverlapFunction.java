package fr.callalin.cefe.phelib2.model.functions.impl.generic;

import fr.callalin.cefe.phelib2.model.functions.BadFunctionException;
import fr.callalin.cefe.phelib2.model.functions.OverlapFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.math.AbstractMathFunction;
import fr.callalin.cefe.phelib2.model.functions.variables.AbstractVariable;
import fr.callalin.cefe.phelib2.utils.MiscUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * An overlap function that delegates to a math function loaded by name.
 */
public class GenericOverlapFunction extends OverlapFunction {
	private static final long serialVersionUID = 5855859398827943445L;

	AbstractMathFunction mathUnit;

	/**
	 * Only the parameters of the math function are registered.
	 * 
	 * @param mathFunctionName the prefix of the math function class name
	 */
	public GenericOverlapFunction(String mathFunctionName) throws BadFunctionException {
		try {
			// Any reflection failure becomes a BadFunctionException. An instance whose constructor
			// completes therefore always holds a mathUnit.
			Class<?> clz = Class.forName("fr.callalin.cefe.phelib2.model.functions.impl.math." + mathFunctionName + "MathFunction");
			Constructor<?> constructor = clz.getConstructor();
			mathUnit = (AbstractMathFunction) constructor.newInstance();

			// Only the entries flagged as parameters are registered, each at 0.0.
			for (int i = 0; i < mathUnit.getVariablesNames().length; i++) {
				if (mathUnit.getIsParameter()[i]) {
					addParameter(0.0, mathUnit.getVariablesNames()[i]);
				}
			}
		} catch (ClassNotFoundException | NoSuchMethodException | SecurityException | InstantiationException
				| IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			throw new BadFunctionException(
					"Math function with name '" + mathFunctionName + "' could not be created: it does not exist (not implemented).");
		}
	}

	/**
	 * Values follow the math function's input order. One value is read per registered entry, and a
	 * shorter array throws ArrayIndexOutOfBoundsException. The input that is not a parameter goes
	 * to the one variable, x0.
	 */
	public GenericOverlapFunction(String mathFunctionName, double[] variablesValues) {
		this(mathFunctionName);

		for (int i = 0; i < this.getAllVariables().size(); i++) {
			if (mathUnit.getIsParameter()[i]) {
				this.getParameter(mathUnit.getVariablesNames()[i]).setValue(variablesValues[i]);
			} else {
				this.getVariable(0).setValue(variablesValues[i]);
			}
		}
	}

	@Override
	public double compute(double[] vars) {
		return this.mathUnit.compute(true, vars);
	}

	/**
	 * The values go in the math function's own getVariablesNames() order; the one variable, x0,
	 * fills the one slot that is not a parameter.
	 */
	@Override
	public double compute(List<AbstractVariable> vars) {
		return this.mathUnit.compute(true, MiscUtils.variablesToArray(vars, mathUnit.getVariablesNames(), mathUnit.getIsParameter()));
	}

	@Override
	public String getDisplayName() {
		// Adds a suffix so the display name differs from the same math function used elsewhere.
		return mathUnit.getDisplayName() + " overlap.";
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public String getComputingReport() {
		return null;
	}

	@Override
	public String getTechnicalNaming() {
		return mathUnit.getTechnicalNaming();
	}

}
