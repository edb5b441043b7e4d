package fr.callalin.cefe.phelib2.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class TextUtils
{
	/**
     * Takes a double and formats it to the requested decimal precision.
     *
     * @param d
     * @param decimals
     * @return the rounded value
     */
    public static double formatDouble(double d, int decimals)
    {
		// new BigDecimal(double) keeps the exact binary value, so 2.675 rounded to 2 decimals
		// gives 2.67, not 2.68. Negative decimals round left of the point, e.g. -1 turns 1234.5
		// into 1230.0.
		BigDecimal bd = new BigDecimal(d);
		bd = bd.setScale(decimals, BigDecimal.ROUND_HALF_UP);
		d = bd.doubleValue();
		
		return d;
    }
    
    /**
     * DF_0 omits the leading zero, e.g. 0.5 prints as '.5', while DF_1 prints '0.5'.
     */
    public static DecimalFormat DF_0 = new DecimalFormat("#.0");
    public static DecimalFormat DF_1 = new DecimalFormat("0.0");
    public static DecimalFormat DF_2 = new DecimalFormat("0.00");
    public static DecimalFormat DF_3 = new DecimalFormat("0.000");
    public static DecimalFormat DF_4 = new DecimalFormat("0.0000");
	
	/**
	 * Capitalizes a string with the default separators and without removing characters.
	 * @param string
	 * @return the capitalized string
	 */
	public static String capitalizeString(String string)
	{
		return capitalizeString(string, null, null);
	}
	
	/**
	 * Lowercases a string and capitalizes the first letter of each word, words being
	 * separated by whitespace or one of sepChars (".'_-" if null), i.e. 'someKey'
	 * converts to 'Somekey'. Characters of remChars are then removed.
	 * @param string
	 * @param sepChars
	 * @param remChars
	 * @return the capitalized string
	 */
	public static String capitalizeString(String string, String sepChars, String remChars)
	{
		if (sepChars == null) sepChars = ".'_-";
		
	    char[] chars = string.toLowerCase().toCharArray();
	    boolean found = false;
	    
	    for (int i = 0; i < chars.length; i++)
	    {
	      // A digit after a separator does not take the capital; the next letter does, e.g.
	      // 'x_1ab' gives 'X_1Ab'.
	      if (!found && Character.isLetter(chars[i]))
	      {
	        chars[i] = Character.toUpperCase(chars[i]);
	        found = true;
	      } else if (Character.isWhitespace(chars[i]) || sepChars.indexOf(chars[i]) >= 0)
	      {
	        found = false;
	      }
	    }
	    
	    if (remChars != null && !remChars.isEmpty())
	    {
	    	// remChars goes inside a regex character class, e.g. '_' turns 'Some_Key' into
	    	// 'SomeKey'.
	    	return String.valueOf(chars).replaceAll("[" + remChars + "]+", "");
	    } else
	    {
	    	return String.valueOf(chars);
	    }
	}

	/**
	 * Implodes an array of strings to a string, separated by delimiters.
	 * @param separator
	 * @param stringArray
	 * @return the joined string
	 */
	public static String implodeStrings(String separator, String[] stringArray)
	{
	    StringBuilder sb = new StringBuilder();
	    
	    for (int i = 0; i < stringArray.length; i++)
	    {
	        sb.append(stringArray[i]);
	        
	        // No separator follows the last element; an empty array gives an empty string.
	        if (i != stringArray.length - 1)
	        {
	            sb.append(separator);
	        }
	    }
	    
	    return sb.toString();
	}

	/**
	 * Implodes a list of strings to a string, separated by delimiters.
	 * @param separator
	 * @param stringList
	 * @return the joined string
	 */
	public static String implodeStrings(String separator, List<String> stringList)
	{
		String[] strArray = new String[stringList.size()];
		
		strArray = stringList.toArray(strArray);
		
		return TextUtils.implodeStrings(separator, strArray);
	}
}
