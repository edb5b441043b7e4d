/*
 * Process-wide, lazily created store of recent runtime errors that also passes them on to
 * subscribers. pushError keeps non-fatal errors in arrival order, trims the oldest past the cap,
 * then calls each subscriber in registration order. A FATAL error is instead logged with its full
 * trace and ends the process. popError and getLastError both read from the newest end.
 */
package fr.callalin.cefe.phelib2.errors;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class ErrorStack
{
  private static Logger LOGGER = Logger.getLogger(ErrorStack.class.getName());

  private List<RuntimeError> errors = new ArrayList<RuntimeError>();

  /**
   * With a cap of 20, pushing a 21st error removes the first one, leaving 20.
   */
  private final static int SIZE = 20;

  private List<ErrorSubscriber> subscribers;

  private static ErrorStack INSTANCE;

  private ErrorStack()
  {
    this.subscribers = new ArrayList<ErrorSubscriber>();
  }

  public static synchronized ErrorStack getInstance()
  {
    if (INSTANCE == null)
      INSTANCE = new ErrorStack();

    return INSTANCE;
  }

  public void addSubscriber(ErrorSubscriber subscriber)
  {
    ErrorStack inst = ErrorStack.getInstance();
    inst.subscribers.add(subscriber);
  }

  public void removeSubscriber(ErrorSubscriber subscriber)
  {
    if (INSTANCE != null)
      INSTANCE.subscribers.remove(subscriber);
  }

  public void pushError(RuntimeError err)
  {
    if (err.getStatus() != ErrorStatus.FATAL)
    {
      errors.add(err);

      // Drop the oldest error once the stack is full
      if (errors.size() > SIZE)
      {
        errors.remove(0);
      }

      if (INSTANCE != null && subscribers.size() > 0)
        for (ErrorSubscriber subscriber : subscribers)
          subscriber.notifyError(err);
    }
    else
    {
      LOGGER.info("Returned with error... " + err.toStringMore());
      // The exit status is the error's code, which is 1 when the error was built with a short
      // constructor.
      System.exit(err.getCode());
    }
  }

  public RuntimeError popError()
  {
    RuntimeError err = this.getLastError();
    errors.remove(errors.size() - 1);
    return err;
  }

  public RuntimeError getLastError()
  {
    assert errors.size() > 0;
    if (errors.size() == 0)
      return null;
    else
      return errors.get(errors.size() - 1);
  }
}
