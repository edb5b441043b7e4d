/*
 * Builds phenology models from phases whose generic atomic functions carry fixed parameters and
 * read climate column 4 and day length. The constructor uses the two-phase layout in mode 1 and
 * then initializes the latitude variable. In initOnePhase, all three functions share one phase,
 * with the Gauzere function taking a substitutable plain variable.
 */
package fr.callalin.cefe.phelib2.model.metamodel.impl;

import fr.callalin.cefe.phelib2.input.parsers.ClimateInfoWrapper;
import fr.callalin.cefe.phelib2.model.functions.AtomicFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.generic.GenericAtomicFunction;
import fr.callalin.cefe.phelib2.model.functions.linkers.impl.MultiplicativeFunctionLinker;
import fr.callalin.cefe.phelib2.model.functions.linkers.impl.SumAdditiveFunctionLinker;
import fr.callalin.cefe.phelib2.model.functions.variables.impl.ClimateVariable;
import fr.callalin.cefe.phelib2.model.functions.variables.impl.DayLengthVariable;
import fr.callalin.cefe.phelib2.model.functions.variables.impl.FunctionStateVariable;
import fr.callalin.cefe.phelib2.model.functions.variables.impl.PhaseStateVariable;
import fr.callalin.cefe.phelib2.model.functions.variables.impl.SimpleVariable;
import fr.callalin.cefe.phelib2.model.metamodel.MetaModel;
import fr.callalin.cefe.phelib2.model.phases.Phase;

public class GauzereMetaModel extends MetaModel
{
    // version fonction - phase
    private void initOnePhase(ClimateInfoWrapper climateWrapper)
    {
        Phase p = new Phase();
        this.addPhase(p);

        // A negative year makes the start a relative day with no fixed year (see Phase.createDate).
        p.setStartDate(-1, -122.0);

        // ThresholdInf is applied to climate column 4 and is the first function added, so it gets
        // index 0 in the phase.
        AtomicFunction f1 = new GenericAtomicFunction(p, "ThresholdInf", 12.50498, 0.00000);
        f1.setVariable("x", new ClimateVariable(4));
        p.addFunction(f1);

        // Gauzere takes x1 and a day length x2, computed from the default latitude and day-of-year
        // columns.
        AtomicFunction f2 = new GenericAtomicFunction(p, "Gauzere", 6.40721, .29586, -1.36798, 1.71364, .0, 0.0);
        f2.setVariable("x1", new SimpleVariable());
        // Index 0 designates x1, the plain SimpleVariable set just above, as the substitutable
        // variable.
        f2.setSubstitutableVarIndex(0);
        f2.setVariable("x2", new DayLengthVariable(DEFAULT_LATITUDE_COLUMN, DEFAULT_DOY_COLUMN));
        // f2 is attached with a sum-additive linker and f3 with a multiplicative one; how results
        // combine is defined in those linker classes.
        f2.setLinker(new SumAdditiveFunctionLinker());
        p.addFunction(f2);

        AtomicFunction f3 = new GenericAtomicFunction(p, "Sigmoid", -0.03022, 9.97755, 0.00000);
        f3.setVariable("x", new ClimateVariable(4));
        f3.setLinker(new MultiplicativeFunctionLinker());
        p.addFunction(f3);
        
        // The phase completes once its state reaches 82.5730 in Phase.isCompleted; without this
        // call S* stays at MAX_SSTAR.
        p.setSStar(82.5730);
    }



    // version phase - fonction
    private void initTwoPhases(ClimateInfoWrapper climateWrapper, int mode)
    {
        Phase p1 = new Phase();
        Phase p2 = new Phase();
        this.addPhase(p1);
        this.addPhase(p2);

        // Only p1 gets a start date; p2 keeps the default FROM_PREV_PHASE start mode set by the
        // Phase constructor.
        p1.setStartDate(-1, -122.0);

        AtomicFunction f1 = new GenericAtomicFunction(p1, "ThresholdInf", 12.50498, 0.00000);
        f1.setVariable("x", new ClimateVariable(4));
        p1.addFunction(f1);

        // Si mode == 0, on prends la valeur de la fonction dans l'autre phase
        // Si mode == 1, on prends la valeur de la phase
        AtomicFunction f2 = new GenericAtomicFunction(p2, "Gauzere", 6.40721, .29586, -1.36798, 1.71364, .0, 0.0);
        // In both branches, f2 in p2 reads its x1 input from p1.
        if (mode == 0)
            f2.setVariable("x1", new FunctionStateVariable(f1));
        else
            f2.setVariable("x1", new PhaseStateVariable(p1));
        f2.setVariable("x2", new DayLengthVariable(DEFAULT_LATITUDE_COLUMN, DEFAULT_DOY_COLUMN));
        p2.addFunction(f2);

        AtomicFunction f3 = new GenericAtomicFunction(p2, "Sigmoid", -0.03022, 9.97755, 0.00000);
        f3.setVariable("x", new ClimateVariable(4));
        f3.setLinker(new MultiplicativeFunctionLinker());
        p2.addFunction(f3);
        
        // Only p2 gets an S*. p1 keeps MAX_SSTAR, so in isCompleted p1 can end only through its
        // stop date or stopMe, not through state.
        p2.setSStar(82.5730);
    }



    public GauzereMetaModel(ClimateInfoWrapper climateWrapper)
    {
        // Mode 1 wires x1 to p1's phase state rather than to f1's value.
        initTwoPhases(climateWrapper, 1);
        initLatitudeVariable(DEFAULT_LATITUDE_COLUMN);
    }

}
