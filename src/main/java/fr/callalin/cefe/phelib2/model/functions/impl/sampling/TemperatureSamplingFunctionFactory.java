package fr.callalin.cefe.phelib2.model.functions.impl.sampling;

/**
 * factory for the sampling functions
 */
public abstract class TemperatureSamplingFunctionFactory {

	/**
	 * create the appropriate sampling function according to the given name
	 * @param tempSamplingFuncName
	 * @return the sampling function, or null if the name is unknown
	 */
	public static AbstractTemperatureSamplingFunction createFunction(String tempSamplingFuncName) {
		
		AbstractTemperatureSamplingFunction tempSamplingFunc = null;
		// Matching is exact and case-sensitive. An unknown name returns null, and a null name
		// throws NullPointerException.
		if(tempSamplingFuncName.equals("Triangular")) {
			tempSamplingFunc = new TriangularTemperatureSamplingFunction();
		} 
		else if(tempSamplingFuncName.equals("Shark")) {
			
			tempSamplingFunc = new SharkTemperatureSamplingFunction();
		}
		return tempSamplingFunc;
	}
}
