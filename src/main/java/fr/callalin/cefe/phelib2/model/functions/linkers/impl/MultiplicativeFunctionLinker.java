package fr.callalin.cefe.phelib2.model.functions.linkers.impl;

import fr.callalin.cefe.phelib2.model.functions.linkers.FunctionLinkMode;
import fr.callalin.cefe.phelib2.model.functions.linkers.FunctionLinker;

/**
 * 
 * Linker of a function and a phase with a multiplicative relationship.
 * 
 *	<p> 
 * The function is taken into account during the computation of the state of
 * the associated phase. This contribution is always multiplied by the current
 * state of the phase, no matter when computed during the day.
 */

public class MultiplicativeFunctionLinker extends FunctionLinker
{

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
		double func_sum = function.compute()*function.getWeight();
		// Multiplies into the phase state, so a zero state or a zero weight leaves the phase at 0.
		// For example, state 4, value 0.5 and weight 1 give 2.
		phase.setCurrentTempState(phase.getCurrentTempState() * func_sum);
		function.setCurrentTempState(func_sum);
		// Actualize runs after the temp state holds this step's weighted value.
		function.actualize();
		return func_sum;
	}

	@Override
	public FunctionLinkMode getLinkMode() {
		return FunctionLinkMode.MULTIPLICATIVE;
	}

}
