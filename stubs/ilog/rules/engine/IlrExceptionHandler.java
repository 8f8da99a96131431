/*
 * Stand-in for the host rule engine (see README.md): receives the exceptions raised by rules.
 */
package ilog.rules.engine;

public interface IlrExceptionHandler {
  /**
   * For a condition, the answer stands for the condition's value. An exception thrown here ends
   * IlrContext.execute().
   */
  boolean handleException(IlrUserRuntimeException ex);
}
