/*
 * Stand-in for the host rule engine (see README.md): an event of an execution trace.
 */
package ilog.rules.res.session.ruleset;

public class IlrExecutionEvent {
  private final String name;

  IlrExecutionEvent(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
