package fr.callalin.cefe.phelib2.model.functions.impl.sampling;

import java.io.Serializable;

/**
 * abstract sampling function class
 */
public abstract class AbstractTemperatureSamplingFunction implements Serializable {
		
	/**
	 * serial version
	 */
	private static final long serialVersionUID = 4526225688683787524L;
	
	/**
	 * These names must match the strings accepted by
	 * TemperatureSamplingFunctionFactory.createFunction and returned by each subclass's getName.
	 */
	public static final String[] INTERPOLATION_FUNCTIONS_NAMES = {
			"Triangular",
			"Shark"
	};
	
	/**
	 * climate data set which was polled the day before the given day  
	 */
	private double[] climateDayBefore;
	
	/**
	 * current climate data set with a given day
	 */
	private double[] climateDayCurrent;
	
	/**
	 * climate data set polled day after the given day
	 */
	private double[] climateDayAfter;
	
	/**
	 * the current hour
	 */
	private int hour;	

	/**
	 * @param climateDayBefore 
	 * @param climateDayCurrent 
	 * @param climateDayAfter 
	 */
	public void setClimateDays(double[] climateDayBefore, double[] climateDayCurrent, double[] climateDayAfter) {
		// The arrays are stored by reference and are not copied. Subclasses read index 5 as the
		// day's minimum and index 6 as its maximum. A null before or after day makes them fall
		// back to the current day.
		this.climateDayBefore = climateDayBefore;
		this.climateDayCurrent = climateDayCurrent;
		this.climateDayAfter = climateDayAfter;
	}

	/**
	 * @return the climateDayBefore
	 */
	public double[] getClimateDayBefore() {
		return climateDayBefore;
	}

	/**
	 * @return the climateDayCurrent
	 */
	public double[] getClimateDayCurrent() {
		return climateDayCurrent;
	}

	/**
	 * @return the climateDayAfter
	 */
	public double[] getClimateDayAfter() {
		return climateDayAfter;
	}

	/**
	 * @param hour the current hour to set
	 */
	public void setHour(int hour) {
		this.hour = hour;
	}
	
	/**
	 * @return the current hour
	 */
	public int getHour() {
		return hour;
	}
	
	/**
	 * @return the computed value
	 */
	public abstract double compute();
	
	/**
	 * get the name of this function
	 */
	public abstract String getName();

}
