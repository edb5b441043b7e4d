/*
 * Holds an ordered list of phases, each a chain of atomic functions, together with the climate and
 * phenology column headers, and drives a day-by-day simulation over them. Models are read from and
 * written to an XML layout, with loadModel and processMetaModelBlocksSAX mirroring each other, or
 * copied whole by Java serialization or by an XML round trip. A run needs this order:
 * setStartDateData when needed, then initialize, then one runDaily call per climate day. Each call
 * pushes the day's climate rows into daily variables, starts phases whose start rules hold,
 * computes the functions of running phases through their linkers and marks finished phases
 * completed. Phase list positions double as phase ids, so adding or removing a phase renumbers the
 * rest, and phases are also indexed by group; getRawState packs the run state into bytes.
 */
package fr.callalin.cefe.phelib2.model.metamodel;

import fr.callalin.cefe.phelib2.errors.ErrorStack;
import fr.callalin.cefe.phelib2.errors.ErrorStatus;
import fr.callalin.cefe.phelib2.errors.RuntimeError;
import fr.callalin.cefe.phelib2.model.functions.AtomicFunction;
import fr.callalin.cefe.phelib2.model.functions.OverlapFunction;
import fr.callalin.cefe.phelib2.model.functions.linkers.FunctionLinker;
import fr.callalin.cefe.phelib2.model.functions.variables.AbstractVariable;
import fr.callalin.cefe.phelib2.model.functions.variables.DailyVariable;
import fr.callalin.cefe.phelib2.model.functions.variables.FunctionVariable;
import fr.callalin.cefe.phelib2.model.functions.variables.PhaseVariable;
import fr.callalin.cefe.phelib2.model.functions.variables.impl.ClimateVariable;
import fr.callalin.cefe.phelib2.model.functions.variables.impl.DayLengthVariable;
import fr.callalin.cefe.phelib2.model.functions.variables.impl.FunctionStateVariable;
import fr.callalin.cefe.phelib2.model.functions.variables.impl.HourlyClimateVariable;
import fr.callalin.cefe.phelib2.model.functions.variables.impl.PhaseStateVariable;
import fr.callalin.cefe.phelib2.model.functions.variables.impl.SimpleVariable;
import fr.callalin.cefe.phelib2.model.functions.variables.impl.VariableFactory;
import fr.callalin.cefe.phelib2.model.phases.Phase;
import fr.callalin.cefe.phelib2.model.phases.PhasePhotoperiodMode;
import fr.callalin.cefe.phelib2.model.phases.PhaseStartDateMode;
import fr.callalin.cefe.phelib2.model.phases.PhaseStatus;
import fr.callalin.cefe.phelib2.model.phases.linkers.PhaseLinkMode;
import fr.callalin.cefe.phelib2.model.phases.linkers.PhaseLinker;
import fr.callalin.cefe.phelib2.model.phases.linkers.impl.CompositionPhaseLinker;
import fr.callalin.cefe.phelib2.utils.PhelibDate;
import fr.callalin.cefe.phelib2.utils.TextUtils;
import fr.callalin.cefe.phelib2.utils.XMLUtils;
import fr.callalin.cefe.phelib2.utils.raw.RawMetaModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class MetaModel extends AbstractModel implements Serializable {
	/**
	 * deepClone() relies on Java serialization, so this class and every object reachable from its
	 * non-static fields must be Serializable; the static LOGGER is not written.
	 */
	private static final long serialVersionUID = -4016957043513456012L;
	// DEFAULT LOGGER
	private static Logger LOGGER = Logger.getLogger(MetaModel.class.getName());
			
	/**
	 * Phases are the highest level of processing in PHELIB-2.
	 * Each Phase represents a succession of Functions (state space models)
	 * describing the evolution along a process such as phenological development
	 */
	private List<Phase> phases;
		
	/**
	 * Specific headers for Climate (driving) and Pheno (response) variables
	 */
	private List<String> climateVarsHeader; // who contains the climate data as driver
    private List<String> phenoVarsHeader;   // variables that are response of the supplied climate 
	
	public static final int CLIMATE_COLUMN_OFFSET = 4; // Offset not used for retrieving climate vars values, it is only used as a sort of limit to distinguish between system climate vars and user-determined ones.
	public static final int PHENO_COLUMN_OFFSET = 3; // == NB_PHENO_COLUMN_BASE - 0 | Offset not used for retrieving pheno vars values, it is only used as a sort of limit to distinguish between system pheno vars and user-determined ones.
	/**
	 * Equals the number of names in the default climate header set by the no-argument constructor:
	 * site, latitude, year, doy, tavg, tmin and tmax.
	 */
	public static final int NB_CLIMATE_COLUMN_BASE = 7;
	public static final int NB_PHENO_COLUMN_BASE = 3;// site, provenance, year + phenoVars
	/**
	 * DEFAULT_LATITUDE_COLUMN, DEFAULT_YEAR_COLUMN and DEFAULT_DOY_COLUMN match positions 1, 2 and
	 * 3 of the default climate header. setClimateDays and createVarOrParamFromAttributes read these
	 * positions.
	 */
	public static final int DEFAULT_LATITUDE_COLUMN = 1;
	public static final int DEFAULT_YEAR_COLUMN = 2;
	public static final int DEFAULT_DOY_COLUMN = 3;
	
	/**
	 * By default the Latitude column in climatic data files is expected to be the first non-initial
	 * one, i.e. : 1 | when the climate data files include an 'identifier' field as their first column
	 * !!! Important: here, index starts at 0 !!!
	 */ 
	ClimateVariable latitudeVar;
	
	/**
	 * Maps a group index to its phases in the order they were added, and LinkedHashMap keeps
	 * groups in order of first appearance. addPhase fills it and removePhase removes from it, so
	 * it matches phases only when phases change through those two methods.
	 */
	private Map<Integer,List<Phase>> phasesGroups;
	public static final int DEFAULT_GROUP = -1; // Phase with negative group index are not intended for calibration
	
	/**
	 * The maximum date possible for the model
	 */
	private PhelibDate maxDateOverall;

	/**
	 * Processing data
	 */
	private double [] startDateData;
	
	/**
	 * Set to true only by initialize() and never reset here; checkAndUpdatePhasesStatus pushes an
	 * error when a daily step runs while it is still false.
	 */
	private boolean isInitialized;

	/**
	 * Builds a model with the default headers and no phases.
	 */
	public MetaModel() {
		this(null);
	}
	
	/**
	 * When a file name is given, headers and phases come from that XML file; otherwise the seven
	 * default climate columns and three default pheno columns are used. Either way the max date
	 * starts as year -1, day 365, and the model is not initialized, so initialize() must still be
	 * called before running.
	 */
	public MetaModel(String phelibFileName) {
		phases = new ArrayList<Phase>();
		phasesGroups = new LinkedHashMap<Integer,List<Phase>>();
		
		if (phelibFileName != null) {
			loadAll(phelibFileName);
		} else {
			// default climate and pheno headers
			setHeaders(
					new String[] {"site", "latitude", "year", "doy", "tavg", "tmin", "tmax"},
					new String[] {"site", "provenance", "year"}
			);
		}
		setMaxDate(-1,365);
		
	  isInitialized = false;
	}

	/**
	 * Copies the whole object graph by writing it to an in-memory byte stream and reading it back,
	 * so phases, functions, variables and run state all become separate copies. Returns null when
	 * this fails, for example when some reachable object is not Serializable, because
	 * NotSerializableException is an IOException.
	 */
	public MetaModel deepClone() {
		MetaModel metaModel = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(this); // Write current Object to the byte array
			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray()); 
			ObjectInputStream ois = new ObjectInputStream(bais);
			metaModel = (MetaModel)ois.readObject(); // And read it from the deserialized byte array
		} catch (java.io.IOException e) {
			metaModel = null;
		} catch (java.lang.ClassNotFoundException e) {
			metaModel = null;
		}
		
		return metaModel;
	}

	/**
	 * Copies through the XML format instead: saves this model to the given path, overwriting that
	 * file, then loads it into a new model. Only what processMetaModelBlocksSAX writes carries
	 * over, so the copy has no start-date data, no latitude variable, the default max date and
	 * isInitialized false.
	 */
	public MetaModel deepClone(String xmlTempFilePath) {
		LOGGER.info("Deep-cloned MetaModel from temp file: '"+xmlTempFilePath+"'.");
		// Clone by saving to and reloading from an XML file
		saveModel(xmlTempFilePath);
		MetaModel metaModel = new MetaModel();
		metaModel.loadModel(xmlTempFilePath);
		
		return metaModel;
	}
	
	/**
	 * Arrays.asList gives fixed-size lists backed by the given arrays, so later writes to those
	 * arrays show in the headers, and adding names to these lists throws
	 * UnsupportedOperationException.
	 */
	public void setHeaders(String[] climateVarsHeader, String[] phenoVarsHeader) {
		setHeaders(Arrays.asList(climateVarsHeader),Arrays.asList(phenoVarsHeader));
	}

	/**
	 * Stores the lists themselves, not copies. Climate variable columns and the start-date pheno
	 * column are positions in these lists, so replacing the lists after phases are built changes
	 * what those positions name.
	 */
	public void setHeaders(List<String> climateVarsHeader, List<String> phenoVarsHeader) {
		this.climateVarsHeader = climateVarsHeader;
		this.phenoVarsHeader   = phenoVarsHeader;
	}
	
	public List<String> getClimateHeader() {
		return climateVarsHeader;
	}
	
	public List<String> getPhenoHeader() {
		return phenoVarsHeader;
	}
	
	/**
	 * Returns true when every given name appears somewhere in the current headers; order and extra
	 * names held by this model do not matter. For example, with the default headers, climate {doy,
	 * tmax} with pheno {year} passes, while climate {rh} fails. Each loop stops at its first
	 * missing name.
	 */
	public boolean checkHeadersConsistency(String[] climateVarsHeader, String[] phenoVarsHeader) {
		boolean success = true;
		for(String cv_name: climateVarsHeader) {
			if (!this.climateVarsHeader.contains(cv_name)) {
				success = false;
				break;
			}
		}
		for(String pv_name: phenoVarsHeader) {
			if (!this.phenoVarsHeader.contains(pv_name)) {
				success = false;
				break;
			}
		}
		
		return success;
	}
	
	/**
	 * Appends the phase, so it gets index phases.size().
	 */
	public void addPhase(Phase p) {
		addPhase(p, phases.size());
	}

	/**
	 * Inserts the phase at position i and rewrites the indices of later phases, so each index
	 * keeps equal to its list position. An i above the current size is ignored without notice,
	 * while a negative i reaches List.add and throws IndexOutOfBoundsException. loadModel adds
	 * every phase through this method.
	 */
	public void addPhase(Phase p, int i) {
		if (i > phases.size()) {
			return;
		}
		
		p.setIndex(i);
		phases.add(i,p);
		// Phases after the insertion point move up one place; for example, inserting at 1 into
		// three phases renumbers the old phases 1 and 2 as 2 and 3.
		for(int idx = i+1; idx < phases.size(); idx++) {
			phases.get(idx).setIndex(idx);
		}
		
		/*
		 * Check and remove any possible disctonnected variables to this new phase
		 */
		for(int idx = 0; idx < phases.size(); idx++) {
			// A phase may only read state from phases at or before its own index. Any phase or
			// function variable whose phase id is above the index of the phase holding it is
			// replaced by a plain SimpleVariable; for example, a variable with phase id 3 inside
			// the phase at index 1 is replaced.
			Phase a_p = phases.get(idx);
			for(AtomicFunction func: a_p.getFunctions()) {
				for (AbstractVariable v: func.getAllVariables()) {
					if (v instanceof PhaseVariable){
						if (((PhaseVariable) v).getPhaseId() > a_p.getIndex()) {
							System.out.println(">> Disconnected var: "+v+" | "+func+" | "+a_p.getIndex());
							func.setVarOrParam(v.getName(), new SimpleVariable());
						}
					}
					else if (v instanceof FunctionVariable) {	
						if (((FunctionVariable) v).getPhaseId() > a_p.getIndex()) {
							System.out.println(">> Disconnected var: "+v+" | "+func+" | "+a_p.getIndex());
							func.setVarOrParam(v.getName(), new SimpleVariable());
						}
					}
				}
			}
		}
		
		/*
		 * Automatically adjust the phase start date if links to previous phase completion time
		 */
		if(p.getIndex()>0 && p.getPhaseLinkMode() == PhaseLinkMode.SEQUENTIAL) {
			// A sequential phase starts where its predecessor stands at insertion time: its start
			// date takes the previous phase's actual date as a day value with year -1.
			p.setStartDate(-1,phases.get(p.getIndex()-1).getActualDate().getAsDouble());
		}
		
		/*
		 * Index the phase in correct group
		 */
		if(phasesGroups.get(p.getGroupIndex()) == null) {
			phasesGroups.put(p.getGroupIndex(), new ArrayList<Phase>());
		}
		phasesGroups.get(p.getGroupIndex()).add(p);
		
		/*
		 * Set current MetaModel so that new phase refers to correct MetaModel if needed
		 */
		p.setMetaModel(this);
	}

	/**
	 * Removes the phase and renumbers the phases that followed it, starting at its old index; for
	 * example, removing index 1 of four phases gives the old 2 and 3 the indices 1 and 2. The
	 * group list is looked up by the phase's group index, which has a list only if a phase of that
	 * group went through addPhase. Returns whether the phase was in the list.
	 */
	public boolean removePhase(Phase p) {
		int i = p.getIndex();
		boolean found = phases.remove(p);
		for(int idx = i; idx < phases.size(); idx++) {
			phases.get(idx).setIndex(idx);
		}
		
		/*
		 * Deindex the phase from its group
		 */
		phasesGroups.get(p.getGroupIndex()).remove(p);
		
		return found;
	}
	
	/**
	 * Creates the latitude variable that reads the given column of each climate row;
	 * setClimateDays refreshes it every day.
	 */
	public void initLatitudeVariable(int latColumn) {
		latitudeVar = new ClimateVariable(latColumn);
	}
	
	/**
	 * Returns the latitude from the current climate row, or null when no latitude variable exists.
	 * initialize creates one on demand for phases that need it.
	 */
	public Double getLatitude() {
		if (latitudeVar != null) {
			return latitudeVar.getValue();			
		}
		else {
			return null;
		}
	}
	
	/**
	 * Used only by the constructor; the argument is a file path.
	 */
	private void loadAll(String phelibFileName) {
		loadModel(phelibFileName, false);
	}
	
	/**
	 * Treats the argument as XML text rather than a path, and appends its phases to any phases
	 * already present.
	 */
	public void loadModelFromXMLString(String modelXMLstring) {
		loadModel(modelXMLstring, true);
	}
	
	/**
	 * Replaces the headers and appends the file's phases to this model; deepClone(String) calls it
	 * on a fresh model.
	 */
	public void loadModel(String modelFileName) {
		loadModel(modelFileName, false);
	}
	
	/**
	 * Parses the XML, sets both headers, then builds each Phase element in document order. The
	 * headers must come first because each phase's start-date pheno column is resolved as a
	 * position in the pheno header. Any exception stops loading at that point, and the phases
	 * already added stay in the model. For example, a NumberFormatException from an empty numeric
	 * attribute is caught by the last catch.
	 */
	private void loadModel(String modelXMLStringOrFilePath, boolean fromString) {
		String xmlErrorStr = null;
		try {
			Element root_elt = XMLUtils.getRootElement(modelXMLStringOrFilePath, fromString);
			Element climate_var_names_elt = (Element) root_elt.getElementsByTagName("ClimateVarNames").item(0);
			// The attribute is a comma-separated list in the order processMetaModelBlocksSAX wrote
			// it; for example "site,latitude,year,doy,tavg" gives five climate columns.
			String [] climate_var_names = climate_var_names_elt.getAttribute("value").split(",");
			Element pheno_var_names_elt = (Element) root_elt.getElementsByTagName("PhenoVarNames").item(0);
			String [] pheno_var_names = pheno_var_names_elt.getAttribute("value").split(",");
			setHeaders(climate_var_names, pheno_var_names);
			Element phases_elt = (Element) root_elt.getElementsByTagName("Phases").item(0);
			// getElementsByTagName matches at any depth, so this finds every Phase element under
			// Phases.
			NodeList nl_phases = phases_elt.getElementsByTagName("Phase");
			if ((nl_phases != null) && (nl_phases.getLength() > 0)) {
				for (int i = 0; i < nl_phases.getLength(); i++) {
					Element phase_elt = (Element) nl_phases.item(i);
					Phase phase = new Phase();
					// The phase is added before it is configured, so it already has its index and
					// owning model when its functions are constructed with it below.
					addPhase(phase);
					// -------------------------------------------------------------------------
					//	START DATE MANAGEMENT
					// -------------------------------------------------------------------------
					Element start_date_mode_elt = (Element) phase_elt.getElementsByTagName("StartDateMode").item(0);
					String type = start_date_mode_elt.getAttribute("type");
					// Looks the enum constant up by name. An unknown or missing type leaves
					// enum_const null, and null is passed to setStartDateMode.
					Class<?> clz = Class.forName("fr.callalin.cefe.phelib2.model.phases.PhaseStartDateMode");
					Object[] consts = clz.getEnumConstants();
					Object enum_const = null;
					for (int j=0; j < consts.length; j++) {
						if (((Enum) consts[j]).name().equals(type)) {
							enum_const = consts[j];
							break;
						}
					}
					PhaseStartDateMode startDateMode = (PhaseStartDateMode) enum_const;
					phase.setStartDateMode(startDateMode);
					Element start_date_elt = (Element) phase_elt.getElementsByTagName("StartDate").item(0);
					int year = Integer.valueOf(start_date_elt.getAttribute("year"));
					double day = Double.valueOf(start_date_elt.getAttribute("day"));
					phase.setStartDate(year,day);
					Element start_date_pheno_var_elt = (Element) phase_elt.getElementsByTagName("StartDatePhenoVarName").item(0);
					String phenoVarName = start_date_pheno_var_elt.getAttribute("value");
					// indexOf returns -1 for a name that is not in the header, which includes the
					// empty name written for phases without a user pheno column, unless the header
					// holds such a name. With header site,provenance,year,budburst, the name
					// budburst gives 3.
					phase.setStartDatePhenoVarColumn(getPhenoHeader().indexOf(phenoVarName));
					// -------------------------------------------------------------------------
					//	PHOTOPERIOD MODE MANAGEMENT
					// -------------------------------------------------------------------------
					Element photoperiod_mode_elt = (Element) phase_elt.getElementsByTagName("PhotoperiodMode").item(0);
					// Same name lookup as for StartDateMode; an unknown type leaves the
					// photoperiod mode null.
					type = photoperiod_mode_elt.getAttribute("type");
					clz = Class.forName("fr.callalin.cefe.phelib2.model.phases.PhasePhotoperiodMode");
					consts = clz.getEnumConstants();
					enum_const = null;
					for (int j=0; j < consts.length; j++) {
						if (((Enum) consts[j]).name().equals(type)) {
							enum_const = consts[j];
							break;
						}
					}
					PhasePhotoperiodMode photoperiodMode = (PhasePhotoperiodMode) enum_const;
					phase.setPhotoperiodMode(photoperiodMode);
					// -------------------------------------------------------------------------
					// 	SSTAR MANAGEMEMNT
					// -------------------------------------------------------------------------
					Element sstar_elt = (Element) phase_elt.getElementsByTagName("SStar").item(0);
					double sStar = Double.valueOf(sstar_elt.getAttribute("value"));
					phase.setSStar(sStar);
					// -------------------------------------------------------------------------
					// 	PHASELINKER MANAGEMEMNT
					// -------------------------------------------------------------------------
					Element phase_linker_elt = (Element) phase_elt.getElementsByTagName("PhaseLinker").item(0);
					type = phase_linker_elt.getAttribute("type");
					// The linker is rebuilt from the technical name that processMetaModelBlocksSAX
					// wrote with getTechnicalNaming.
					PhaseLinker phaseLinker = PhaseLinker.createPhaseLinker(type);
					phase.setLinker(phaseLinker);
					// -------------------------------------------------------------------------
					// 	< OVERLAP FUNCTION > MANAGEMEMNT
					// -------------------------------------------------------------------------
					String func_name = null;
					Constructor<?> constructor = null;
					Element var_elt = null;
					NodeList nl_params = null;
					OverlapFunction overlap_func;
					double var_value;
					String param_name;
					double param_value;
					Element overlap_func_elt = (Element) phase_elt.getElementsByTagName("OverlapFunction").item(0);
					// The OverlapFunction element is optional; without it no overlap function is
					// set here.
					if(overlap_func_elt != null) {
						func_name = overlap_func_elt.getAttribute("name");
						clz = Class.forName("fr.callalin.cefe.phelib2.model.functions.impl.generic.GenericOverlapFunction");
						constructor = clz.getConstructor(String.class);
						// Always built as the generic overlap class through its String
						// constructor, using the saved technical name. Only the first Var is read
						// and stored in variable slot 0, which matches the single Var the writer
						// emits. Params are looked up on the new function by their saved name.
						overlap_func = (OverlapFunction) constructor.newInstance(func_name);
						var_elt = (Element) overlap_func_elt.getElementsByTagName("Var").item(0);
						var_value = Double.valueOf(var_elt.getAttribute("value"));
						overlap_func.setVariableValueAt(0, var_value);
						nl_params = overlap_func_elt.getElementsByTagName("Param");
						if ((nl_params != null) && (nl_params.getLength() > 0)) {
							for (int k = 0; k < nl_params.getLength(); k++) {
								Element param_elt = (Element) nl_params.item(k);
								param_name = param_elt.getAttribute("name");
								param_value = Double.valueOf(param_elt.getAttribute("value"));
								overlap_func.getParameter(param_name).setValue(param_value);
							} 
						}
						System.out.println("Loaded Overlap func: "+overlap_func+" for Phase "+phase.getIndex());
						phase.setOverlapFunction(overlap_func);
					}
					// -------------------------------------------------------------------------
					//	FUNCTIONS MANAGEMEMNT
					// -------------------------------------------------------------------------
					Element functions_elt = (Element) phase_elt.getElementsByTagName("Functions").item(0);
					NodeList nl_functions = functions_elt.getElementsByTagName("Function");
					if ((nl_functions != null) && (nl_functions.getLength() > 0)) {
						for (int j = 0; j < nl_functions.getLength(); j++) {
							Element function_elt = (Element) nl_functions.item(j);
							func_name = function_elt.getAttribute("name");
							clz = Class.forName("fr.callalin.cefe.phelib2.model.functions.impl.generic.GenericAtomicFunction");
							
							// ---------------------------------------------------------
							// Set SubstitutableVar index
							// ---------------------------------------------------------
							NodeList nl_substitutableVar	= function_elt.getElementsByTagName("SubstitutableVar");
							// -1 means there is no substitutable variable. It is kept when the
							// SubstitutableVar element is missing or its id is empty.
							int substitutableVarIndex = -1;
							if (nl_substitutableVar.getLength() > 0) {
								Element func_subVarId_elt 	= (Element) function_elt.getElementsByTagName("SubstitutableVar").item(0);
								String attr = func_subVarId_elt.getAttribute("id");
								if((attr != null) && (!attr.isEmpty())) {
									substitutableVarIndex = Integer.valueOf(attr);
								}
							}
							
							// ---------------------------------------------------------
							// Set Weight
							// ---------------------------------------------------------
							Element func_weight_elt 	= (Element) function_elt.getElementsByTagName("Weight").item(0);
							// Weight is required; a missing Weight element throws here and ends
							// loading.
							double weight = Double.valueOf(func_weight_elt.getAttribute("value"));
							
							constructor = clz.getConstructor(fr.callalin.cefe.phelib2.model.phases.Phase.class, String.class);
							// Every function is built as the generic atomic class through its
							// (Phase, String) constructor, using the saved technical name.
							AtomicFunction function = (AtomicFunction) constructor.newInstance(phase,func_name);
							function.setWeight(weight);
							phase.addFunction(function);
							
							// ---------------------------------------------------------
							//	Param MANAGEMEMNT
							// ---------------------------------------------------------
							nl_params = function_elt.getElementsByTagName("Param");
							if ((nl_params != null) && (nl_params.getLength() > 0)) {
								for (int k = 0; k < nl_params.getLength(); k++) {
									Element param_elt = (Element) nl_params.item(k);
									AbstractVariable param = createVarOrParamFromAttributes(param_elt);
									function.setVarOrParam(param.getName(), param, param.getValue());
								}
							}
							
							// ---------------------------------------------------------
							//	Var MANAGEMEMNT
							// ---------------------------------------------------------
							NodeList nl_vars = function_elt.getElementsByTagName("Var");
							if ((nl_vars != null) && (nl_vars.getLength() > 0)) {
								for (int k = 0; k < nl_vars.getLength(); k++) {
									var_elt = (Element) nl_vars.item(k);
									AbstractVariable var = createVarOrParamFromAttributes(var_elt);
									function.setVariable(var.getName(), var, var.getValue());
								}
							}
							
							
							function.setSubstitutableVarIndex(substitutableVarIndex);
							
							// ---------------------------------------------------------
							//	FunctionLinker MANAGEMEMNT
							// ---------------------------------------------------------
							Element func_linker_elt = (Element) function_elt.getElementsByTagName("FunctionLinker").item(0);
							String func_linker_name = func_linker_elt.getAttribute("type");
							// The saved linker type must be the class-name prefix. For example, a
							// type "X" loads
							// fr.callalin.cefe.phelib2.model.functions.linkers.impl.XFunctionLinker
							// through its no-argument constructor.
							clz = Class.forName("fr.callalin.cefe.phelib2.model.functions.linkers.impl."+func_linker_name+"FunctionLinker");
							constructor = clz.getConstructor();
							FunctionLinker func_linker = (FunctionLinker) constructor.newInstance();
							function.setLinker(func_linker);
							
						}
					}

					LOGGER.info("Phase summary:");
					LOGGER.info("Start date:"+phase.getDate());
					LOGGER.info("Start date mode:"+phase.getStartDateMode());
					LOGGER.info("Photoperiod mode:"+phase.getPhotoperiodMode());
					LOGGER.info("SStar:"+phase.getSStar());
					LOGGER.info("Phase linker:"+phase.getPhaseLinker());
				}
			}

		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
			xmlErrorStr = pce.getMessage();
		} catch (SAXException se) {
			se.printStackTrace();
			xmlErrorStr = se.getMessage();
        } catch (IOException ioe) {
        	ioe.printStackTrace();
        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Only parser and SAX failures set xmlErrorStr, so only they reach the shared ErrorStack,
		// with code 13. I/O, reflection and other exceptions are only printed.
		if (xmlErrorStr != null) {
			ErrorStack errorStack = ErrorStack.getInstance();
			errorStack.pushError(new RuntimeError(null,13,
												  ErrorStatus.ERROR,
					  CompositionPhaseLinker.class.getSimpleName()+"()",
						"XML parsing failed on file '"+modelXMLStringOrFilePath+"' +"
						+":\n\t"
						+xmlErrorStr));
		}
	}
	
	/**
	 * Only non-empty attributes go into the argument map, because DOM getAttribute returns an
	 * empty string for a missing attribute. VariableFactory then picks the concrete variable from
	 * the type and the keys present. For example, a Var with name T, type Climate and
	 * climateVarName tavg yields args {climateVarName=tavg}. Numeric attributes are parsed here,
	 * so a non-numeric value throws back into loadModel.
	 */
	private AbstractVariable createVarOrParamFromAttributes(Element var_elt) {
		String var_name = var_elt.getAttribute("name");
		
		Map<String,Object> args = new HashMap<String,Object>();
		AbstractVariable var = null;
		String type = var_elt.getAttribute("type");
		if (!var_elt.getAttribute("value").isEmpty()) {
			args.put("value",Double.valueOf(var_elt.getAttribute("value")));
		}
		if (!var_elt.getAttribute("climateVarName").isEmpty()) {
			args.put("climateVarName",var_elt.getAttribute("climateVarName"));
		}
		if (!var_elt.getAttribute("tempSamplingFunc").isEmpty()) {
			args.put("tempSamplingFunc",var_elt.getAttribute("tempSamplingFunc"));
		}
		if (!var_elt.getAttribute("latitudeColumn").isEmpty()) {
			args.put("latitudeColumn", DEFAULT_LATITUDE_COLUMN);// default latitude column, the stored value is not read
		}
		if (!var_elt.getAttribute("doyColumn").isEmpty()) {
			args.put("doyColumn", DEFAULT_DOY_COLUMN);// default day-of-year column, the stored value is not read
		}
		if (!var_elt.getAttribute("phaseId").isEmpty()) {
			args.put("phaseId",Integer.valueOf(var_elt.getAttribute("phaseId")));
		}
		if (!var_elt.getAttribute("functionId").isEmpty()) {
			args.put("functionId",Integer.valueOf(var_elt.getAttribute("functionId")));
		}
		
		var = VariableFactory.createVariable(this,var_name,type,args);
			
		return var;
	}	
	
	/**
	 * Writes this model alone as one MetaModel element; XMLUtils opens and closes the document
	 * around the shared SAX writer.
	 */
	public void saveModel(String modelFileName) {
		TransformerHandler th = XMLUtils.openDocumentForWritingSAX(modelFileName);
		processMetaModelBlocksSAX(th, Arrays.asList(this));
        XMLUtils.closeDocumentForWritingSAX(th);
	}

	/**
	 * Streams each model as a MetaModel element in the layout loadModel reads: the headers, then
	 * for each phase its start date mode, start date, start-date pheno name, photoperiod mode,
	 * sstar, phase linker, optional overlap function and functions. Several models can share one
	 * document, but loadModel reads only the first header and Phases elements it finds. Doubles go
	 * through TextUtils.DF_2, so reloaded values keep only what that format prints. A SAXException
	 * is printed and ends writing at that point.
	 */
	public static void processMetaModelBlocksSAX(TransformerHandler th, List<MetaModel> metaModels) {
		String type = null;
        try {
        	// loop for replicates metamodels
	        for (MetaModel metaModel: metaModels) {
				th.startElement("","","MetaModel",null);
				AttributesImpl attrs = new AttributesImpl();
				// implodeStrings joins with commas and loadModel splits on them again, so header
				// names must not contain commas.
				attrs.addAttribute("","","value","",TextUtils.implodeStrings(",",metaModel.getClimateHeader()));
				th.startElement("","","ClimateVarNames",attrs);
				th.endElement("","","ClimateVarNames");
				attrs = new AttributesImpl();
				attrs.addAttribute("","","value","",TextUtils.implodeStrings(",",metaModel.getPhenoHeader()));
				th.startElement("","","PhenoVarNames",attrs);
				th.endElement("","","PhenoVarNames");
				th.startElement("","","Phases",null);
		        for (Phase phase: metaModel.getPhases()) {
		        	attrs = new AttributesImpl();
		        	attrs.addAttribute("","","id","",String.valueOf(phase.getIndex()));
					th.startElement("","","Phase",attrs);
					attrs = new AttributesImpl();
					attrs.addAttribute("","","type","",phase.getStartDateMode().name());
					th.startElement("","","StartDateMode",attrs);
					th.endElement("","","StartDateMode");
		        	attrs = new AttributesImpl();
		        	attrs.addAttribute("","","year","",String.valueOf(phase.getStartDate().getYear()));
		        	attrs.addAttribute("","","day","",String.valueOf(phase.getStartDate().getDay()));
					th.startElement("","","StartDate",attrs);
					th.endElement("","","StartDate");
		        	attrs = new AttributesImpl();
		        	// Positions below PHENO_COLUMN_OFFSET (3), including -1 for none, are written
		        	// as an empty name. For example, column 3 in header
		        	// site,provenance,year,budburst writes budburst.
		        	String col_name = ((phase.getStartDatePhenoVarColumn() >= PHENO_COLUMN_OFFSET) ? metaModel.getPhenoHeader().get(phase.getStartDatePhenoVarColumn()) : "");
		        	attrs.addAttribute("","","value","",col_name);
					th.startElement("","","StartDatePhenoVarName",attrs);
					th.endElement("","","StartDatePhenoVarName");
					attrs = new AttributesImpl();
					attrs.addAttribute("","","type","",phase.getPhotoperiodMode().name());
					th.startElement("","","PhotoperiodMode",attrs);
					th.endElement("","","PhotoperiodMode");
					attrs = new AttributesImpl();
					attrs.addAttribute("","","value","",TextUtils.DF_2.format(phase.getSStar()));
					th.startElement("","","SStar",attrs);
					th.endElement("","","SStar");
					
					attrs = new AttributesImpl();
					// This technical name is what PhaseLinker.createPhaseLinker receives on load.
					type = phase.getPhaseLinker().getTechnicalNaming();
				
					attrs.addAttribute("","","type","",type);
					th.startElement("","","PhaseLinker",attrs);
					th.endElement("","","PhaseLinker");			
					
					AbstractVariable var = null;
					String name = null;

					attrs = new AttributesImpl();
					if(phase.getOverlapFunction() != null) {
						name = phase.getOverlapFunction().getTechnicalNaming();
						attrs.addAttribute("","","name","",name);
						th.startElement("","","OverlapFunction",attrs);
						
						// Overlap params are written with their position as id, but loadModel
						// matches them back by name.
						for (int p_i = 0; p_i < phase.getOverlapFunction().getParameters().size(); p_i++) {
							AbstractVariable param = phase.getOverlapFunction().getParameter(p_i);
							attrs = new AttributesImpl();
							attrs.addAttribute("","","id","",String.valueOf(p_i));
							attrs.addAttribute("","","name","",param.getName());
							attrs.addAttribute("","","value","",TextUtils.DF_2.format(param.getValue()));
							th.startElement("","","Param",attrs);
							th.endElement("","","Param");
						}
					
						// Only variable 0 of the overlap function is saved.
						var = phase.getOverlapFunction().getVariable(0);
						attrs = new AttributesImpl();
						attrs.addAttribute("","","id","",String.valueOf(0));
						attrs.addAttribute("","","name","",var.getName());
						attrs.addAttribute("","","value","",TextUtils.DF_2.format(var.getValue()));
						th.startElement("","","Var",attrs);
						th.endElement("","","Var");
							
						th.endElement("","","OverlapFunction");
					}
			        	
					th.startElement("","","Functions",null);
					for (AtomicFunction func: phase.getFunctions()) {
						attrs = new AttributesImpl();
						attrs.addAttribute("","","id","",String.valueOf(func.getIndex()));
						attrs.addAttribute("","","name","",func.getTechnicalNaming());
						th.startElement("","","Function",attrs);
						attrs = new AttributesImpl();
						// Written even when it is -1, and loadModel reads -1 back.
						attrs.addAttribute("","","id","",String.valueOf(func.getSubstitutableVarIndex()));
						th.startElement("","","SubstitutableVar",attrs);
						th.endElement("","","SubstitutableVar");
						attrs = new AttributesImpl();
						attrs.addAttribute("","","value","",TextUtils.DF_2.format(func.getWeight()));
						th.startElement("","","Weight",attrs);
						th.endElement("","","Weight");

						for (int p_i = 0; p_i < func.getParameters().size(); p_i++) {
							AbstractVariable param = func.getParameter(p_i);
							attrs = metaModel.createVarOrParamAttributes(p_i, param);
							th.startElement("","","Param",attrs);
							th.endElement("","","Param");
						}

						for (int v_i = 0; v_i < func.getVariables().size(); v_i++) {
							var = func.getVariable(v_i);
							attrs = metaModel.createVarOrParamAttributes(v_i, var);				
							th.startElement("","","Var",attrs);
							th.endElement("","","Var");
						}

						attrs = new AttributesImpl();
						// The linker's technical name must be the class-name prefix that loadModel
						// turns back into a class by appending FunctionLinker.
						type = func.getFunctionLinker().getTechnicalNaming();
						attrs.addAttribute("","","type","",type);
						th.startElement("","","FunctionLinker",attrs);
						th.endElement("","","FunctionLinker");			 
						th.endElement("","","Function");
					}
					th.endElement("","","Functions");
					th.endElement("","","Phase");
		        }
		        th.endElement("","","Phases");
		        th.endElement("","","MetaModel");
	        }
        } catch (SAXException e) {
        	e.printStackTrace();
        }
	}
	
	/**
	 * Builds the common id, name and type attributes of one Param or Var, plus the type-specific
	 * attributes that createVarOrParamFromAttributes reads back. Climate variables store the
	 * header name of their column, not the column number. Types not listed in the switch get only
	 * the three common attributes.
	 */
	private AttributesImpl createVarOrParamAttributes(int var_id, AbstractVariable var) {
		AttributesImpl attrs = new AttributesImpl();
		attrs.addAttribute("","","id","",String.valueOf(var_id));
		attrs.addAttribute("","","name","",var.getName());
		String type = var.getTechnicalNaming();
		attrs.addAttribute("","","type","",type);

		switch (type) {			
			case "Simple":
			case "Const" : 
				attrs.addAttribute("","","value","",TextUtils.DF_2.format(var.getValue())); 
				break;
			case "Climate":
				// For example, column 4 in the default climate header writes tavg.
				String climateVarName = getClimateHeader().get(((ClimateVariable) var).getClimateVarColumn());
				attrs.addAttribute("","","climateVarName","",climateVarName); 
				break;
			case "DayLength":
				int latitudeColumn = ((DayLengthVariable) var).getLatitudeColumn();
				int doyColumn = ((DayLengthVariable) var).getDoyColumn();
				attrs.addAttribute("","","latitudeColumn","",String.valueOf(latitudeColumn)); 
				attrs.addAttribute("","","doyColumn","",String.valueOf(doyColumn));
				break;
			case "HourlyClimate":
				String tempSamplingFunc = ((HourlyClimateVariable) var).getTemperatureSamplingFunctionName();
				attrs.addAttribute("","","tempSamplingFunc","",tempSamplingFunc);
				break;
			case "PhaseState": 
				int phaseId = ((PhaseStateVariable) var).getPhaseId(); 
				attrs.addAttribute("","","phaseId","",String.valueOf(phaseId));
				break;
			case "PhaseSstar": 
				phaseId = ((PhaseVariable) var).getPhaseId(); 
				attrs.addAttribute("","","phaseId","",String.valueOf(phaseId));
				break;
			case "FunctionState": 
				phaseId = ((FunctionStateVariable) var).getPhaseId();
				int functionId = ((FunctionStateVariable) var).getFunctionId();
				attrs.addAttribute("","","phaseId","",String.valueOf(phaseId));
				attrs.addAttribute("","","functionId","",String.valueOf(functionId));
				break;
			default: 
				break;
		}
		
		return attrs;
	}
	
	/**
	 * @deprecated   Replaced by SAX writing function
	 * @param modelFileName
	 */
	@Deprecated
	public void saveModelDOM(String modelFileName) {
		Document dom = null;
// instance of a DocumentBuilderFactory
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
// use factory to get an instance of document builder
            DocumentBuilder db = dbf.newDocumentBuilder();
            dom = db.newDocument();
        	
        } catch(ParserConfigurationException pce) {
        	LOGGER.severe("Error while trying to instantiate DocumentBuilder " + pce);  
        	return;
        }
        
        if(dom != null) {
        	Element metamodel_elt = dom.createElement("MetaModel");
        	dom.appendChild(metamodel_elt);
        	
        	Element phases_elt = dom.createElement("Phases");
        	metamodel_elt.appendChild(phases_elt);
        
	        LOGGER.info("NB phases:"+getPhases().size());
	        for (Phase phase: getPhases()) {
	        	Element phase_elt = dom.createElement("Phase");
	        	phases_elt.appendChild(phase_elt);
	        	phase_elt.setAttribute("id", String.valueOf(phase.getIndex()));
				Element start_date_elt = dom.createElement("StartDate");
				phase_elt.appendChild(start_date_elt);
	        	start_date_elt.setAttribute("year", String.valueOf(phase.getStartDate().getYear()));
	        	start_date_elt.setAttribute("day", String.valueOf(phase.getStartDate().getDay()));
	        }
	        
			// transform DOM document into XML file
	        TransformerFactory tf = TransformerFactory.newInstance();
	        Transformer transformer;
	        
	        try {
				transformer = tf.newTransformer();
				transformer.setOutputProperty("indent", "yes");
				transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
				StreamResult result = new StreamResult(new StringWriter());
				DOMSource source = new DOMSource(dom);
				transformer.transform(source, result);
				
				FileWriter fw = new FileWriter(modelFileName);
				fw.write(result.getWriter().toString());
				fw.close();
				
			} catch (TransformerConfigurationException | TransformerFactoryConfigurationError e) {
				e.printStackTrace();
			} catch (TransformerException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
	}
	
	/**
	 * Resets every phase for a new run and checks the order of start dates. Call setStartDateData
	 * first when any phase uses FIXED_VARYING. Errors are pushed to the ErrorStack but do not stop
	 * the loop, and the model is marked initialized even when some errors were pushed.
	 */
	public void initialize() {
		for(int i=0; i < phases.size(); i++) {
			Phase a_phase = phases.get(i);
			// Every phase, completed or not, goes back to PENDING.
			a_phase.setStatus(PhaseStatus.PENDING);

			// Initialize the current date of this phase by setting to its 'start date' that
			// holds final - precomputed - information by this stage.
			a_phase.setActualDate(a_phase.getStartDate());
			
			// Latitude is needed when a phase computes its own start and uses photoperiod. The
			// variable is created once at the default column 1 and reused by later phases.
			boolean isLatitudeRequiredForPhase = ((a_phase.getStartDateMode() != PhaseStartDateMode.FROM_PREV_PHASE) && (a_phase.getPhotoperiodMode() != PhasePhotoperiodMode.NO));
			if((isLatitudeRequiredForPhase) && (latitudeVar == null)) {
				this.initLatitudeVariable(DEFAULT_LATITUDE_COLUMN);					
			}
			
			// startDateData is indexed by phase position, so it needs an entry for each
			// FIXED_VARYING phase's position. For example, phase 2 gets the start day
			// startDateData[2] with year -1.
			if(a_phase.getStartDateMode() == PhaseStartDateMode.FIXED_VARYING) {
				assert startDateData != null;
				if (startDateData == null) {
					ErrorStack errorStack = ErrorStack.getInstance();
					errorStack.pushError(new RuntimeError(null,23,
														  ErrorStatus.ERROR,
							  MetaModel.class.getSimpleName()+"."+"prepareRun()",
								"Couldn't find valid 'start dates' information. Please call "+MetaModel.class.getSimpleName()+".setStartDateData() first!"));
				} else {
					a_phase.setStartDate(-1, startDateData[i]);
				}
			}

			if(i > 0) {
				// For phases not linked sequentially, a start date earlier than the previous
				// phase's is an error. Equal dates pass, because only compareTo > 0 is rejected.
				// The previous phase is looked up through the phase's own model, which addPhase
				// sets to this one.
				if (a_phase.getPhaseLinkMode() != PhaseLinkMode.SEQUENTIAL) {
					Phase prev_phase = a_phase.getMetaModel().getPhases().get(i-1);
					if(prev_phase.getStartDate().compareTo(a_phase.getStartDate()) > 0) {
						ErrorStack errorStack = ErrorStack.getInstance();
						errorStack.pushError(new RuntimeError(null,23,
															  ErrorStatus.ERROR,
								  MetaModel.class.getSimpleName()+"."+"initialize()",
									"Start date for Phase '"+a_phase.getIndex()+"' MUST occur AFTER Phase '"+prev_phase.getIndex()+"' !"));
					}
				}
			}
		}
		
		isInitialized = true;
	}
	
	/**
	 * Phase preprocessing run before each daily step, so that all phases
	 * which should be active that day will actually be running - i.e. starting computation.
	 */
	private void checkAndUpdatePhasesStatus() {
		// Asserts only trip when assertions are enabled. Without them, an uninitialized model
		// pushes an error and still goes on to update statuses.
		assert isInitialized;
		if(!isInitialized) {
			ErrorStack errorStack = ErrorStack.getInstance();
			errorStack.pushError(new RuntimeError(null,23,
												  ErrorStatus.ERROR,
					  MetaModel.class.getSimpleName()+"."+"checkAndUpdatePhaseStatus()",
						"MetaModel must have been initialized before running. Please call "+MetaModel.class.getSimpleName()+".initialize() first!"));
		}
		
		// A phase that is not sequential and has i > 0 starts once it is startable and its
		// predecessor has left PENDING. The first phase, or any other phase whose start mode is
		// not FROM_PREV_PHASE, starts when its current date reaches the start date computed from
		// the latitude. A sequential FROM_PREV_PHASE phase starts only after its predecessor is
		// COMPLETED.
		for(int i_p=0; i_p < phases.size(); i_p++) {
			Phase a_phase = phases.get(i_p);
			
			/* Don't recompute a completed phase */
			if (a_phase.getStatus() == PhaseStatus.COMPLETED) {
				continue;
			}

			int i=a_phase.getIndex();
			if (i > 0 && (a_phase.getPhaseLinkMode() != PhaseLinkMode.SEQUENTIAL)) { // Phase i links to phase i-1
				Phase prev_phase = a_phase.getMetaModel().getPhases().get(i-1);
				if (a_phase.isStartable() && (prev_phase.getStatus() != PhaseStatus.PENDING)) {
					a_phase.setStatus(PhaseStatus.PROCESSING);
				}
			} 
			else if(i == 0 || a_phase.getStartDateMode() != PhaseStartDateMode.FROM_PREV_PHASE) {
				// If first phase or if start date not calculated by PhaseLinker from previous phase
				double i_date = a_phase.initStartDate(getLatitude());
				if(a_phase.isStartable() && (a_phase.getDate() >= i_date)) {
					a_phase.setStatus(PhaseStatus.PROCESSING);
				}
			}
			else if(i > 0 && (a_phase.getPhaseLinkMode() == PhaseLinkMode.SEQUENTIAL)
					&& (a_phase.getStartDateMode() == PhaseStartDateMode.FROM_PREV_PHASE)) {
				Phase prev_phase = a_phase.getMetaModel().getPhases().get(i-1);
				// Only PENDING status is checked here; isStartable is not consulted.
				boolean is_phase_startable = (a_phase.getStatus() == PhaseStatus.PENDING);
				if (is_phase_startable && (prev_phase.getStatus() == PhaseStatus.COMPLETED)) {
					a_phase.setStatus(PhaseStatus.PROCESSING);
				}
			}
		}
	}
	
	/**
	 * Runs after the day's computations and moves each phase whose own completion test now holds
	 * to COMPLETED. Completed phases are never moved back here.
	 */
	private void postcheckAndUpdatePhasesStatus() {
		for(int i_p=0; i_p < phases.size(); i_p++) {
			Phase a_phase = phases.get(i_p);
			if (a_phase.getStatus() != PhaseStatus.COMPLETED) {
				if (a_phase.isCompleted()) {
					a_phase.setStatus(PhaseStatus.COMPLETED);
				}
			}
		}		
	}
	
	/**
	 * Runs one simulation step on the climate rows already set by setClimateDays; initialize must
	 * come first. Returns the result of the last function computed in the last PROCESSING phase,
	 * or 0 when no phase computed anything.
	 */
	public double runDaily() {
		double dailyRes = 0; 
		
		checkAndUpdatePhasesStatus();
		
		for(int i=0; i < phases.size(); i++) {
			Phase a_phase = phases.get(i);			
			
			if(a_phase.getStatus() == PhaseStatus.COMPLETED) {
				continue;
			}
			
			// A phase whose predecessor ran past the max date is not computed, whatever its
			// status; its actual date is set to the max date instead.
			if((a_phase.getIndex() > 0) && (getPhaseFailed(a_phase.getIndex() - 1))) {
					setPhaseFailed(a_phase.getIndex());
			} 
			else if (a_phase.getStatus() == PhaseStatus.PROCESSING) {
			
				// prepare runs before the phase's functions and actualize after them. Each
				// function is computed through its linker in list order, and dailyRes is
				// overwritten each time.
				a_phase.prepare();
				
				for(int j=0; j < a_phase.getFunctions().size(); j++) {					
					AtomicFunction a_func  = a_phase.getFunctions().get(j);
					dailyRes = computeFunction(a_func);
				}

				a_phase.actualize();
			}
		}

		postcheckAndUpdatePhasesStatus();
		
		return dailyRes;
	}
	
	/**
	 * Run all phases for next day of simulation
	 *  
	 * @param climateDayBefore
	 * @param climateDayCurrent
	 * @param climateDayAfter
	 * @return the result of the last computed function
	 */
	public double runDaily(double [] climateDayBefore, double []climateDayCurrent, double [] climateDayAfter) {
		// Update climate data inputs
		setClimateDays(climateDayBefore, climateDayCurrent, climateDayAfter);
		
		// Run next step of simulation
		return runDaily();
	}	
	
	/**
	 * The function's linker produces the result. The assert guards against a missing linker only
	 * when assertions are enabled.
	 */
	private double computeFunction(AtomicFunction function){
		assert function.getFunctionLinker() != null;

		return function.getFunctionLinker().compute();
	}
	
	/**
	 * Pushes one day of climate rows into every daily variable of each phase that is not yet
	 * completed, in its functions and its overlap function, and into the latitude variable. The
	 * three arrays are rows in climate header order, and only the current row supplies the year
	 * and day.
	 */
	public void setClimateDays(	double [] climateDayBefore, double[] climateDayCurrent,	double [] climateDayAfter ) {
		
		for (int i_p=0; i_p < getPhases().size(); i_p++) {
			Phase a_phase = getPhases().get(i_p);
			if (a_phase.getStatus() != PhaseStatus.COMPLETED) {
				// year and day-of-year are taken from the current climate day
				int year = (int)Math.round(climateDayCurrent[DEFAULT_YEAR_COLUMN]);
				int day = (int)Math.round(climateDayCurrent[DEFAULT_DOY_COLUMN]);
				a_phase.updateCurrentDate(year, day);
				for(int j_f=0; j_f < a_phase.getFunctions().size(); j_f++) {
					AtomicFunction a_func = a_phase.getFunctions().get(j_f);
					for (AbstractVariable a_var: a_func.getAllVariables()) {
						if (a_var instanceof DailyVariable) {
							updateDailyVariable((DailyVariable) a_var, climateDayBefore, climateDayCurrent, climateDayAfter);
						}
					}
				}
				// OVERLAP FUNCTION
				OverlapFunction overlap_function = a_phase.getOverlapFunction();
				if (overlap_function != null) {
					for (AbstractVariable a_var: overlap_function.getAllVariables()) {
						if (a_var instanceof DailyVariable) {
							updateDailyVariable((DailyVariable) a_var, climateDayBefore, climateDayCurrent, climateDayAfter);
						}
					}
				}
			}
		}
		// LATITUDE VARIABLE
		if (latitudeVar != null) {
			// The latitude is refreshed even when every phase is completed.
			latitudeVar.setClimateDay(climateDayCurrent);
		}
	}
	
	/**
	 * Set the precomputed 'start dates' data used to provide phases 'actual' 'start dates'
	 * 
	 * @param startDateData  Precomputed 'start dates' data
	 */
	public void setStartDateData(double [] startDateData) {
		// The array reference is kept, not copied. initialize reads it by phase position for
		// FIXED_VARYING phases.
		this.startDateData = startDateData;
	}
	
	/**
	 * Updates DailyVariable 'var' according to its concrete variable type
	 */
	protected void updateDailyVariable(DailyVariable var, double [] climateDayBefore, 
																	double[] climateDayCurrent, 
																	double [] climateDayAfter) {
		// Climate and day-length variables read only the current row, while hourly climate
		// variables also get the rows before and after it. Any other DailyVariable is left
		// unchanged and trips the assert when assertions are enabled.
		assert (var instanceof ClimateVariable) 
			|| (var instanceof DayLengthVariable)
			|| (var instanceof HourlyClimateVariable);
		
		if (var instanceof ClimateVariable)
			((ClimateVariable) var).setClimateDay(climateDayCurrent);
		else if (var instanceof DayLengthVariable)
			((DayLengthVariable) var).setClimateDay(climateDayCurrent);
		else if (var instanceof HourlyClimateVariable)
			((HourlyClimateVariable) var).setClimateDays(climateDayBefore, climateDayCurrent, climateDayAfter);
	}
	
	public List<Phase> getPhases() {
		return phases;
	}
	
	/**
	 * Returns null for a group index that no phase was ever added with. The list returned is the
	 * one held in phasesGroups.
	 */
	public List<Phase> getPhasesByGroup(int group) {
		return phasesGroups.get(group);
	}
	
	public PhelibDate getMaxDate() {
		return maxDateOverall;
	}

	/**
	 * getPhaseFailed and runDaily treat a phase as failed once its actual date goes past this
	 * date. The constructor sets it to year -1, day 365.
	 */
	public void setMaxDate(int year, int day) {
		this.maxDateOverall = new PhelibDate(year, day);
	}

	/**
	 * Also returns true for a model with no phases.
	 */
	public boolean isCompleted() {
		for (Phase p: phases) {
			if (p.getStatus() != PhaseStatus.COMPLETED) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * @param phaseId
	 * @return Whether a Phase is 'failed', i.e. its actual date is past the max date
	 */
	public boolean getPhaseFailed(int phaseId) {
		// The test is strictly later, so a phase exactly at the max date is not failed. phaseId is
		// the list position.
		if (phases.get(phaseId).getActualDate().compareTo(getMaxDate()) > 0) {
			return true;
		}
		return false;
	}
	
	public void setPhaseFailed(int phaseId) {
		// Marks failure by moving the phase's actual date to the max date; phaseId is the list
		// position.
		phases.get(phaseId).setActualDate(getMaxDate());
	}

	/**
	 * Wraps the packed bytes of getRawState; toString prints this description.
	 */
	public RawMetaModel getRawDescription() {
		return new RawMetaModel(getRawState());
	}
	
	/**
	 * First sizes the buffer exactly, then packs a big-endian snapshot. Per phase it writes index
	 * (4 bytes), status (2), state, actual date and sstar (8 each), which makes 30, then the
	 * function count (4). Per function it writes index (4) and state (8), which makes 12, then the
	 * variable count (4) and 8 bytes for each entry of getAllVariables. For example, one phase
	 * with two functions of three variables each takes 4 + 30 + 4 + 2 × (12 + 4 + 24) = 118 bytes.
	 * The two passes must agree, or the puts overflow the buffer.
	 */
	public byte[] getRawState() {
		int capacity = 0;
		capacity += 4; // nb phase 
		for (Phase p: getPhases()) {
			capacity += 30;
			capacity += 4; 
			for (AtomicFunction f: p.getFunctions()) {
				capacity += 12; 
				capacity += 4; 
				for (AbstractVariable v: f.getAllVariables()) {
					capacity += 8; 
				}
			}
		}
		
		ByteBuffer buf = ByteBuffer.allocate(capacity);
		
		buf.putInt(getPhases().size());
		for (Phase p: getPhases()) {
			buf
				.putInt(p.getIndex())
				.putShort(p.getStatus().getValue())
				.putDouble(p.getActualState())
				.putDouble(p.getActualDate().getAsDouble())
				.putDouble(p.getSStar());
			buf.putInt(p.getFunctions().size());
			for (AtomicFunction f: p.getFunctions()) {
				buf
					.putInt(f.getIndex())
					.putDouble(f.getActualState());
				buf.putInt(f.getAllVariables().size());
				for (AbstractVariable v: f.getAllVariables()) {
						buf.putDouble(v.getValue());
				}
			}
		}
		
		return buf.array();
	}
	
	public boolean isInitialized() {
		return isInitialized;
	}

	@Override
	public String toString() {
		return getRawDescription().toString();
	}
}
