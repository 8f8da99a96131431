/*
 * Stand-in for the host rule engine (see README.md): thrown for IlrContext.execute() on a ruleset that has no task.
 */
package ilog.rules.engine;

public class IlrUndefinedMainTaskException extends Exception {
  private static final long serialVersionUID = 1L;

  public IlrUndefinedMainTaskException(String message) {
    super(message);
  }
}
