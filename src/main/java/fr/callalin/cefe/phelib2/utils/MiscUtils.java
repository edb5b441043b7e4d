package fr.callalin.cefe.phelib2.utils;

import fr.callalin.cefe.phelib2.model.functions.variables.AbstractVariable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MiscUtils
{
	/**
	 * Packs a group position and a meta-model position into one code, the meta-model position in
	 * the low 8 bits: group 2 and meta-model 1 give 513.
	 */
	public static int encodeIndexes8(int groupId, int metaModelId)
	{
		return (groupId << 8) | (metaModelId & 0xFF);
	}

	/**
	 * @return {groupId, metaModelId}, as given to encodeIndexes8
	 */
	public static int[] decodeIndexes8(int code)
	{
		return new int[] { code >> 8, code & 0xFF };
	}

	/**
	 * @return the variables' current values, in list order
	 */
	public static double[] variablesToArray(List<AbstractVariable> variables)
	{
		double[] values = new double[variables.size()];
		for (int i = 0; i < values.length; i++)
		{
			values[i] = variables.get(i).getValue();
		}
		return values;
	}

	/**
	 * @return the variables' current values in the order of names, as a math function reads
	 *         them; a variable whose name is not among names fills the first slot that is not a
	 *         parameter
	 */
	public static double[] variablesToArray(List<AbstractVariable> variables, String[] names, boolean[] isParameter)
	{
		List<String> order = Arrays.asList(names);
		double[] values = new double[names.length];
		for (AbstractVariable variable : variables)
		{
			int i = order.indexOf(variable.getName());
			if (i < 0)
			{
				for (i = 0; isParameter[i]; i++);
			}
			values[i] = variable.getValue();
		}
		return values;
	}

	/**
	 * Puts the entry at the given position of the map's order; the other entries keep their
	 * relative order. A key already in the map is moved to that position.
	 */
	public static void addToMapAt(LinkedHashMap<String, AbstractVariable> map, int index, String key,
			AbstractVariable value)
	{
		map.remove(key);
		List<Map.Entry<String, AbstractVariable>> entries = new ArrayList<Map.Entry<String, AbstractVariable>>(map.entrySet());
		map.clear();
		for (int i = 0; i < entries.size(); i++)
		{
			if (i == index)
				map.put(key, value);
			map.put(entries.get(i).getKey(), entries.get(i).getValue());
		}
		if (!map.containsKey(key))
			map.put(key, value);
	}
}
