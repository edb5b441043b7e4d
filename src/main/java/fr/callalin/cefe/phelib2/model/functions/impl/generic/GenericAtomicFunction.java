/*
 * Wraps a math function, chosen by name and loaded by reflection, as an atomic function of a
 * phase. The two-argument constructor registers one entry per math input, in the math function's
 * order, as a parameter or a variable according to getIsParameter(), each starting at 0.0. The
 * varargs constructor then fills those entries from the given values. compute orders list values
 * by the math function's getVariablesNames() and, for hourly functions, sums 24 hourly
 * evaluations. Display name, description and technical naming come from the wrapped math function.
 */
package fr.callalin.cefe.phelib2.model.functions.impl.generic;

import fr.callalin.cefe.phelib2.errors.ErrorStack;
import fr.callalin.cefe.phelib2.errors.ErrorStatus;
import fr.callalin.cefe.phelib2.errors.RuntimeError;
import fr.callalin.cefe.phelib2.model.functions.AtomicFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.math.AbstractMathFunction;
import fr.callalin.cefe.phelib2.model.functions.variables.AbstractVariable;
import fr.callalin.cefe.phelib2.model.functions.variables.impl.HourlyClimateVariable;
import fr.callalin.cefe.phelib2.model.phases.Phase;
import fr.callalin.cefe.phelib2.utils.MiscUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class GenericAtomicFunction extends AtomicFunction {
	private static final long serialVersionUID = 1852290123382177743L;

	/**
	 * Set once in the constructor; if reflection fails it stays null and no parameters or
	 * variables are registered.
	 */
	private AbstractMathFunction mathUnit;

	public GenericAtomicFunction(Phase phase, String mathFunctionName) {
		super(phase);

		try {
			// The class name is built from the prefix, so "Chuine" loads ChuineMathFunction from
			// the math package; that class needs a public no-argument constructor.
			Class<?> clz = Class.forName("fr.callalin.cefe.phelib2.model.functions.impl.math." + mathFunctionName + "MathFunction");
			Constructor<?> constructor = clz.getConstructor();
			mathUnit = (AbstractMathFunction) constructor.newInstance();

			// Registration follows the math function's input order, so Chuine gives parameters a,
			// b, c and then variable x.
			for (int i = 0; i < mathUnit.getVariablesNames().length; i++) {
				if (mathUnit.getIsParameter()[i]) {
					addParameter(0.0, mathUnit.getVariablesNames()[i]);
				} else {
					addVariable(0.0, mathUnit.getVariablesNames()[i]);
				}
			}
		} catch (ClassNotFoundException | NoSuchMethodException | SecurityException | InstantiationException
				| IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			// Any reflection failure is only printed, and construction goes on with no math unit.
			e.printStackTrace();
		}
	}

	public GenericAtomicFunction(Phase phase, String mathFunctionName, double... variablesValues) {
		this(phase, mathFunctionName);

		// Set the values...
		assert this.getAllVariables().size() == variablesValues.length;
		// The assert runs only with assertions enabled, so this check is what stops a wrong count;
		// on a mismatch every value stays 0.0.
		if (this.getAllVariables().size() != variablesValues.length) {
			ErrorStack errorStack = ErrorStack.getInstance();
			errorStack.pushError(new RuntimeError(null, 3, ErrorStatus.FATAL,
					GenericAtomicFunction.class.getSimpleName() + "." + "GenericAtomicFunction()",
					"Couldn't set the values for all variables! Please try 'GenericAtomicFunction(Phase phase, String mathFunctionName)' constructor instead..."));
			return;
		}
		// Entries are looked up by name, with the name and flag read at the same index as the
		// value, so values must follow getVariablesNames(). For Chuine, (1, 2, 3, 10) sets a=1,
		// b=2, c=3 and x=10.
		for (int i = 0; i < this.getAllVariables().size(); i++) {
			if (mathUnit.getIsParameter()[i]) {
				this.getParameter(mathUnit.getVariablesNames()[i]).setValue(variablesValues[i]);
			} else {
				this.getVariable(mathUnit.getVariablesNames()[i]).setValue(variablesValues[i]);
			}
		}
	}

	@Override
	public double compute(double[] vars) {
		// In the hourly path, vars is ignored. The result is the sum, over hours 1 to 24, of the math
		// function on the current values, with one call per HourlyClimateVariable per hour.
		if (isHourly()) {
			// The hour is incremented before use, so the loop runs for hours 1 to 24.
			int hour = 0;
			double forcing = 0;
			do {
				hour++;
				for (int i = 0; i < getVariables().size(); i++) {
					AbstractVariable v = getVariables().get(i);

					if (v instanceof HourlyClimateVariable) {
						((HourlyClimateVariable) v).setHour(hour);
						forcing += this.mathUnit.compute(true, mathInputs(getAllVariables()));
					}
				}
			} while (hour < 24);
			return forcing;
		}
		// The count is checked against the math function before computing.
		return this.mathUnit.compute(true, vars);
	}

	@Override
	public double compute(List<AbstractVariable> vars) {
		// In the hourly path the converted array is built but then ignored.
		return compute(mathInputs(vars));
	}

	/**
	 * The values in the math function's own getVariablesNames() order.
	 */
	private double[] mathInputs(List<AbstractVariable> vars) {
		return MiscUtils.variablesToArray(vars, mathUnit.getVariablesNames(), mathUnit.getIsParameter());
	}

	@Override
	public String getDisplayName() {
		return mathUnit.getDisplayName();
	}

	@Override
	public String getDescription() {
		return mathUnit.getDescription();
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
