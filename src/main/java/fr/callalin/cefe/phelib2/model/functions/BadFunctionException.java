/*
 * Unchecked exception that carries only a message string to its superclass.
 */
package fr.callalin.cefe.phelib2.model.functions;

public class BadFunctionException extends RuntimeException
{
  public BadFunctionException(String message)
  {
    super(message);
  }
}
