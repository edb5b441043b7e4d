package fr.callalin.cefe.phelib2.engine;

import fr.callalin.cefe.phelib2.errors.ErrorNotificationException;
import fr.callalin.cefe.phelib2.errors.ErrorStack;
import fr.callalin.cefe.phelib2.errors.ErrorStatus;
import fr.callalin.cefe.phelib2.errors.ErrorSubscriber;
import fr.callalin.cefe.phelib2.errors.RuntimeError;
import fr.callalin.cefe.phelib2.model.metamodel.MetaModel;
import fr.callalin.cefe.phelib2.utils.MiscUtils;
import fr.callalin.cefe.phelib2.utils.XMLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.sax.TransformerHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 
 * <b>Main class for Phelib simulations!</b>
 * 
 * <p>Provides methods to manage a set of 1 or more phenology meta-models (MetaModel) for crop species
 * as well as atomic simulation methods for running (1 or more crop phenology metaModels at once),
 * on preformatted climatic data. Manages input / output formatting and general initializations.
 * 
 * <p>The climatic variable list per data-day passed in simulation methods if passed as a preformatted double[]
 * matrix and the list of associated climatic variable names is used to precise their order!
 *  
 * @see fr.callalin.cefe.phelib2.model.metamodel.MetaModel
 * 
 * Facade class for external callers.
 *
 */
public class PhelibInstance implements ErrorSubscriber, Serializable {

	/**
	 * Must change whenever the serialized form of this class changes, or instances saved before
	 * the change will fail to deserialize.
	 */
	private static final long serialVersionUID = -3476581213867065560L;
	
	/// Set by 'initialize()' when all climate variables required by the meta-models were found
	private boolean isInitialized = false;
	
	/// Full climate header (All climatic variables for all _metamodels)
	private List<String> climateVarsHeader;
	/// Phenological variable names (currently unused)
	@SuppressWarnings("unused")
	private List<String> phenoVarsHeader;
	/// For each meta-model, the indexes in the global climate header (as passed to 'initialize()')
	/// of the climate variables expected by the meta-model, in the meta-model's own order.
	private Map<MetaModel, List<Integer>> _metamodelHeaderVarsIndexesMap = new HashMap<MetaModel, List<Integer>>();
	
	/// Meta-model "group" intances, indexed by (group/specie) ID.
	/// e.g: all varieties for a given specie in crop monitoring
	private List<List<MetaModel>> _metaModelGroups = new ArrayList<List<MetaModel>>();
	/// Group name -> group index mapping
	private Map<String, Integer> _groupsMap = new HashMap<String, Integer>();
	/// Custom group ID -> group index mapping
	private Map<Integer, Integer> _groupsMapInt = new HashMap<Integer, Integer>();
	
	/// Shared error stack
	private ErrorStack errorStack = ErrorStack.getInstance();
	
	/*-----------------------------------
	 * Constructor
	 ------------------------------------*/
	public PhelibInstance() {
	}
	
	@Deprecated
	public PhelibInstance(String logFilename) {
		// Redirects System.err for the whole JVM, not just this instance. If the file cannot be
		// opened, the stack trace goes to the previous stream and System.err is left unchanged.
		this();
		// Output error log to a custom file
		if (logFilename != null) {
			File file = new File(logFilename);
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(file);
				PrintStream ps = new PrintStream(fos);
				System.setErr(ps);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	
	public void initialize(String[] climateVarsHeader, String[] phenoVarsHeader) {
		initialize(climateVarsHeader, phenoVarsHeader, false);
	}
	
	/**
	 * Must be called after every load() call. Meta-models loaded later get no index list, and
	 * convertClimateDay then has no mapping for them. When forceResetMetaModels is true,
	 * meta-models that are already initialized are initialized again.
	 */
	public void initialize(String[] climateVarsHeader, String[] phenoVarsHeader, boolean forceResetMetaModels) {
		boolean success = true;
		
		// ----- global climate vars header ----- //
		// Convert header for all climatic data into a list
		// (unique header for all _metamodels -> same dimension
		// for daily climatic var. matrices!!)
		this.climateVarsHeader = Arrays.asList(climateVarsHeader);
		
		// *** Meet climate var name dependencies in the meta-models
		Set<String> absent_climate_vars = new HashSet<String>();
		for (int specieId = 0; specieId < _metaModelGroups.size(); specieId++) {
			for (int metaModelId = 0; metaModelId < _metaModelGroups.get(specieId).size(); metaModelId++) {
				MetaModel metaModel = _metaModelGroups.get(specieId).get(metaModelId);
				// Meta-model varialbe names
				List<String> metaModelHeader = metaModel.getClimateHeader();
				// For each climate variable expected by the *current* meta-model,
				// find corresponding global-climatic var index and store it
				// to avoid an index rematching for simulations
				ArrayList<Integer> global_ids = new ArrayList<Integer>();
				// The list is stored before it is filled, so the map always has an entry for every
				// loaded meta-model, even one with missing variables.
				_metamodelHeaderVarsIndexesMap.put(metaModel, global_ids);
				for (String var_name : metaModelHeader) {
					// --- Meta-model / global variable name match ---
					if (!this.climateVarsHeader.contains(var_name)) {
						absent_climate_vars.add(var_name);
					}
					// Translation between a meta-model's climatic indexes order
					// and global climatic indexes order
					int global_id = this.climateVarsHeader.indexOf(var_name);
					// For a name absent from the global header, indexOf gives -1 and that is
					// stored. Running such a meta-model would index the day vector at -1, so
					// isInitialized must stay false in that case.
					global_ids.add(global_id);
				}
				// Initialize the current meta-model
			    if (forceResetMetaModels || !metaModel.isInitialized()) {
			    	// Meta-models are still initialized even when climate variables are missing.
			    	// Only the flag below reports the failure.
			    	metaModel.initialize();
			    }
			}
		}
		if (absent_climate_vars.size() > 0) {
			success = false;
			ErrorStack errorStack = ErrorStack.getInstance();
			errorStack.pushError(new RuntimeError(null, 13, ErrorStatus.ERROR, PhelibInstance.class.getSimpleName() + "()",
					"The following climate variable names could not be found in header ('climateVarsHeader' argument): "+Arrays.toString(absent_climate_vars.toArray())));
		}
		// The flag reflects only whether variable names were missing. A single missing name for
		// any meta-model makes it false for the whole instance.
		this.isInitialized = success;
		System.out.println("Initialized: "+this.isInitialized);
	}
	
	
	/**
	 * Uses the same class@hexHash form as Object.toString. It reflects an overridden hashCode if
	 * there is one, and obj must not be null.
	 */
	public static String getPointerHexaString(Object obj) {
	    return obj.getClass().getName() + "@" + Integer.toHexString(obj.hashCode());
	}

	
	/**
	 * Returns a new vector in the meta-model's own variable order. For example, with a global
	 * header [T, P, R] and a meta-model header [R, T], the index list is [2, 0] and the day [10,
	 * 5, 3] becomes [3, 10]. A null day is passed through as null.
	 */
	private double[] convertClimateDay(MetaModel metaModel, double[] globalClimateDay) {
		if (globalClimateDay == null) return null;
		List<Integer> indexes_map = _metamodelHeaderVarsIndexesMap.get(metaModel);
		double[] climateDay = new double[metaModel.getClimateHeader().size()];
		for (int i = 0; i < metaModel.getClimateHeader().size(); i++) {
			climateDay[i] = globalClimateDay[indexes_map.get(i)];
		}
		return climateDay;	
	}

	
	public void observeErrors() {
		this.errorStack.addSubscriber(this);	
	}
	
	
	/**
	 * The new group takes the next position in the group list. The returned codes combine that
	 * position with each meta-model's position in the group, and they are the values getMetaModel
	 * and runDaily expect.
	 */
	public int[] load(String groupName, String[] metamodelFilenames) {
		/* Meta-model specie/group ID */
		int specieId = _metaModelGroups.size();
		_groupsMap.put(groupName, specieId);
		/* Instantiate a new species/group container */
		_metaModelGroups.add(new ArrayList<MetaModel>());
		/* Instantiate and load one MetaModel per provided file */
		int nb_metamodels = metamodelFilenames.length;
		int[] encodedIndexes = new int[nb_metamodels];
		for (int i = 0; i < nb_metamodels; i++) {
			/* Instantiate meta-model component */
			MetaModel metaModel = new MetaModel();
			/* MetaModel ID */
			int metaModelId    = _metaModelGroups.get(specieId).size();
			// The meta-model is added to its group before its file is loaded, so it keeps its slot
			// even if loading reports an error.
			_metaModelGroups.get(specieId).add(metaModel);
			encodedIndexes[i]  = MiscUtils.encodeIndexes8(specieId, metaModelId);
			/* Load the new MetaModel instance */
			metaModel.loadModel(metamodelFilenames[i]);
		}
		return encodedIndexes;
	}
	
	
	
	public int[] load(int customSpecieId, String[] metamodelFilenames) {
		/* Meta-model specie/group ID */
		int specieId = _metaModelGroups.size();
		/* Instantiate a new species/group container */
		_metaModelGroups.add(new ArrayList<MetaModel>());
		_groupsMapInt.put(customSpecieId, specieId);
		/* Instantiate and load one MetaModel per provided file */
		int nb_metamodels = metamodelFilenames.length;
		int[] encodedIndexes = new int[nb_metamodels];
		for (int i = 0; i < nb_metamodels; i++) {
			/* Instantiate meta-model component */
			MetaModel metaModel = new MetaModel();
			/* MetaModel ID */
			int metaModelId    = _metaModelGroups.get(specieId).size();
			_metaModelGroups.get(specieId).add(metaModel);
			encodedIndexes[i] = MiscUtils.encodeIndexes8(specieId, metaModelId);
			/* Load the new MetaModel instance */
			metaModel.loadModel(metamodelFilenames[i]);
		}
		return encodedIndexes;
	}
	
	
	/**
	 * A missing file is only reported. Parsing then fails and null is returned, with no group
	 * added.
	 */
	public int[] load(int customSpecieId, String xmlPhelibFileName) {
    	if (!new File(xmlPhelibFileName).exists())
    		this.errorStack.pushError(new RuntimeError(null, 23, ErrorStatus.ERROR, getClass().getSimpleName()+"."+"load()",
    				"Input file does not exist!"));
		int[] encodedIndexes = null;
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// Reject DOCTYPE declarations (no external entities)
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder db;
			db = dbf.newDocumentBuilder();
			Document dom = db.parse(xmlPhelibFileName);
			Element root_elt = dom.getDocumentElement();
			Element metamodels_elt = (Element)root_elt.getElementsByTagName("MetaModels").item(0);
			NodeList nl_metamodels = metamodels_elt.getElementsByTagName("MetaModel");
			/* Meta-model specie/group ID */
			int specieId = _metaModelGroups.size();
			/* Instantiate a new species/group container */
			_metaModelGroups.add(new ArrayList<MetaModel>());
			_groupsMapInt.put(customSpecieId, specieId);
			/* Instantiate and load one MetaModel per XML element */
			int nb_metamodels = nl_metamodels.getLength();
			// If there are no MetaModel elements, an empty array is returned, but an empty group
			// is still added.
			encodedIndexes = new int[nb_metamodels];
			if(nl_metamodels != null && nl_metamodels.getLength() > 0) {
				for(int i = 0 ; i < nl_metamodels.getLength();i++) {
					Element metamodel_elt = (Element)nl_metamodels.item(i);
					/* Instantiate meta-model component */
					MetaModel metaModel = new MetaModel();
					/* MetaModel ID */
					int metaModelId    = _metaModelGroups.get(specieId).size();
					_metaModelGroups.get(specieId).add(metaModel);
					encodedIndexes[i] = MiscUtils.encodeIndexes8(specieId, metaModelId);
					/* Load the new MetaModel instance */
					metaModel.loadModelFromXMLString(XMLUtils.elementToString(metamodel_elt));
				}
			}
		} catch (ParserConfigurationException | SAXException | IOException pce) {
			pce.printStackTrace();
		}
		return encodedIndexes;
	}
	
	
	public void save(int customSpecieId, String xmlPhelibFileName) {
    	PhelibInstance.save(getMetaModels(customSpecieId), xmlPhelibFileName);
	}
	
	
	public static void save(List<MetaModel> metaModels, String xmlPhelibFileName) {
		try {
			/* 1. Output file creation */
			TransformerHandler th = XMLUtils.openDocumentForWritingSAX(xmlPhelibFileName);
			/* 2. Open root */
			th.startElement("","","PhelibInstance",null);
			th.startElement("","","MetaModels",null);
				/* 3. MetaModel blocks */
				MetaModel.processMetaModelBlocksSAX(th, metaModels);
			th.endElement("","","MetaModels");
			th.endElement("","","PhelibInstance");
			/* 4. Close document */
			XMLUtils.closeDocumentForWritingSAX(th);
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}
	

	
	/**
	 * The assert only runs with -ea enabled. Without it, an invalid code throws
	 * IndexOutOfBoundsException.
	 */
	public MetaModel getMetaModel(int combinedIds) {
		int[] ids = MiscUtils.decodeIndexes8(combinedIds);
		assert (ids[0]<_metaModelGroups.size() && ids[1]<_metaModelGroups.get(ids[0]).size());
		return _metaModelGroups.get(ids[0]).get(ids[1]);
	}
	
	
	public List<MetaModel> getMetaModels(int customSpecieId) {
		// The custom ID is mapped to its group's position by load(customSpecieId, ...).
		assert (_groupsMapInt.containsKey(customSpecieId));
		return _metaModelGroups.get(_groupsMapInt.get(customSpecieId));
	}
	

	
	/**
	 * climateDays needs at least three rows: the day before, the current day and the day after,
	 * all in global header order. The current day must be non-null, while the day before and the
	 * day after may be null.
	 */
	public void runDaily(int compositeGroupId, double[][] climateDays) {
		assert (isInitialized);
		// The error is reported and the day is not run: a missing climate name has no column to read.
		if (!this.isInitialized) {
			this.errorStack.pushError(new RuntimeError(null, 13, ErrorStatus.ERROR, PhelibInstance.class.getSimpleName() + "()",
				"Cannot call 'runDaily()' without a proper preliminary call to 'initialize()'!"));
			return;
		}
		MetaModel metaModel = getMetaModel(compositeGroupId);
		double[] climateDayBefore = climateDays[0], climateDayCurrent = climateDays[1], climateDayAfter = climateDays[2];
		assert ( climateDayBefore==null || climateDayBefore.length  ==this.climateVarsHeader.size());
		assert ( climateDayCurrent.length   ==this.climateVarsHeader.size());
		assert ( climateDayAfter ==null || climateDayAfter .length  ==this.climateVarsHeader.size());
		// A size mismatch is only reported. A vector that is too short can still fail during
		// reordering.
		if (climateDayCurrent.length!=this.climateVarsHeader.size()) {
			int[] ids = MiscUtils.decodeIndexes8(compositeGroupId);
			errorStack.pushError(new RuntimeError(null, 13, ErrorStatus.ERROR, PhelibInstance.class.getSimpleName() + "()",
					"Found size mismatch in climateDay passed to MetaModel '"+ids[1]+"' for group '"+ids[0]+" ' >>\n\t "
					+"-> Found: '"+climateDayCurrent.length+"', expected: '"+this.climateVarsHeader.size()+"' !"));
		}
		// Reorder global climate vectors to the meta-model's own variable order
		climateDayBefore  = convertClimateDay(metaModel, climateDayBefore);
		climateDayCurrent = convertClimateDay(metaModel, climateDayCurrent);
		climateDayAfter   = convertClimateDay(metaModel, climateDayAfter);
		getMetaModel(compositeGroupId).runDaily(climateDayBefore, climateDayCurrent, climateDayAfter);
	}
	
	
	public void runDaily(int compositeGroupId, double[][] climateDays, double[] startDateDataArray) {
		// The start date is set before the run so that this day's step already uses it.
		setStartDateData(compositeGroupId, startDateDataArray);
		runDaily(compositeGroupId, climateDays);
	}
	
	
	public void setClimateDays(int compositeGroupId, double[][] climateDays) {
		if (!this.isInitialized) {
			this.errorStack.pushError(new RuntimeError(null, 13, ErrorStatus.ERROR, PhelibInstance.class.getSimpleName() + "()",
				"Cannot call 'setClimateDays()' without a proper preliminary call to 'initialize()'!"));
			return;
		}
		double[] climateDayBefore = climateDays[0], climateDayCurrent = climateDays[1], climateDayAfter = climateDays[2];
		assert (climateDayBefore==null || climateDayBefore.length == this.climateVarsHeader.size());
		assert (climateDayCurrent.length  == this.climateVarsHeader.size());
		assert (climateDayAfter ==null || climateDayAfter .length == this.climateVarsHeader.size());
		// Reorder global climate vectors to the meta-model's own variable order, as runDaily does
		MetaModel metaModel = getMetaModel(compositeGroupId);
		metaModel.setClimateDays(convertClimateDay(metaModel, climateDayBefore), convertClimateDay(metaModel, climateDayCurrent),
				convertClimateDay(metaModel, climateDayAfter));
	}
	
	
	public void setStartDateData(int compositeGroupId, double[] startDateDataArray) {
		getMetaModel(compositeGroupId).setStartDateData(startDateDataArray);
	}
	
	
	public byte[] getModelFullState(int compositeGroupId) {
		return getMetaModel(compositeGroupId).getRawState();
	}
	
	
	public String getModelFullStateAsString(int compositeGroupId) {
		return getMetaModel(compositeGroupId).getRawDescription().toString();
	}
	
	
	public void setGlobalLogLevel(Level level) {
		setLogLevel(null/*<=> all handlers*/, level);
	}
	
	
	public void setConsoleLogLevel(Level level) {
		setLogLevel(ConsoleHandler.class, level);
	}
	
	
	public void setFileLogLevel(Level level) {
		setLogLevel(FileHandler.class, level);
	}
	
	/**
	 * Set the log level of the root logger's handlers
	 * 
	 * @param handlerClass handler type to update, or null for all handlers
	 * @param level log level for the handlers
	 **/
	private void setLogLevel(Class<?> handlerClass, Level level) {
		// Only the root logger's handlers are changed. Handlers attached to named loggers keep
		// their level.
		Logger logger = LogManager.getLogManager().getLogger(""); // ROOT!
		for (Handler h  : logger.getHandlers()) {
			if (handlerClass == null || handlerClass.isInstance(h))
				h.setLevel(level);
		}
	}
	
	
	public void logToFile(String filePathOrpropertiesFilePath) {
		if (filePathOrpropertiesFilePath == null)
			return;
		// The suffix alone decides the mode: a .properties file reconfigures logging, and any
		// other path is used as a log file.
		boolean is_properties_file = filePathOrpropertiesFilePath.endsWith(".properties");
		Logger logger = LogManager.getLogManager().getLogger(""); // ROOT!
		try {
			if (is_properties_file) {
				// readConfiguration resets the LogManager and replaces the root handlers with
				// those from the file. This is why a console handler is re-added below if the file
				// defines none.
				try (FileInputStream fis = new FileInputStream(filePathOrpropertiesFilePath)) {
					LogManager.getLogManager().readConfiguration(fis);
				}
				// Keep the console_log anyways
				Handler consoleHandler = null;
				for (Handler handler : logger.getHandlers()) {
					if (handler instanceof ConsoleHandler) {
						consoleHandler = handler;
						break;
					}
				}
				if (consoleHandler == null)
					logger.addHandler(new ConsoleHandler());
				logger.setUseParentHandlers(false);
			} else {
				// 1. Create handler/formatter
				final SimpleFormatter formatterTxt = new SimpleFormatter();
				// The new handler is created before the old ones are removed. If creation fails,
				// the existing file logging stays in place.
				final FileHandler fileTxt = new FileHandler(filePathOrpropertiesFilePath);
				fileTxt.setFormatter( formatterTxt );
				// 2. Remove previous file handlers (just make sure)
				for (final Handler h : logger.getHandlers()) {
					if (h instanceof FileHandler) {
						logger.removeHandler(h);
						h.close();
					}
				}
				// 3. Add to logger manager
				logger.addHandler( fileTxt );
			}
		} catch (SecurityException | IOException e) {
			e.printStackTrace();
		}

	}


	public void disableLogToConsole() {
		Logger logger = LogManager.getLogManager().getLogger(""); // ROOT!
		for (final Handler h : logger.getHandlers()) {
			if (h instanceof ConsoleHandler) {
				logger.removeHandler(h);
			}
		}
	}

   
    /**
     * Returns null when the stack holds no error. Only the most recent error is reported.
     */
    public String checkError() {
    	if (this.errorStack.getLastError() == null)
    		return null;
    	return this.errorStack.getLastError().toString();
    }
    
    
	@Override
	public void notifyError(RuntimeError err) {
		// Once observeErrors() has subscribed this instance, every notified error is rethrown as
		// an unchecked exception to the caller.
		throw new ErrorNotificationException(err.toString());
	}
	
}
