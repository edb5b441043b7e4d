/*
 * Links a phase to the one before it by writing the overlap value into a variable of the phase's
 * first function. Three checks run in order (a first function exists, it has a substitutable
 * variable, an overlap function exists), and each failure pushes an error and returns before
 * anything changes.
 */
package fr.callalin.cefe.phelib2.model.phases.linkers.impl;

import fr.callalin.cefe.phelib2.errors.ErrorStack;
import fr.callalin.cefe.phelib2.errors.ErrorStatus;
import fr.callalin.cefe.phelib2.errors.RuntimeError;
import fr.callalin.cefe.phelib2.model.functions.AtomicFunction;
import fr.callalin.cefe.phelib2.model.phases.Phase;
import fr.callalin.cefe.phelib2.model.phases.linkers.PhaseLinkMode;
import fr.callalin.cefe.phelib2.model.phases.linkers.PhaseLinker;

public class CompositionPhaseLinker extends PhaseLinker
{
	/**
	 * Kept between calls; assigned on each call when the phase has at least one function.
	 */
	private AtomicFunction firstFunction;
	
	@Override
	public void apply()
	{
		assert phase.getFunctions().size() > 0 && phase.getFunctions().get(0).hasSubstitutableVariable();
		
		// An empty function list is reported here, before get(0) is called on it.
		if (phase.getFunctions().size() <= 0)
		{
			ErrorStack errorStack = ErrorStack.getInstance();
			errorStack.pushError(new RuntimeError(null, 13, ErrorStatus.ERROR, 
			CompositionPhaseLinker.class.getSimpleName() + "()",
			"No first function for Phase '" + phase.getIndex() + "'!"));
			return;
		} else
		{
			firstFunction = phase.getFunctions().get(0);
			
			// Without a substitutable variable there is no position to write the overlap value
			// into.
			if (! firstFunction.hasSubstitutableVariable())
			{
				ErrorStack errorStack = ErrorStack.getInstance();
				errorStack.pushError(new RuntimeError(null, 13, ErrorStatus.ERROR, 
				CompositionPhaseLinker.class.getSimpleName() + "()",
				"No substitution variable for function '" + firstFunction.getIndex() + "'!" +
				" Maybe call 'MutableVarsFunction.setSubstitutableVarIndex(idx)' first..."));
				return;
			}
		}
		
		assert phase.getOverlapFunction() != null;
		// This is checked only after the function checks, so a phase lacking both reports the
		// function error first.
		if (phase.getOverlapFunction() == null)
		{
			ErrorStack errorStack = ErrorStack.getInstance();
			errorStack.pushError(new RuntimeError(null, 13, ErrorStatus.ERROR, 
			 CompositionPhaseLinker.class.getSimpleName() + ".apply()",
			 "Overlap function required for Phase '" + phase.getIndex() + "'!"));
			return;
		}
		
		// The predecessor is taken at list position index minus one, so the phase must not be at
		// index 0.
		Phase prevPhase = phase.getMetaModel().getPhases().get(phase.getIndex() - 1);
		System.out.println(">>> " + prevPhase + " | " + phase.getOverlapFunction());
		double overlapValue = phase.getOverlapFunction().compute(prevPhase.getActualState());
		
		// The overlap value replaces the stored variable or parameter at the substitutable index,
		// so the first function's later results depend on the previous phase's state.
		firstFunction.setVarOrParamValueAt(firstFunction.getSubstitutableVarIndex(), overlapValue);
		// The overlap value already enters through the first function, so no extra scaling is
		// applied.
		phase.setPostMultiplier(1);
	}

	@Override
	public PhaseLinkMode getLinkMode()
	{
		return PhaseLinkMode.COMPOSITION;
	}
}
