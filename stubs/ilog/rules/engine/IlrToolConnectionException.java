/*
 * Stand-in for the host rule engine (see README.md): thrown for a tool that cannot be connected to an IlrContext.
 */
package ilog.rules.engine;

public class IlrToolConnectionException extends Exception {
  private static final long serialVersionUID = 1L;

  public IlrToolConnectionException(String message) {
    super(message);
  }
}
