/*
 * Stand-in for the host rule engine (see README.md): the firing of a rule in an execution trace.
 */
package ilog.rules.res.session.ruleset;

public class IlrRuleEvent extends IlrExecutionEvent {
  public IlrRuleEvent(String ruleName) {
    super(ruleName);
  }
}
