/*
 * Callback that ErrorStack invokes with each non-fatal error it stores.
 */
package fr.callalin.cefe.phelib2.errors;

public interface ErrorSubscriber
{
  public void notifyError(RuntimeError err);
}
