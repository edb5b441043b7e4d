/*
 * Builds variables from a type string and an argument map, resolving phases, functions and climate
 * columns from the MetaModel. Each recognised type reads its own keys from args. An unknown type
 * is reported as a fatal error on the shared ErrorStack and yields null. Only non-null results
 * receive the given name.
 */
package fr.callalin.cefe.phelib2.model.functions.variables.impl;

import fr.callalin.cefe.phelib2.errors.ErrorStack;
import fr.callalin.cefe.phelib2.errors.ErrorStatus;
import fr.callalin.cefe.phelib2.errors.RuntimeError;
import fr.callalin.cefe.phelib2.model.functions.AtomicFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.sampling.AbstractTemperatureSamplingFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.sampling.TemperatureSamplingFunctionFactory;
import fr.callalin.cefe.phelib2.model.functions.variables.AbstractVariable;
import fr.callalin.cefe.phelib2.model.metamodel.MetaModel;
import fr.callalin.cefe.phelib2.model.phases.Phase;

import java.util.Map;

@SuppressWarnings({"rawtypes"})
public class VariableFactory {

  // Argument values are cast from Object, so a missing key or a wrong boxed type fails with
  // NullPointerException or ClassCastException.
  public static AbstractVariable createVariable(MetaModel metaModel, String variableName,
      String variableType, Map<String, Object> args) {

    AbstractVariable variable = null;

    // A null variableType makes the String switch throw NullPointerException.
    switch (variableType) {
    case "Climate":
      String climateVarName = (String) args.get("climateVarName");
      // Header position becomes the column index; an absent name gives -1.
      int climateVarColumn = metaModel.getClimateHeader().indexOf(climateVarName);
      variable = new ClimateVariable(climateVarColumn);
      break;
    case "FunctionState":
      // Requires Integer values; a Long or String throws on cast.
      int fs_phaseId = (int) args.get("phaseId");
      int fs_functionId = (int) args.get("functionId");
      // Phase and function are looked up by list position, so out-of-range ids throw
      // IndexOutOfBoundsException.
      AtomicFunction fs_input_func = metaModel.getPhases().get(fs_phaseId).getFunctions().get(fs_functionId);
      variable = new FunctionStateVariable(fs_input_func);
      break;
    case "PhaseState":
      int ps_phaseId = (int) args.get("phaseId");
      Phase ps_input_phase = metaModel.getPhases().get(ps_phaseId);
      variable = new PhaseStateVariable(ps_input_phase);
      break;
    case "PhaseSstar":
      int pss_phaseId = (int) args.get("phaseId");
      Phase pss_input_phase = metaModel.getPhases().get(pss_phaseId);
      variable = new PhaseSstarVariable(pss_input_phase);
      break;
    case "Simple":
      // Requires a Double; an Integer such as 1 instead of 1.0 throws ClassCastException.
      double dflt_val = (double) args.get("value");
      variable = new SimpleVariable(dflt_val);
      break;
    case "Const":
      double cst_val = (double) args.get("value");
      variable = new ConstVariable(cst_val);
      break;
    case "DayLength":
      int latitudeColumn = (int) args.get("latitudeColumn");
      int doyColumn = (int) args.get("doyColumn");
      variable = new DayLengthVariable(latitudeColumn, doyColumn);

      break;
    case "HourlyClimate":
      String tempSamplingFuncName = (String) args.get("tempSamplingFunc");
      // The sampler is created by name and handed to the variable, which then configures it.
      AbstractTemperatureSamplingFunction tempSamplingFunc =
          TemperatureSamplingFunctionFactory.createFunction(tempSamplingFuncName);
      variable = new HourlyClimateVariable(tempSamplingFunc);
      break;

    // Callers must check for null, since no exception signals the unknown type.
    default:
      variable = null;
      ErrorStack errorStack = ErrorStack.getInstance();
      errorStack.pushError(new RuntimeError(null, 3, ErrorStatus.FATAL,
          VariableFactory.class.getSimpleName() + "." + "getFunction",
          "Couldn't find a variable of type '" + variableType + "'!"));
    }

    // unknown types have been reported on the error stack and yield null
    if (variable != null) {
      // Name set after construction, so constructors never see it.
      variable.setName(variableName);
    }
    return variable;
  }
}
