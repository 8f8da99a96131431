/*
 * Stand-in for the host rule engine (see README.md): one firing of a rule in a task that is not
 * sequential.
 */
package ilog.rules.engine;

public class IlrRuleInstance {
  private final IlrRule rule;

  IlrRuleInstance(IlrRule rule) {
    this.rule = rule;
  }

  public String getRuleName() {
    return rule.getName();
  }
}
