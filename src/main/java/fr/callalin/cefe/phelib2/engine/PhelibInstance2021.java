/*
 * Loads groups of metamodels from XML files and runs them one day at a time against a climate
 * header shared by all of them. Each group is stored under a caller-chosen customId, and each
 * metamodel in it gets an mmId counted from 1 in document order. The expected order is load, then
 * initialize, then runDaily. initialize maps each metamodel's climate names to positions in the
 * shared header, and runDaily uses that mapping to pass each metamodel only its own columns.
 * Errors go to the ErrorStack instance returned by getInstance(), and checkError reads the last
 * one back; the other methods configure the root JDK logger and write a group back to XML.
 */
package fr.callalin.cefe.phelib2.engine;

import fr.callalin.cefe.phelib2.errors.ErrorStack;
import fr.callalin.cefe.phelib2.errors.ErrorStatus;
import fr.callalin.cefe.phelib2.errors.RuntimeError;
import fr.callalin.cefe.phelib2.model.metamodel.MetaModel;
import fr.callalin.cefe.phelib2.utils.XMLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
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

public class PhelibInstance2021 {
	/**
	 * The outer key is customId and the inner key is mmId, which starts at 1 within each group.
	 */
	private Map<Integer, Map<Integer, MetaModel>> metaModelMap = new HashMap<>();
	private List<String> climateVarsHeader;
	/**
	 * Created by initialize, so it is null before the first call. Each list holds, for every
	 * climate name of one metamodel, that name's position in climateVarsHeader, or -1 when the
	 * name is absent.
	 */
	private Map<MetaModel, List<Integer>> metamodelHeaderVarsIndexesMap;
	/**
	 * True only after an initialize call in which every metamodel climate name was found in the
	 * header.
	 */
	private boolean initialized;
	private ErrorStack errorStack = ErrorStack.getInstance();

	
	
	/**
	 * Returns the mmIds given to the MetaModel elements, where element i holds i+1. For example,
	 * three elements give [1, 2, 3], and a file with none gives an empty array. On a parser, SAX
	 * or IO failure the stack trace is printed, and null is returned if the array had not been
	 * created yet.
	 */
	public int[] load(int customId, String xmlPhelibFileName) {
		// A missing file only pushes an error, and parsing is still attempted.
		if(!new File(xmlPhelibFileName).exists())
			errorStack.pushError(new RuntimeError(null, 23, ErrorStatus.ERROR, getClass().getSimpleName() + ".load()", "Input file does not exist!, xmlPhelibFileName: " + xmlPhelibFileName));
		
		int[] encodedIndexes = null;
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// do not resolve external entities or DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			
			Document dom = db.parse(xmlPhelibFileName);
			
			Element root_elt = dom.getDocumentElement();
			Element metamodels_elt = (Element) root_elt.getElementsByTagName("MetaModels").item(0);
			NodeList nl_metamodels = metamodels_elt.getElementsByTagName("MetaModel");
			
			Map<Integer, MetaModel> metaModels = new HashMap<>();
			// The group is registered before any metamodel is built, which replaces any earlier
			// group loaded under the same customId.
			metaModelMap.put(customId, metaModels);
			int nb_metamodels = nl_metamodels.getLength(); 
			encodedIndexes = new int[nb_metamodels];
			
			int mmId = 0;
			if(nl_metamodels == null || nl_metamodels.getLength() <= 0)
				return encodedIndexes;
			for(int i = 0; i < nl_metamodels.getLength(); i++) {
				Element metamodel_elt = (Element) nl_metamodels.item(i);
				MetaModel metaModel = new MetaModel();
				// Incremented before use, so ids start at 1 rather than 0.
				mmId ++;
				metaModels.put(mmId, metaModel);
				encodedIndexes[i] = mmId;
				// Each element is serialized back to text so that MetaModel can parse it on its
				// own.
				metaModel.loadModelFromXMLString(XMLUtils.elementToString(metamodel_elt));
			}
		} catch (ParserConfigurationException |SAXException |IOException pce) {
			pce.printStackTrace();
		}
		
		return encodedIndexes;
	}
	
	/**
	 * initialize must have run first, because the index map it drops entries from is created
	 * there.
	 */
	public void unload(int customId) {
		for(MetaModel mm : getMetaModels(customId))
			metamodelHeaderVarsIndexesMap.remove(mm);
		
		metaModelMap.remove(customId);
	}
	
	
	/**
	 * Passes false, so metamodels that are already initialized keep their state.
	 */
	public void initialize(String[] climateVarsHeader, String[] phenoVarsHeader) {
		initialize(climateVarsHeader, phenoVarsHeader, false);
	}
	
	public void initialize(String[] climateVarsHeader, String[] phenoVarsHeader, boolean forceResetMetaModels) {
		// The mapping is rebuilt from scratch and covers only the groups loaded so far. Groups
		// loaded later have no entry until initialize is called again.
		metamodelHeaderVarsIndexesMap = new HashMap<>();
		this.climateVarsHeader = Arrays.asList(climateVarsHeader);
		Set<String> absent_climate_vars = new HashSet<>();
		
		for(int customId : metaModelMap.keySet()) {
			Map<Integer, MetaModel> metaModels = metaModelMap.get(customId);
			for(int mmId : metaModels.keySet()) {
				MetaModel metaModel = metaModels.get(mmId);
				
				List<String> metaModelHeader = metaModel.getClimateHeader();
				ArrayList<Integer> global_ids = new ArrayList<>();
				metamodelHeaderVarsIndexesMap.put(metaModel, global_ids);
				for(String var_name : metaModelHeader) {
					if(!this.climateVarsHeader.contains(var_name)) {
						absent_climate_vars.add(var_name);
					}
					// indexOf returns -1 for an absent name. For example, header [tmin, tmax] and
					// a metamodel asking for [tmax, rain] give [1, -1], and rain is reported as
					// absent.
					int global_id = this.climateVarsHeader.indexOf(var_name);
					global_ids.add(global_id);
				}
				// Reinitialized only when forced or when not yet initialized, so repeated calls do
				// not reset a metamodel's state by default.
				if(forceResetMetaModels || !metaModel.isInitialized()) {
					metaModel.initialize();
				}

			}
		}
		// Missing names are reported once with ERROR status. The metamodels are still initialized,
		// but runDaily refuses to run until a header holds every name.
		if(absent_climate_vars.size() > 0)
			// utile quand le MetaModel ne demande pas les bonnes variables climatiques
			ErrorStack.getInstance().pushError(new RuntimeError(
					null,
					13,
					ErrorStatus.ERROR,
					PhelibInstance.class.getSimpleName() + "()",
					"The following climate variable names could not be found in header ('climateVarsHeader' argument): "
					+ Arrays.toString(absent_climate_vars.toArray())
					));
		
		initialized = absent_climate_vars.isEmpty();
	}

	
	/**
	 * Reorders one shared-header row into the metamodel's own column order. For example, row [5.0,
	 * 20.0] with indexes [1, 0] gives [20.0, 5.0]. A null row stays null, which allows a missing
	 * previous or following day.
	 */
	private double[] convertClimateDay(MetaModel metaModel, double[] globalClimateDay) {
		if(globalClimateDay == null)
			return null;
		
		List<Integer> indexes_map = metamodelHeaderVarsIndexesMap.get(metaModel);
		double[] climateDay = new double[metaModel.getClimateHeader().size()];
		for(int i = 0; i < metaModel.getClimateHeader().size(); i++) {
			climateDay[i] = globalClimateDay[indexes_map.get(i)];
		}
		return climateDay;
	}
	
	public MetaModel getMetaModel(int customId, int mmId) {
		return metaModelMap.get(customId).get(mmId);
	}
	
	public List<MetaModel> getMetaModels(int customId) {
		List<MetaModel> list = new ArrayList<>();
		Map<Integer, MetaModel> metaModels = metaModelMap.get(customId);
		// The TreeMap sorts by mmId, so the list follows load order.
		Map<Integer, MetaModel> sortedMetaModels = new TreeMap<>(metaModels);
		for(int mmId : sortedMetaModels.keySet())
			list.add(sortedMetaModels.get(mmId));
		return list;
	}
	
	/**
	 * climateDays holds the previous, current and following day, in that order and in
	 * shared-header layout. The previous and following rows may be null, but the current one may
	 * not. Errors found here are pushed; the run still proceeds, unless initialize() has not
	 * mapped every climate name.
	 */
	public void runDaily(int customId, int mmId, double[][] climateDays) {
		if(!initialized) {
			ErrorStack.getInstance().pushError(new RuntimeError(
					null,
					13,
					ErrorStatus.ERROR,
					PhelibInstance.class.getSimpleName() + "()",
					"Cannot call 'runDaily()' without a proper preliminary call to 'initialize()'!"
			));
			return;
		}
		MetaModel metaModel = getMetaModel(customId, mmId);
		double[] climateDayBefore = climateDays[0];
		double[] climateDayCurrent = climateDays[1];
		double[] climateDayAfter = climateDays[2];
		// These asserts run only when assertions are enabled. Otherwise the explicit size check
		// below is the only guard.
		assert climateDayBefore == null || climateDayBefore.length == climateVarsHeader.size();
		assert climateDayCurrent.length == climateVarsHeader.size();
		assert climateDayAfter == null || climateDayAfter.length == climateVarsHeader.size();
		
		
		// A size mismatch is pushed as an error, but conversion and the run still go ahead.
		if(climateDayCurrent.length != climateVarsHeader.size())
			this.errorStack.pushError(new RuntimeError(
					null, 
					13, ErrorStatus.ERROR, 
					PhelibInstance.class.getSimpleName() + "()",
					"Found size mismatch in climateDay passed to MetaModel '" + mmId + "' for customId '" + customId + " ' >>\n\t -> Found: '" + climateDayCurrent.length + "', expected: '" + climateVarsHeader.size() + "' !"
					));
		
		climateDayBefore = convertClimateDay(metaModel, climateDayBefore);
		climateDayCurrent = convertClimateDay(metaModel, climateDayCurrent);
		climateDayAfter = convertClimateDay(metaModel, climateDayAfter);
		
		getMetaModel(customId, mmId).runDaily(climateDayBefore, climateDayCurrent, climateDayAfter);
	}

	
	public void runDaily(int customId, int mmId, double[][] climateDays, double[] startDateDataArray) {
		// Start-date data is set before the run, so the day being run already sees it.
		setStartDateData(customId, mmId, startDateDataArray);
		runDaily(customId, mmId, climateDays);
	}
	
	public void setStartDateData(int customId, int mmId, double[] startDateDataArray) {
		getMetaModel(customId, mmId).setStartDateData(startDateDataArray);
	}
	
	
	/**
	 * Returns the text of the most recent error, or null when the stack has none.
	 */
	public String checkError() {
		if(this.errorStack.getLastError() == null)
			return null;
		
		return this.errorStack.getLastError().toString();
	}
	
	public void logToFile(String filePathOrpropertiesFilePath) {
		if(filePathOrpropertiesFilePath == null)
			return;
		// A .properties suffix selects full LogManager configuration; any other path is treated as
		// the log file itself.
		boolean is_properties_file = filePathOrpropertiesFilePath.endsWith(".properties");
		Logger logger = LogManager.getLogManager().getLogger("");
		FileHandler fileTxt;
		try {
			if(is_properties_file) {
				try (FileInputStream fis = new FileInputStream(new File(filePathOrpropertiesFilePath))) {
					LogManager.getLogManager().readConfiguration(fis);
				}
				// After reconfiguring, the root logger is given a console handler if it has none,
				// so console output survives the new configuration.
				Handler consoleHandler = null;
				for (Handler handler : logger.getHandlers())
				    if (handler instanceof ConsoleHandler) {
				      consoleHandler = handler;
				      break;
				    }
				if (consoleHandler == null) {
					logger.addHandler(new ConsoleHandler());
				}

				logger.setUseParentHandlers(false);
			} else {
				SimpleFormatter formatterTxt = new SimpleFormatter();
			    fileTxt = new FileHandler(filePathOrpropertiesFilePath);
				fileTxt.setFormatter(formatterTxt);
				
				// Existing file handlers are removed and closed, so at most the new file handler
				// writes from the root logger.
				for (Handler h : logger.getHandlers()) {
				    if (h instanceof FileHandler) {
				      logger.removeHandler(h);
				      h.close();
				    }
				}
				
				logger.addHandler(fileTxt);
			}
		} catch (SecurityException | IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Removes every console handler from the root logger, leaving file handlers in place.
	 */
	public void disableLogToConsole() {
		Logger logger = LogManager.getLogManager().getLogger("");
		for (Handler h : logger.getHandlers()) {
			if(h instanceof ConsoleHandler) {
				logger.removeHandler(h);
			}
		}
	}
	
	public void save(int customId, String xmlPhelibFileName) {
		// The group is written in mmId order through PhelibInstance.save.
		List<MetaModel> list = getMetaModels(customId);
		PhelibInstance.save(list, xmlPhelibFileName);
	}
	
	/**
	 * Wraps the metamodel blocks in PhelibInstance and MetaModels elements. This is the root with
	 * a MetaModels child that load looks for when it reads a file back. SAX errors are printed,
	 * not rethrown.
	 */
	public static void save(List<MetaModel> metaModels, String xmlPhelibFileName) {
		try {
			TransformerHandler th = XMLUtils.openDocumentForWritingSAX(xmlPhelibFileName);
			th.startElement("", "", "PhelibInstance", null);
			th.startElement("", "", "MetaModels", null);
			
			MetaModel.processMetaModelBlocksSAX(th, metaModels);
			
			th.endElement("", "", "MetaModels");
			th.endElement("", "", "PhelibInstance");
			XMLUtils.closeDocumentForWritingSAX(th);
		} catch (SAXException e) {
			e.printStackTrace();
		}

	}
}
