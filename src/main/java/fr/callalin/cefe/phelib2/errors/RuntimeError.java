/*
 * Describes one error: a severity, a numeric code, an optional short name and message, the object
 * that raised it and an optional full trace. ErrorStack stores it and uses the code as the exit
 * status for fatal errors. toString gives a compact form, and toStringMore appends the trace to
 * it.
 */
package fr.callalin.cefe.phelib2.errors;

public class RuntimeError
{
  private int errorCode;
  private String shortName;
  private String shortMessage;
  private Object caller;

  private String fullTrace;

  private ErrorStatus status;

  public RuntimeError(Object caller, ErrorStatus status, String shortMessage)
  {
    this(caller, 1, status, null, shortMessage);
  }

  public RuntimeError(Object caller, ErrorStatus status)
  {
    this(caller, 1, status, null, null);
  }

  public RuntimeError(Object caller, int errorCode, ErrorStatus status, String shortName, String shortMessage)
  {
    this.caller = caller;
    this.errorCode = errorCode;
    this.status = status;
    this.shortName = shortName;
    this.shortMessage = shortMessage;
  }

  public int getCode()
  {
    return this.errorCode;
  }

  public ErrorStatus getStatus()
  {
    return this.status;
  }

  public String getMessage()
  {
    return this.shortMessage;
  }

  public void setFullTraceMessage(String fullTrace)
  {
    this.fullTrace = fullTrace;
  }

  @Override
  public String toString()
  {
    // For ERROR with name "X", no caller and message "m", this gives "Error: [<X>]", then a
    // newline, two tabs and "m".
    String msg = this.status + ": [" + (shortName != null ? "<" + shortName + ">" : "")
        + (caller != null ? "<" + caller + ">" : "") + "]" + (shortMessage != null ? "\n\t\t" + shortMessage : "");

    return msg;
  }

  public String toStringMore()
  {
    String msg = this.toString() + (this.fullTrace != null ? "\n\t\t" + fullTrace : "");

    return msg;
  }
}
