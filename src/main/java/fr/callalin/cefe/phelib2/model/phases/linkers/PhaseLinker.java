package fr.callalin.cefe.phelib2.model.phases.linkers;

import fr.callalin.cefe.phelib2.model.metamodel.MetaModel;
import fr.callalin.cefe.phelib2.model.phases.Phase;
import fr.callalin.cefe.phelib2.utils.TextUtils;
import fr.callalin.cefe.phelib2.utils.XMLSerializable;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Abstract class aimed at dealing with phase transitions.
 */
public abstract class PhaseLinker implements XMLSerializable, Serializable
{
	private static final long	serialVersionUID	= 8013854754279398159L;
	
	//##################
	// ATTRIBUTES
	//##################

	protected Phase phase;
	protected PhaseLinkMode linkMode;
	protected MetaModel metaModel;
	
	//##################
	// METHODS
	//##################
	
	public void setPhase(Phase phase)
	{
		this.phase = phase;
		// The phase must be non-null. Its meta-model is cached here, so a new phase must go
		// through this setter to keep both in step.
		this.metaModel = this.phase.getMetaModel();
	}
	
	/**
	 * Initializes the linked phase from the previous one.
	 */
	public abstract void apply();
	
	////////////////////////////////////////////////////
	// XML
	////////////////////////////////////////////////////
	
	@Override
	public String toString()
	{
		return getLinkMode().toString();
	}
	
	public abstract PhaseLinkMode getLinkMode();
	
	@Override
	public String getTechnicalNaming()
	{
		String className = this.getClass().getSimpleName();
		
		// Strips the suffix, e.g. 'AlternatingPhaseLinker' gives 'Alternating'. A subclass whose
		// name lacks 'PhaseLinker' makes indexOf return -1 and substring throw.
		return className.substring(0, className.indexOf("PhaseLinker"));
	}
	
	/**
	 * Creates a linker by reflection; the class name is the capitalized type
	 * followed by 'PhaseLinker'.
	 * @param type
	 * @return the linker, or null if it could not be created
	 */
	public static PhaseLinker createPhaseLinker(String type)
	{
		try
		{
			// e.g. type 'MULTIPLICATIVE' is lowercased then capitalized to 'Multiplicative',
			// giving impl.MultiplicativePhaseLinker; the class needs a public no-argument
			// constructor.
			Class<?> clazz = Class.forName("fr.callalin.cefe.phelib2.model.phases.linkers.impl." +
				TextUtils.capitalizeString(type) + "PhaseLinker");
			Constructor<?> cons = clazz.getConstructor();
			PhaseLinker phaseLinker = (PhaseLinker) cons.newInstance();
			
			return phaseLinker;
		}
		catch (ClassNotFoundException | NoSuchMethodException |
		       SecurityException | InstantiationException | IllegalAccessException |
		       IllegalArgumentException | InvocationTargetException e)
		{
			e.printStackTrace();
			
			// All the listed reflection failures, including an unknown type, end here, so callers
			// must check for null.
			return null;
		}
	}
	
	/**
	 * Creates a linker from its link mode.
	 * @param linkMode
	 * @return the linker, or null if it could not be created
	 */
	public static PhaseLinker createPhaseLinker(PhaseLinkMode linkMode)
	{
		// Uses name(), not the display text, so COMPOSITION maps to CompositionPhaseLinker.
		return createPhaseLinker(linkMode.name());
	}
}
