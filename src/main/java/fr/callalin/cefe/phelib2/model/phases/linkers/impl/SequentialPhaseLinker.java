/*
 * Links a phase without reading the previous one: apply only resets the post-multiplier to 1 and
 * needs no overlap function.
 */
package fr.callalin.cefe.phelib2.model.phases.linkers.impl;

import fr.callalin.cefe.phelib2.model.phases.linkers.PhaseLinkMode;
import fr.callalin.cefe.phelib2.model.phases.linkers.PhaseLinker;

public class SequentialPhaseLinker extends PhaseLinker
{
	@Override
	public void apply()
	{	
		phase.setPostMultiplier(1);
	}

	@Override
	public PhaseLinkMode getLinkMode()
	{
		return PhaseLinkMode.SEQUENTIAL;
	}

}
