package fr.callalin.cefe.phelib2.utils.raw;

import java.nio.ByteBuffer;
import java.util.logging.Logger;

/**
 * Utility class - JUST a basic structure of raw phases and functions, decoded from a Java byte[] hardcoded format.
 *
 */
public class RawMetaModel {
		
	private static Logger LOGGER = Logger.getLogger(RawMetaModel.class.getName());
	
	private RawPhase[] rawPhases;


	/**
	 * Constructor - encapsulating a byte[] to an object
	 */
	public RawMetaModel(byte[] bytes) {
		
		// declaring the wrapper
		ByteBuffer bb = ByteBuffer.wrap(bytes);
		
		// reading number of phases
		int nb_phases = bb.getInt();
		// A negative count throws NegativeArraySizeException, and bytes that end early throw
		// BufferUnderflowException.
		rawPhases = new RawPhase[nb_phases];
		
		// looping on phases
		for (int i=0; i<nb_phases; i++) {
			// phase main info reading
			int   ph_id     = bb.getInt();
			// Each phase header is 34 bytes read in this fixed order: int, short, three doubles,
			// then the int function count.
			short ph_status = bb.getShort();
			double ph_state = bb.getDouble();
			double ph_date  = bb.getDouble();
			double ph_sstar = bb.getDouble();
			
			// reading number of functions for this phase
			int nb_func = bb.getInt();
			
			// creating the phase
			rawPhases[i] = new RawPhase(ph_id, ph_status, ph_state, ph_date, ph_sstar, nb_func);
			
			// looping on functions
			for (int j=0; j<nb_func; j++) {
				// function minimal info reading
				int func_id = bb.getInt();
				// A function takes 16 bytes plus 8 per variable, so one with three variables takes
				// 40 bytes.
				double func_state = bb.getDouble();
				
				// reading the number of variables
				int nb_vars = bb.getInt();
				double[] var_values = new double[nb_vars];
				// looping on vars
				for (int k=0; k<nb_vars; k++) {
					var_values[k] = bb.getDouble();
				}
				// creating the function
				RawFunction raw_func = new RawFunction(func_id, func_state, var_values);
				rawPhases[i].setFunction(j, raw_func);
			}
		}
	}
	
	@Override
	public String toString( ) {
		String str = "\n";
		for (int i=0; i<rawPhases.length; i++) 
			str += "\n" + rawPhases[i];
		
		return str;		
	}
}
