package fr.callalin.cefe.phelib2.model.functions.linkers.impl;

import fr.callalin.cefe.phelib2.model.functions.linkers.FunctionLinkMode;
import fr.callalin.cefe.phelib2.model.functions.linkers.FunctionLinker;

import java.util.logging.Logger;

/**
 * This class holds a series of methods that allows to correctly compute the state of 
 * a phase, taking into account the sum of the phase functions' contributions at the 
 * end of each day.
 */
public class SumMultiplicativeFunctionLinker extends FunctionLinker {
	
    private static Logger LOGGER = Logger.getLogger(SumMultiplicativeFunctionLinker.class.getName());
	
	
	/**
	 * Compute the contribution of the associated function to the state of the phase.
	 *  
	 *	<p>
	 *	The new contribution of the function to the state of the phase is always
	 *	multiplied to the current one. The function always contributes to the computation
	 *	of the phase state no matter when it is computed during the day.
	 * 
	 * @return The value of the contribution of the associated function to the state of
	 * 		   the phase depending on a multiplication with that phase.
	 */
	@Override
	public double compute() {
		assert (function != null && phase != null);
		// store the contribution in the function's temporary state, then multiply
		// the phase by the function's actualized state
		double func_sum = function.compute()*function.getWeight();

		// Actualize runs after the temp state holds this step's weighted value.
		function.setCurrentTempState(func_sum);
		function.actualize();
		double func_contrib = function.getActualState();

		// The phase is multiplied by the actualized state, not by the raw weighted value, so a
		// zero actual state zeroes the phase.
		phase.setCurrentTempState(phase.getCurrentTempState() * func_contrib);

		// Returns the actualized state, not this step's raw weighted value.
		return func_contrib;
	}

	@Override
	public FunctionLinkMode getLinkMode() {
		return FunctionLinkMode.SUM_MULTIPLICATIVE;
	}

}
