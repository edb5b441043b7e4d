/*
 * Wraps a GauzereMathFunction as a deprecated atomic function of a phase, which can be seeded with
 * the parameters a1, a2, a3 and cCrit. The list overload of compute flattens its variables to an
 * array and reuses the array overload, which delegates to the math unit. The computing report is
 * built from the toString of every variable, while the description and technical naming are null.
 */
package fr.callalin.cefe.phelib2.model.functions.impl;

import fr.callalin.cefe.phelib2.model.functions.AtomicFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.math.AbstractMathFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.math.GauzereMathFunction;
import fr.callalin.cefe.phelib2.model.functions.variables.AbstractVariable;
import fr.callalin.cefe.phelib2.model.phases.Phase;
import fr.callalin.cefe.phelib2.utils.MiscUtils;

import java.util.List;

@Deprecated
public class GauzereFunction extends AtomicFunction {

	AbstractMathFunction mathUnit = new GauzereMathFunction();

	public GauzereFunction(Phase phase) {
		super(phase);
	}

	/**
	 * Parameters are added after the phase constructor has run, in the order a1, a2, a3, cCrit.
	 */
	public GauzereFunction(Phase phase, double a1, double a2, double a3, double cCrit){
		this(phase);
		addParameter(a1, "a1");
		addParameter(a2, "a2");
		addParameter(a3, "a3");
		addParameter(cCrit, "cCrit");
	}

	@Override
	public double compute(double[] vars) {
		return mathUnit.compute(vars);
	}

	@Override
	public double compute(List<AbstractVariable> vars) {
		// Routes through the array overload so both forms share one path to the math unit.
		return this.compute(MiscUtils.variablesToArray(vars));
	}

	@Override
	public String getDisplayName() {
		return mathUnit.getDisplayName();
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public String getComputingReport() {
		// Joins each variable's text followed by a colon, then drops the last colon: variables x
		// and y yield {x:y}.
		String report="{";
		for (int i = 0; i < getAllVariables().size(); i++) {
			report+=getAllVariables().get(i).toString()+":";}
		report=report.substring(0, report.length()-1);
		report+="}";
		return report;
	}

	@Override
	public String getTechnicalNaming() {
		return null;
	}

}
