package fr.callalin.cefe.phelib2.model.functions.linkers.impl;

import fr.callalin.cefe.phelib2.errors.ErrorStack;
import fr.callalin.cefe.phelib2.errors.ErrorStatus;
import fr.callalin.cefe.phelib2.errors.RuntimeError;
import fr.callalin.cefe.phelib2.model.functions.AtomicFunction;
import fr.callalin.cefe.phelib2.model.functions.linkers.FunctionLinkMode;
import fr.callalin.cefe.phelib2.model.functions.linkers.FunctionLinker;
import fr.callalin.cefe.phelib2.model.phases.linkers.impl.CompositionPhaseLinker;

import java.util.logging.Logger;

/**
 * This class holds a series of methods that allows to correctly compute the state of 
 * a phase, taking into account the sum of the phase functions' contributions at the 
 * end of each day.
 */
public class SumCompositionFunctionLinker extends FunctionLinker {
	
	private static Logger LOGGER = Logger.getLogger(SumCompositionFunctionLinker.class.getName());
	

	@Override
	public double compute() {
		assert (function != null && phase != null);
		assert function.hasSubstitutableVariable();
		
		if(!function.hasSubstitutableVariable()) {
			ErrorStack 	errorStack 	= ErrorStack.getInstance();
			RuntimeError error 		= new RuntimeError(null, 13, ErrorStatus.ERROR, CompositionPhaseLinker.class.getSimpleName()+"()",
																"No substitution variable for function '"+function.getIndex()+"'!"
																+" Maybe call 'MutableVarsFunction.setSubstitutableVarIndex(idx)' first...");
			errorStack.pushError(error);
		}
		
		// The function index must be positive, because the scan below reads from index - 1
		// downward.
		assert (function.getIndex() > 0);
		
		// go back through the list of functions to find the last
		// composition linker, which starts the current computation interval
		int end   = function.getIndex();
		int start = end-1;
		// Stops at the nearest earlier composition linker, which opens the interval, or at the
		// phase's first function when there is none. The interval excludes the current function.
		for(; start > 0; start--) {
			AtomicFunction cur_prev_func = phase.getFunctions().get(start);
			if( (cur_prev_func.getFunctionLinker() instanceof CompositionFunctionLinker) ||
				(cur_prev_func.getFunctionLinker() instanceof SumCompositionFunctionLinker) ) {
				break;
			}
		}
		
		// Folds left to right with no precedence. For example, actual states 2 (composition), 3
		// (additive) and 4 (multiplicative) give x = (2 + 3) * 4 = 20.
		double x = 0;
		for(int i = start; i < end; i++) {
			AtomicFunction cur_prev_func = phase.getFunctions().get(i);

			if(i == start) {
				// add the first value
				x += cur_prev_func.getActualState();
			} else if ( (cur_prev_func.getFunctionLinker() instanceof AdditiveFunctionLinker) ||
						(cur_prev_func.getFunctionLinker() instanceof SumAdditiveFunctionLinker) )	{
				// values of additive linkers are added
				x += cur_prev_func.getActualState();
			} else {
				// for all other cases(multiplicative or composite) the value is multiplied to the intermediate contribution
				x *= cur_prev_func.getActualState();
			}
		}

		// compute the new value from the linking function using the previous contribution as data
		// value 'x' is now substituted to the variable of index substitutableVarIdx and provided for 
		// the next linked function contribution when computed using composition
		function.setVarOrParamValueAt(function.getSubstitutableVarIndex(), x);		

		// contrib is now: f(x = this previous contribution)
		double func_sum = function.compute()*function.getWeight();
		// Replaces the phase state with f(x) times the weight, as CompositionFunctionLinker does.
		phase.setCurrentTempState(func_sum);
		function.setCurrentTempState(func_sum);
		function.actualize();

		return func_sum;
	}

	@Override
	public FunctionLinkMode getLinkMode() {
		return FunctionLinkMode.SUM_COMPOSITION;
	}

}
