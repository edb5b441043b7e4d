/*
 * Five-input indicator that returns 1.0 or 0.0. Its parameters are Pmax, Tmax1 and Tmax2, and its
 * variables are l and DL.
 */
package fr.callalin.cefe.phelib2.model.functions.impl.math;

public class WhiteMathFunction extends AbstractMathFunction {
	
	@Override
	public double compute(double... vars) {
		double	l       = vars[0]; 
		double  Pmax    = vars[1]; 
		double  Tmax1   = vars[2]; 
		double  Tmax2   = vars[3]; 
		double DL 	    = vars[4]; 
		
		// Gives 0 unless Tmax2 > Tmax1. Otherwise gives 1 if l <= Tmax1, or if both DL <= Pmax and
		// l <= Tmax2. Example: Tmax1=10, Tmax2=20, l=15, DL=5, Pmax=8 gives 1.
		return (Tmax2 > Tmax1 ? (((DL <= Pmax) && (l <= Tmax2)) || (l <= Tmax1) ? 1.0 : 0.0) : 0.0);
	}
	
	@Override
	public String getDisplayName() {
		return "White";
	}

	@Override
	public int getNumberOfExpectedVariables() {
		return 5;
	}

	@Override
	public String[] getVariablesNames() {
		return new String[]{ "l", "Pmax", "Tmax1", "Tmax2", "DL" };
	}

	@Override
	public boolean[] getIsParameter() {
		return new boolean[] { false, true, true, true, false };
	}

	@Override
	public String getDescription() {
		return null;
	}

	
}
