/*
 * Adapts a math function, loaded by reflection from its class-name prefix, to an interpolation
 * function with a period. Unlike the atomic wrapper, it registers no parameters or variables. List
 * values are converted with the one-argument MiscUtils.variablesToArray, with no names or flags
 * passed. The display name adds " interpol." to the math function's name.
 */
package fr.callalin.cefe.phelib2.model.functions.impl.generic;

import fr.callalin.cefe.phelib2.model.functions.InterpolationFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.math.AbstractMathFunction;
import fr.callalin.cefe.phelib2.model.functions.variables.AbstractVariable;
import fr.callalin.cefe.phelib2.utils.MiscUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

@Deprecated
public class GenericInterpolationFunction extends InterpolationFunction {

	private AbstractMathFunction mathUnit;

	public GenericInterpolationFunction(String mathFunctionName) {
		// Uses the inherited DEFAULT_PERIOD.
		this(DEFAULT_PERIOD, mathFunctionName);
	}

	public GenericInterpolationFunction(int period, String mathFunctionName) {
		// The period is set before loading, so it is kept even when loading fails.
		this.setPeriod(period);

		try {
			Class<?> clz = Class.forName("fr.callalin.cefe.phelib2.model.functions.impl.math." + mathFunctionName + "MathFunction");
			Constructor<?> constructor = clz.getConstructor();
			mathUnit = (AbstractMathFunction) constructor.newInstance();

		} catch (ClassNotFoundException | NoSuchMethodException | SecurityException | InstantiationException
				| IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			// On failure the error is only printed and mathUnit stays null.
			e.printStackTrace();
		}
	}

	@Override
	public double compute(double[] vars) {
		return this.mathUnit.compute(true, vars);
	}

	@Override
	public double compute(List<AbstractVariable> vars) {
		return this.mathUnit.compute(true, (MiscUtils.variablesToArray(vars)));
	}

	@Override
	public String getDisplayName() {
		return mathUnit.getDisplayName() + " interpol.";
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
