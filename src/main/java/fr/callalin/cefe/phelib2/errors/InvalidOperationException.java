/*
 * IllegalStateException subtype that only forwards its message to its superclass.
 */
package fr.callalin.cefe.phelib2.errors;

public class InvalidOperationException extends IllegalStateException
{
  public InvalidOperationException(String message)
  {
    super(message);
  }
}
