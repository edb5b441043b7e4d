/*
 * Climate parser built directly on AbstractFileParser that opens a file path; parse narrows the
 * return type to ClimateInfoWrapper but returns null.
 */
package fr.callalin.cefe.phelib2.input.parsers.impl;

import fr.callalin.cefe.phelib2.input.parsers.AbstractFileParser;
import fr.callalin.cefe.phelib2.input.parsers.ClimateInfoWrapper;

public class PhenofitClimateFileParser extends AbstractFileParser
{
  public PhenofitClimateFileParser(String inputFilename)
  {
    super(inputFilename);
  }
  
  @Override
  public ClimateInfoWrapper parse() 
  {
    return null;
  }
}
