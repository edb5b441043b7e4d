/*
 * Phenological parser that opens its input as a plain file through the base constructor; parse
 * returns null, so no wrapper is produced.
 */
package fr.callalin.cefe.phelib2.input.parsers.impl;

import fr.callalin.cefe.phelib2.input.parsers.AbstractPhenoFileParser;
import fr.callalin.cefe.phelib2.input.parsers.PhenoInfoWrapper;

public class PhenoInfoFileParser extends AbstractPhenoFileParser
{
  public PhenoInfoFileParser(String inputFilename)
  {
    super(inputFilename);
  }
  
  @Override
  public PhenoInfoWrapper parse() 
  {
    return null;
  }
}
