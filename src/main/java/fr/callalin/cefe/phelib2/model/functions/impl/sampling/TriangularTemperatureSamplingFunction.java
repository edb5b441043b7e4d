/*
 * Estimates the temperature at a given hour by straight lines, using day arrays that hold the
 * minimum at index 5 and the maximum at index 6. It rises from today's minimum to today's maximum
 * over hours 0–12, then falls toward the next day's minimum.
 */
package fr.callalin.cefe.phelib2.model.functions.impl.sampling;

/**
 * hourly temperature interpolation using triangular temperatures
 */
public class TriangularTemperatureSamplingFunction extends AbstractTemperatureSamplingFunction {


	@Override
	public double compute() {
		double tempHor;
		
		assert getClimateDayCurrent() != null;
		
		double[] climateDay1 = getClimateDayCurrent();
		// Without a next day, the afternoon slope ends at today's minimum.
		double[] climateDay2 = (getClimateDayAfter() != null ? getClimateDayAfter() : getClimateDayCurrent());
		
		// Hor : heure 
		// Thor : temperature a l'heure Hor
		// Tmin-max i : temperature min-max au jour i
			
	    int     hor     = getHour();
	    tempHor  = 0;
	    
	    assert (climateDay1 != null && climateDay2 != null);
	    if(climateDay1 != null && climateDay2 != null) {
	    	double tminI = climateDay1[5];
	    	double tmaxI = climateDay1[6];
	    	
	    	double tminK = climateDay2[5];
	    	// With minimum 10, maximum 22 and next minimum 8, hour 6 gives 16 and hour 18 gives
	    	// 15.
	    	if( hor < 13 ) {
	    		tempHor = tminI + hor * ( tmaxI - tminI ) / 12.0;
	    	} else {
	    		tempHor = tmaxI - ( hor - 12 ) * ( tmaxI - tminK ) / 12.0;
	    	}
	    }
	    
	    return tempHor;
	}

	@Override
	public String getName() {
		return "Triangular";
	}

}
