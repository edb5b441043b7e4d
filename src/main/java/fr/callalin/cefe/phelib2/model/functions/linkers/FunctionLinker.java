package fr.callalin.cefe.phelib2.model.functions.linkers;

import fr.callalin.cefe.phelib2.model.functions.AtomicFunction;
import fr.callalin.cefe.phelib2.model.phases.Phase;
import fr.callalin.cefe.phelib2.utils.TextUtils;
import fr.callalin.cefe.phelib2.utils.XMLSerializable;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Abstract base class for the functions linkers.
 * 
 * <p>
 * All the derived classes (implemented in the package 
 * {@link fr.callalin.cefe.phelib2.model.functions.linkers.impl}) specify when a
 * function will be taken into account to compute the state of a given phase.
 */
public abstract class FunctionLinker implements XMLSerializable, Serializable {

	/**
	 * Class-id serialization purposes.
	 */
	private static final long serialVersionUID = -2970619091291223666L;

	/**
	 * the function corresponding to that linker
	 * 
	 */
	protected AtomicFunction function;

	/**
	 * the phase to which the function must be linked
	 * 
	 */
	protected Phase phase;

	/**
	 * the previous function of present phase
	 * 
	 */
	protected AtomicFunction prev_function = null;

	/**
	 * the previous phase of present phase
	 * 
	 */
	protected Phase prev_phase = null;

	/**
	 * the linking of the function with the phase
	 * 
	 */
	protected FunctionLinkMode linkMode;
	
	
	/**
	 * Set the function associated to that linker and the corresponding phase.
	 * 
	 * @param function the function to set
	 */
	public void setFunction(AtomicFunction function) {
		// function must be non-null. The phase is copied from it at this moment, so a later change
		// of the function's phase is not seen here.
		this.function = function;
		this.phase = function.getPhase();
	}
	
	
	/**
	 * Compute the contribution of the associated function to the state of the phase.
	 *  
	 *	The computation depends on the specific linking mode between the function and the
	 *	phase. Each relevant specialization of that abstract class must implement this
	 *	method so that it will reflect the specific linking mode it is associated
	 *	to.
	 * 
	 * @return The value of the contribution of the associated function to the state of
	 * 		   the phase depending on the specific linking mode between the function and the
	 *	       phase.
	 */
	public abstract double compute();

	@Override
	public String toString() {
		return getLinkMode().toString();
	}

	/**
	 * @return the linking mode of this linker
	 */
	public abstract FunctionLinkMode getLinkMode();

	@Override
	public String getTechnicalNaming() {
		// le nom de la classe est "XXXFunctionLinker" où "XXX" est un nom de mode
		// de liaison défini dans FunctionLinkMode
		String className = this.getClass().getSimpleName();
		// The class name must contain "FunctionLinker", or indexOf returns -1 and substring
		// throws. For example, SumAdditiveFunctionLinker yields "SumAdditive".
		return className.substring(0,className.indexOf("FunctionLinker"));
	}
	
	/**
	 * Create the linker whose class name is derived from the given type.
	 * 
	 * @param type the link mode name
	 * @return the new linker, or null if it could not be created
	 */
	public static FunctionLinker createFunctionLinker(String type)	{
		FunctionLinker funcLinker;
		try {
			// The target class must live in the impl package, be named after the capitalized type
			// plus "FunctionLinker", and have a public no-argument constructor.
			StringBuilder sb = new StringBuilder("fr.callalin.cefe.phelib2.model.functions.linkers.impl.");
			sb.append(TextUtils.capitalizeString(type, null, "_"));
			sb.append("FunctionLinker");
			
			Class<?> clz = Class.forName(sb.toString());
			Constructor<?> constructor = clz.getConstructor();
			// A class that is found but is not a FunctionLinker throws ClassCastException, which
			// the catch below does not handle.
			funcLinker=(FunctionLinker)constructor.newInstance();
		} catch (ClassNotFoundException | NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException
				| IllegalArgumentException | InvocationTargetException e) {
			// Reflection failures are only printed, and null is returned, so callers must check
			// for null.
			e.printStackTrace();
			funcLinker = null;
		}
		
		return funcLinker;
	}
	
	/**
	 * Create the linker corresponding to the given link mode.
	 * 
	 * @param linkMode the link mode
	 * @return the new linker, or null if it could not be created
	 */
	public static FunctionLinker createFunctionLinker(FunctionLinkMode linkMode)	{
		// Uses name(), e.g. "SUM_ADDITIVE", not the display text from toString.
		return createFunctionLinker(linkMode.name());
	}
	

}
