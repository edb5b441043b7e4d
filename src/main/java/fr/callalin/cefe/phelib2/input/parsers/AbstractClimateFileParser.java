package fr.callalin.cefe.phelib2.input.parsers;

/**
 * An Abstract Climate file parser. Given a climate input definition file, this class parses and unmarshalls it in order
 * to get a typed climate driver file wrapper.
 *
 */
public abstract class AbstractClimateFileParser extends AbstractFileParser
{
  public AbstractClimateFileParser(String inputFilename)
  {
    super(inputFilename);
  }

  /**
   * With isResource true the name is resolved as a classpath resource and read as UTF-8.
   */
  public AbstractClimateFileParser(String inputFilename, boolean isResource)
  {
    super(inputFilename, isResource);
  }

  @Override
  public abstract ClimateInfoWrapper parse();
}
