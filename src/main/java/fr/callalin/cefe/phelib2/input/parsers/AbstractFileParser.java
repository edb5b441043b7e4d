/*
 * Base for input parsers: the constructor opens a character reader on the input once, and
 * subclasses read it through getInputStreamReader when parse builds their wrapper. In resource
 * mode the name is loaded from the classpath relative to this class as UTF-8; otherwise it is
 * treated as a file path.
 */
package fr.callalin.cefe.phelib2.input.parsers;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public abstract class AbstractFileParser
{
  private String inputFilename;

  private InputStreamReader isr;

  public AbstractFileParser(String inputFilename)
  {
    this(inputFilename, false);
  }

  public AbstractFileParser(String inputFilename, boolean isResource)
  {
    this.inputFilename = inputFilename;

    if (isResource)
    {
      this.isr = new InputStreamReader(AbstractFileParser.class.getResourceAsStream(this.inputFilename),
          StandardCharsets.UTF_8);
    }
    else
    {
      try
      {
        // Uses the platform default charset; if opening fails, the stack trace is printed and the
        // reader stays null.
        this.isr = new InputStreamReader(new FileInputStream(this.inputFilename));
      }
      catch (FileNotFoundException e)
      {
        e.printStackTrace();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }

  public InputStreamReader getInputStreamReader()
  {
    return this.isr;
  }

  public abstract InfoWrapper parse();
}
