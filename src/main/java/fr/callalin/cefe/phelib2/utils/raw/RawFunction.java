/*
 * Holds one decoded function (an id, a state and its variable values) and prints them as two
 * indented lines.
 */
package fr.callalin.cefe.phelib2.utils.raw;

/**
 * Utility class - JUST a basic structure ...
 */
public class RawFunction {

	private int id;
	private double state;
	private double[] varValues;
	
	public RawFunction (int id, double state, double[] varValues) {
		this.id = id;
		this.state = state;
		this.varValues = varValues;
	}
	
	@Override
	public String toString( ) {
		String str = "[ FUNC:" + id + " | " + state + " ]"; 
		str += "\n\t\t[ VARS | ";
		// An empty array prints as "[ VARS | ]".
		for (int i=0; i<varValues.length; i++) 
			str += varValues[i] + " ";
		str += "]";
		return str;
	}
}
