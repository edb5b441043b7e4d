package fr.callalin.cefe.phelib2.model.functions.impl.generic;

import fr.callalin.cefe.phelib2.errors.ErrorStack;
import fr.callalin.cefe.phelib2.errors.ErrorStatus;
import fr.callalin.cefe.phelib2.errors.RuntimeError;
import fr.callalin.cefe.phelib2.model.functions.AbstractFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.ChuineFunction;
import fr.callalin.cefe.phelib2.model.phases.Phase;

/**
 * A factory for building functions. Mainly based on a switch to instantiate a
 * given function.
 *
 */
@Deprecated
public class FunctionFactory {

	/**
	 * Builds a function from its name and an argument array holding a Phase then a Double weight.
	 * Returns null unless the array has exactly two entries, the weight is not null and both casts succeed.
	 */
	public static AbstractFunction getFunction(String functionName, Object[] args) {
		AbstractFunction function = null;

		Phase phase = null;
		double weight = 1.0;
		if (args.length != 2 || args[1] == null) {
			return null;
		}
		boolean args_ok = true;
		try {
			phase = (Phase) args[0];
			weight = (Double) args[1];
		} catch (ClassCastException cce) {
			args_ok = false;
		}

		if (!args_ok) {
			return null;
		}

		// Only "Chuine" is known. Any other name pushes a fatal error and yields null.
		switch (functionName) {

		case "Chuine": {
			ChuineFunction f = new ChuineFunction(phase);
			f.setWeight(weight);
			return f;
		}

		default: {
			function = null;

			ErrorStack errorStack = ErrorStack.getInstance();
			errorStack.pushError(
					new RuntimeError(null, 3, ErrorStatus.FATAL, FunctionFactory.class.getSimpleName() + "." + "getFunction",
							"Couldn't find a function named '" + functionName + "'!"));
			break;
		}
		}

		return function;
	}

}
