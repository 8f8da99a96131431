/*
 * Stand-in for the host rule engine (see README.md): thrown for an IlrContext that cannot be built.
 */
package ilog.rules.engine;

public class IlrBadContextException extends Exception {
  private static final long serialVersionUID = 1L;

  public IlrBadContextException(String message) {
    super(message);
  }
}
