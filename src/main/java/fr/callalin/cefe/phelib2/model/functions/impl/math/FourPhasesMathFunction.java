package fr.callalin.cefe.phelib2.model.functions.impl.math;

public class FourPhasesMathFunction extends AbstractMathFunction {

	/**
	 * Returns only 0 or 1. Bands of l1 decide the outcome: below cTr and between cPr and cCrit, l2
	 * must exceed the threshold tTrh; between cTr and cPr it is always 0; from cCrit up it is
	 * always 1.
	 */
	@Override
	public double compute(final double... vars) {
		final double l1 = vars[0]; // forçante n°1
		final double l2 = vars[1]; // forçante n°2
		final double t1 = vars[2]; // temps n°1
		final double t2 = vars[3]; // temps n°2
		final double cTr = vars[4]; // seuil minimum de la forçante n°1
		final double cPr = vars[5]; // seuil de déclenchement
		final double cCrit = vars[6]; // second seuil de déclenchement

		double tTrh = 0.;
		double result = 0.;

		if (l1 < cTr) {
			tTrh = l1 * (t1 + (t2 - t1) / cTr);
		}

		// The threshold runs linearly from t2 at l1 = cPr to t1 at l1 = cCrit.
		if (l1 >= cPr && l1 < cCrit) {
			tTrh = t1 + (t1 - t2) * (l1 - cCrit) / (cCrit - cPr);
		}

		if (l1 < cTr) {
			if (l2 > tTrh) {
				result = 1.;
			} else {
				result = 0.;
			}
		} else if (l1 >= cTr && l1 < cPr) {
			result = 0.;
		} else if (l1 >= cPr && l1 < cCrit) {
			if (l2 <= tTrh) {
				result = 0.;
			} else {
				result = 1.;
			}
		} else if (l1 >= cCrit) {
			result = 1.;
		}

		return result;
	}

	@Override
	public String getDisplayName() {
		return "Four Phases";
	}

	@Override
	public int getNumberOfExpectedVariables() {
		return 7;
	}

	@Override
	public String[] getVariablesNames() {
		return new String[] { "l1", "l2", "T1", "T2", "Ctr", "Cpr", "Ccrit" };
	}

	@Override
	public boolean[] getIsParameter() {
		// The two forcings l1 and l2 are input variables; the other five are parameters.
		return new boolean[] { false, false, true, true, true, true, true };
	}

	@Override
	public String getDescription() {
		return null;
	}
}
