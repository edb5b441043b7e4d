/*
 * Clamps input l into the band from Tbas to Thaut and returns how far it lies above Tbas, so the
 * result runs from 0 up to the band width.
 */
package fr.callalin.cefe.phelib2.model.functions.impl.math;

/**
 * @description Degree days accumulated between Tbas and Thaut.
 */
public class RichardsonMathFunction extends AbstractMathFunction {

    @Override
    public double compute(final double... vars) {
        final double l = vars[0];
        final double tBas = vars[1];
        final double tHaut = vars[2];

        double gdh;

        // A reversed band gives 0 for every l. When Tbas equals Thaut, any l above Tbas skips the
        // middle branch and gets the zero band width.
        if (tBas > tHaut || l <= tBas) {
            gdh = 0.;

        } else if (l > tBas && l < tHaut) {
            // With Tbas 5 and Thaut 25, l = 12 gives 7 here, and l = 30 reaches the last branch
            // and gives 20.
            gdh = l - tBas;

        } else {
            gdh = tHaut - tBas;
        }

        return gdh;
    }

    @Override
    public String getDisplayName() {
        return "Richardson";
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
