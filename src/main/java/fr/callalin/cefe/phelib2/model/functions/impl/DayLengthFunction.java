/*
 * Computes hours of daylight from a latitude in degrees and a day of the year, using a cosine
 * model of declination and the hour-angle formula. The two generic compute overloads read latitude
 * at index 0 and the day at index 1, then delegate to the typed method, which does all the math.
 */
package fr.callalin.cefe.phelib2.model.functions.impl;

import fr.callalin.cefe.phelib2.model.functions.AtomicFunction;
import fr.callalin.cefe.phelib2.model.functions.variables.AbstractVariable;
import fr.callalin.cefe.phelib2.model.functions.variables.impl.SimpleVariable;

import java.util.List;

@Deprecated
public class DayLengthFunction extends AtomicFunction{

	/**
	 * No phase is attached; the two parameters lat and d are registered here as SimpleVariables.
	 */
	public DayLengthFunction() {
		super(null);
		addParameter(new SimpleVariable(), "lat");
		addParameter(new SimpleVariable(), "d");
	}

	/**
	 * Example at lat 0: tan(0) is 0, so a is 0, acos gives PI/2 and the result is 12 hours on any
	 * day.
	 */
	public double compute(double lat, int d) {
		// Days below 1 wrap into the previous year, so 0 becomes 365 and -5 becomes 360.
		if (d<1){
			d += 365;
		}

		double DEC = -.40927970959267024 * Math.cos((2*Math.PI*(d+10)/365));
		double a = -Math.tan((lat*Math.PI/180)) * Math.tan(DEC);
		// acos is only defined on [-1, 1]; outside it the result is clamped to 0 hours when a is
		// above 1, or 24 hours when a is below -1.
		if (a > 1){a=0;}
		else if (a < -1){a=24;}
		else {a= 7.639437268410976 * Math.acos(a);} // 24/PI: hour angle in radians to hours of daylight
		return a;
	}

	@Override
	public double compute(double[] vars){
		// The day is rounded, so 172.6 becomes 173, whereas the list overload casts and truncates
		// it to 172.
		return compute(vars[0],(int) Math.round(vars[1]));
	}

	@Override
	public double compute(List<AbstractVariable> vars){
		return compute(vars.get(0).getValue(), (int)vars.get(1).getValue());
	}

	@Override
	public String getDisplayName() {
		return "Day Length";
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public String getComputingReport() {
		return null;
	}

	@Override
	public String getTechnicalNaming() {
		return null;
	}

}
