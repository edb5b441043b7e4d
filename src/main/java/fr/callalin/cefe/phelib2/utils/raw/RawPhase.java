/*
 * Holds one decoded phase (id, status, state, date, sstar) and a fixed-size function array that
 * RawMetaModel fills slot by slot; toString prints a header, then one tab-indented line per
 * function.
 */
package fr.callalin.cefe.phelib2.utils.raw;

/**
 * Utility class - JUST a basic structure ...
 */
public class RawPhase {
	
	int    id;
	short  status;
	double state; 
	double date;
	double sstar;	
	private RawFunction[] rawFunctions;

	/**
	 * Constructor
	 * 
	 */
	public RawPhase(int id, short status, double state, double date, double sstar, int nbFunctions) {
		this.id     = id;
		this.status = status;
		this.state  = state;
		this.date   = date;
		this.sstar  = sstar;		
		
		// Sized once here, so setFunction indexes must lie from 0 to nbFunctions-1; unfilled slots
		// print as null.
		rawFunctions = new RawFunction[nbFunctions];
	
	}
	
	public void setFunction(int index, RawFunction rawFunction) {
		rawFunctions[index] = rawFunction;
	}

	@Override
	public String toString( ) {
		String str = "[ PHASE:" + id + " | " + status + " " + state + " " + date + " " + sstar + " ]" ;
		for (int i = 0; i < rawFunctions.length; i++) {
			str += "\n" + "\t" + rawFunctions[i] + " ";
		}
		return str;		
	}	
}
