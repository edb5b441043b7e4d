package fr.callalin.cefe.phelib2.model.functions.linkers.impl;

import fr.callalin.cefe.phelib2.model.functions.linkers.FunctionLinkMode;
import fr.callalin.cefe.phelib2.model.functions.linkers.FunctionLinker;

import java.util.logging.Logger;

/**
 * This class holds a series of methods that allows to correctly compute the state of 
 * a phase, taking into account the sum of the phase functions' contributions at the 
 * end of each day.
 */
public class SumAdditiveFunctionLinker extends FunctionLinker {
	
    private static Logger LOGGER = Logger.getLogger(SumAdditiveFunctionLinker.class.getName());
	
	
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
		double func_sum = function.compute()*function.getWeight();
		
		// store the contribution in the function's temporary state, then add
		// the function's actualized state to the phase
		function.setCurrentTempState(func_sum);
		// Unlike AdditiveFunctionLinker, the phase receives the function's actual state after
		// actualize, not this step's raw weighted value.
		function.actualize();
		
		double func_contrib = function.getActualState();
		// The added amount is the actualized state, so it depends on what actualize keeps between
		// calls.
		phase.setCurrentTempState(phase.getCurrentTempState() + func_contrib);
		
		// Returns the actualized state, not the raw weighted value.
		return func_contrib;
	}

	@Override
	public FunctionLinkMode getLinkMode() {
		return FunctionLinkMode.SUM_ADDITIVE;
	}

}
