/*
 * The constructor builds a two-phase model. p1 starts at relative day -122 and holds a Chuine
 * function, and p2 holds a sigmoid. Both functions read climate column 4, and the latitude
 * variable is initialized last.
 */
package fr.callalin.cefe.phelib2.model.metamodel.impl;

import fr.callalin.cefe.phelib2.input.parsers.ClimateInfoWrapper;
import fr.callalin.cefe.phelib2.model.functions.AtomicFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.generic.GenericAtomicFunction;
import fr.callalin.cefe.phelib2.model.functions.variables.impl.ClimateVariable;
import fr.callalin.cefe.phelib2.model.metamodel.MetaModel;
import fr.callalin.cefe.phelib2.model.phases.Phase;

public class UnichillMetaModel extends MetaModel
{
    public UnichillMetaModel(ClimateInfoWrapper climateWrapper)
    {
        Phase p1 = new Phase();
        Phase p2 = new Phase();
        this.addPhase(p1);
        this.addPhase(p2);

        p1.setStartDate(-1, -122.0);

        AtomicFunction f1 = new GenericAtomicFunction(p1, "Chuine", 0.00004, 0.1450, 13.06150, 0.00000);
        f1.setVariable("x", new ClimateVariable(4));
        p1.addFunction(f1);

        // Neither phase gets a setSStar call, so both keep S* at MAX_SSTAR and, per
        // Phase.isCompleted, never complete on state alone.
        AtomicFunction f2 = new GenericAtomicFunction(p2, "Sigmoid", -0.24734, 10.53490, 0.00000);
        f2.setVariable("x", new ClimateVariable(4));
        p2.addFunction(f2);

        initLatitudeVariable(DEFAULT_LATITUDE_COLUMN);
    }

}
