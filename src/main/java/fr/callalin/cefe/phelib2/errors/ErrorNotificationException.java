/*
 * Unchecked exception that only passes its message to RuntimeException.
 */
package fr.callalin.cefe.phelib2.errors;

public class ErrorNotificationException extends RuntimeException
{
  public ErrorNotificationException(String message)
  {
    super(message);
  }
}
