package fr.callalin.cefe.phelib2.model.functions.impl.sampling;

/**
 * shark temperature sampling function class
 */
public class SharkTemperatureSamplingFunction extends AbstractTemperatureSamplingFunction {
	
	
	@Override
	public double compute() {
		double temphor = 0.0;
		
		// When there is no previous day, the current day stands in for it.
		double[] climateDay1 = (getClimateDayBefore() != null ? getClimateDayBefore() : getClimateDayCurrent());
		double[] climateDay2 = getClimateDayCurrent();
		// When there is no next day, the current day stands in for it.
		double[] climateDay3 = (getClimateDayAfter() != null ? getClimateDayAfter() : getClimateDayCurrent());
		
		int     hour     = getHour();
		
		assert (climateDay1 != null && climateDay2 != null);
		if(climateDay1 != null && climateDay2 != null) {
			// day before (or current day if missing)
			double tmaxI = climateDay1[6];
			
			// current day
			double tminJ = climateDay2[5];
			double tmaxJ = climateDay2[6];
			
			// next day (or current day if missing)
			double tminK = climateDay3[5];
			
			// compute the temperature according to the hour
			if ( hour >= 6 && hour <= 15 ) {
				// Dividing by log(10) gives log10, and the last divisor is 1. Hour 6 gives tminJ,
				// and hour 15 gives log10(10) = 1, so tmaxJ.
				temphor = tminJ+(tmaxJ-tminJ)*(Math.log(hour-6+1)/Math.log(10))/(Math.log(10)/Math.log(10));
			} else if ( hour < 6 ) {
				// The quadratic gives tmax at k = 1 and tmin at k = 16. Hours 0 to 5 map to k = 10
				// to 15, so the curve reaches tminJ at hour 6.
				double k = hour + 10.0;
				double a = ( -3 * (tminJ - tmaxI) ) / 1125.0;
				double b = ( 126 * (tminJ - tmaxI) ) / 1125.0;
				double c = ( (1248 * tmaxI) - (123 * tminJ) ) / 1125.0;
				
				temphor = a * k * k + b * k + c;
			} else if ( hour > 15 ) {
				// Hours 16 to 23 map to k = 2 to 9. Hour 15 would give k = 1, which yields tmaxJ
				// exactly, so the curve is continuous.
				double k = hour - 14.0;
				double a = ( -3 * (tminK - tmaxJ) ) / 1125.0;
				double b = ( 126 * (tminK - tmaxJ) ) / 1125.0;
				double c = ( (1248 * tmaxJ) - (123 * tminK) ) / 1125.0;
				
				temphor = a * k * k + b * k + c;
			}
		}
		
		// Returns 0.0 when the current day is null.
		return temphor;
	}

	@Override
	public String getName() {
		return "Shark";
	}
}
