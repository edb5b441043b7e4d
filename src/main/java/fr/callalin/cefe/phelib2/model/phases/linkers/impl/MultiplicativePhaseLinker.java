/*
 * Links a phase to the one before it by scaling. The overlap function is computed on the previous
 * phase's actual state, and the result becomes the phase's post-multiplier instead of the 1 set by
 * the other linkers.
 */
package fr.callalin.cefe.phelib2.model.phases.linkers.impl;

import fr.callalin.cefe.phelib2.errors.ErrorStack;
import fr.callalin.cefe.phelib2.errors.ErrorStatus;
import fr.callalin.cefe.phelib2.errors.RuntimeError;
import fr.callalin.cefe.phelib2.model.phases.Phase;
import fr.callalin.cefe.phelib2.model.phases.linkers.PhaseLinkMode;
import fr.callalin.cefe.phelib2.model.phases.linkers.PhaseLinker;

public class MultiplicativePhaseLinker extends PhaseLinker
{
	@Override
	public void apply()
	{
		assert phase.getOverlapFunction() != null;
		// With assertions disabled, a missing overlap function is still reported on the error
		// stack and the post-multiplier is left as it was.
		if (phase.getOverlapFunction() == null)
		{
			ErrorStack errorStack = ErrorStack.getInstance();
			errorStack.pushError(new RuntimeError(null, 13, ErrorStatus.ERROR, 
			 MultiplicativePhaseLinker.class.getSimpleName() + ".apply()",
			 "Overlap function required for Phase '" + phase.getIndex() + "'!"));
			return;
		}
		
		Phase prevPhase = phase.getMetaModel().getPhases().get(phase.getIndex() - 1);
		double overlapValue = phase.getOverlapFunction().compute(prevPhase.getActualState());
		
		// For example, an overlap value of 0.4 sets the post-multiplier to 0.4.
		phase.setPostMultiplier(overlapValue);
	}

	@Override
	public PhaseLinkMode getLinkMode()
	{
		return PhaseLinkMode.MULTIPLICATIVE;
	}
}
