package fr.callalin.cefe.phelib2.model.functions.linkers.impl;

import fr.callalin.cefe.phelib2.model.functions.linkers.FunctionLinkMode;
import fr.callalin.cefe.phelib2.model.functions.linkers.FunctionLinker;

/**
 * Linker of a function and a phase with an additive relationship.
 * 
 *	<p>
 * The function is taken into account during the computation of the state of
 * the associated phase. This contribution is always added to the current
 * state of the phase, no matter when computed during the day.
 */
public class AdditiveFunctionLinker extends FunctionLinker {

	/**
	 * Compute the contribution of the associated function to the state of the phase.
	 *  
	 *	<p>
	 *	The new contribution of the function to the state of the phase is always
	 *	added to the current one. The function always contributes to the computation
	 *	of the phase state no matter when it is computed during the day.
	 * 
	 * @return The value of the contribution of the associated function to the state of
	 * 		   the phase depending on an additive relationship with that phase.
	 */
	@Override
	public double compute() {
		assert (function != null && phase != null);
		// The contribution is the function value scaled by its weight.
		double func_sum = function.compute()*function.getWeight();
		// Adds to the running phase state left by earlier linkers, so the order of linkers within
		// the phase matters.
		phase.setCurrentTempState(phase.getCurrentTempState() + func_sum);
		// The temp state is set before actualize so that actualize sees this step's weighted
		// value.
		function.setCurrentTempState(func_sum);
		function.actualize();
		// Returns the weighted contribution, not the new phase state.
		return func_sum;
	}

	@Override
	public FunctionLinkMode getLinkMode() {
		return FunctionLinkMode.ADDITIVE;
	}

}
