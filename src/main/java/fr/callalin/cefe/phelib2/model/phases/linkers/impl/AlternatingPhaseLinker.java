/*
 * Links a phase to the one before it by setting the phase's SStar value to the overlap function
 * computed on the previous phase's actual state, with the post-multiplier reset to 1.
 */
package fr.callalin.cefe.phelib2.model.phases.linkers.impl;

import fr.callalin.cefe.phelib2.errors.ErrorStack;
import fr.callalin.cefe.phelib2.errors.ErrorStatus;
import fr.callalin.cefe.phelib2.errors.RuntimeError;
import fr.callalin.cefe.phelib2.model.phases.Phase;
import fr.callalin.cefe.phelib2.model.phases.linkers.PhaseLinkMode;
import fr.callalin.cefe.phelib2.model.phases.linkers.PhaseLinker;

public class AlternatingPhaseLinker extends PhaseLinker
{
	@Override
	public void apply()
	{
		assert phase.getOverlapFunction() != null;
		// The assertion is skipped when assertions are disabled, so a missing overlap function is
		// also reported on the shared error stack and the phase is left unchanged.
		if (phase.getOverlapFunction() == null)
		{
			ErrorStack errorStack = ErrorStack.getInstance();
			errorStack.pushError(new RuntimeError(null, 13, ErrorStatus.ERROR, 
			 AlternatingPhaseLinker.class.getSimpleName() + ".apply()",
			 "Overlap function required for Phase '" + phase.getIndex() + "'!"));
			return;
		}
		
		// The predecessor is read at list position index minus one, so the phase must not be at
		// index 0.
		Phase prevPhase = phase.getMetaModel().getPhases().get(phase.getIndex() - 1);
		
System.out.println(">>> " + phase + " | " + phase.getOverlapFunction() + " | " + prevPhase.getActualState());
		phase.setSStar(phase.getOverlapFunction().compute(prevPhase.getActualState()));
		phase.setPostMultiplier(1);
	}

	@Override
	public PhaseLinkMode getLinkMode()
	{
		return PhaseLinkMode.ALTERNATING;
	}

}
