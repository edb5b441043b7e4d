/*
 * Severity levels, each printing as its display text; ErrorStack exits the process on FATAL.
 */
package fr.callalin.cefe.phelib2.errors;

public enum ErrorStatus
{
  WARNING("Warning"),

  ERROR("Error"),

  FATAL("Fatal Error");

  private final String text;

  private ErrorStatus(String text)
  {
    this.text = text;
  }

  @Override
  public String toString()
  {
    return text;
  }
}
