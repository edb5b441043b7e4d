/*
 * Returns how much of the band from Tbas to Thaut input l has not yet reached: the full width at
 * or below Tbas, Thaut - l inside the band, and 0 at or above Thaut.
 */
package fr.callalin.cefe.phelib2.model.functions.impl.math;

public class RichardsonInverseMathFunction extends AbstractMathFunction {

	@Override
	public double compute(final double... vars) {
		final double l = vars[0];
		final double tBas = vars[1];
		final double tHaut = vars[2];

		// A reversed or empty band, where Tbas is not below Thaut, yields 0. For example, Tbas 5,
		// Thaut 25 and l 10 give 15.
		if (tBas < tHaut) {
			double gdh;

			if (l <= tBas) {
				gdh = tHaut - tBas;
			} else if (l > tBas && l < tHaut) {
				gdh = tHaut - l;
			} else {
				gdh = 0.;
			}
			return gdh;
		}
		return 0.;
	}

	@Override
	public String getDisplayName() {
		return "Richardson Inverse";
	}

	@Override
	public int getNumberOfExpectedVariables() {
		return 3;
	}

	@Override
	public String[] getVariablesNames() {
		return new String[] { "l", "Tbas", "Thaut" };
	}

	@Override
	public boolean[] getIsParameter() {
		return new boolean[] { false, true, true };
	}

	@Override
	public String getDescription() {
		return null;
	}
}
