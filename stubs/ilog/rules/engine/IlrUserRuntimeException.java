/*
 * Stand-in for the host rule engine (see README.md): wraps an exception raised by a rule's
 * condition or action.
 */
package ilog.rules.engine;

public class IlrUserRuntimeException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  private final boolean inConditions;

  public IlrUserRuntimeException(Throwable cause, boolean inConditions) {
    super(cause);
    this.inConditions = inConditions;
  }

  /** True when the exception was raised while evaluating a condition, false in an action. */
  public boolean isInConditions() {
    return inConditions;
  }
}
