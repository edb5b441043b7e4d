package fr.callalin.cefe.phelib2.input.parsers;

/**
 * An Abstract Pheno Info file parser. Given a phenological data input definition file, this class parses and unmarshalls
 * it in order to get a typed phenological data file wrapper.
 *
 */
public abstract class AbstractPhenoFileParser extends AbstractFileParser
{
  /**
   * Only this constructor exists, so pheno files are always read from the file system.
   */
  public AbstractPhenoFileParser(String inputFilename)
  {
    super(inputFilename);
  }

  @Override
  public abstract PhenoInfoWrapper parse();
}
