package fr.callalin.cefe.phelib2.utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper for storing local memory information (per unit).
 */
public class MemoryWrapper implements Serializable
{
	private static final long serialVersionUID = 6422069269330169690L;

	private Map<String, Double> storageDict;
	
	public MemoryWrapper()
	{
		this.storageDict = new HashMap<String, Double>();
	}
	
	/**
	 * Stores in memory the result at a given name.
	 * @param memoryNaming
	 * @param result
	 */
	public void setMemory(String memoryNaming, Double result)
	{
		// A later call with the same name replaces the stored result; HashMap accepts null names
		// and results.
		this.storageDict.put(memoryNaming, result);
	}
}
