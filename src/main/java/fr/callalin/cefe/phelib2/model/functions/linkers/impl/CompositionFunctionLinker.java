package fr.callalin.cefe.phelib2.model.functions.linkers.impl;

import fr.callalin.cefe.phelib2.errors.ErrorStack;
import fr.callalin.cefe.phelib2.errors.ErrorStatus;
import fr.callalin.cefe.phelib2.errors.RuntimeError;
import fr.callalin.cefe.phelib2.model.functions.linkers.FunctionLinkMode;
import fr.callalin.cefe.phelib2.model.functions.linkers.FunctionLinker;
import fr.callalin.cefe.phelib2.model.phases.linkers.impl.CompositionPhaseLinker;

/**
 * Linker of a function and a phase with a composition relationship.
 *
 * 	<p>
 * The function is taken into account during the computation of the state of the
 * associated phase. The new value contributes to the current state of the phase
 * by substitution.
 */
public class CompositionFunctionLinker extends FunctionLinker {

	/**
	 * Compute the contribution of the associated function to the state of the phase.
	 *  
	 *	<p>
	 *	The new contribution of the function to the state of the phase is always
	 *	substituted to the current one. The function always contributes to the computation
	 *	of the phase state no matter when it is computed during the day.
	 * 
	 * @return The value of the contribution of the associated function to the state of
	 * 		   the phase depending on a composition relationship with that phase.
	 */
	@Override
	public double compute() {
		assert (function != null && phase != null);
		assert function.hasSubstitutableVariable();
		
		// Execution continues after the error is pushed. The substitution below still uses
		// whatever getSubstitutableVarIndex returns.
		if(!function.hasSubstitutableVariable()) {
			ErrorStack 	errorStack 	= ErrorStack.getInstance();
			RuntimeError error 		= new RuntimeError(null, 13, ErrorStatus.ERROR, CompositionPhaseLinker.class.getSimpleName()+"()",
																"No substitution variable for function '"+function.getIndex()+"'!"
																+" Maybe call 'MutableVarsFunction.setSubstitutableVarIndex(idx)' first...");
			errorStack.pushError(error);
		}
		
		// x is the phase state built by the preceding linkers, and it becomes the function's
		// input.
		double x = phase.getCurrentTempState();
		
		// get this previous contribution from the phase current temp state attribute
		function.setVarOrParamValueAt(function.getSubstitutableVarIndex(), x);		
		
		// contrib is now: f(x = this previous contribution)
		double func_sum = function.compute()*function.getWeight();
		
		// Replaces the phase state instead of combining with it. For example, with state 3, f(x) =
		// 2x and weight 0.5, the new state is 3.
		phase.setCurrentTempState(func_sum);
		function.setCurrentTempState(func_sum);
		// Actualize runs after the temp state holds this step's value.
		function.actualize();
		
		return func_sum;
	}

	@Override
	public FunctionLinkMode getLinkMode() {
		return FunctionLinkMode.COMPOSITION;
	}
}
