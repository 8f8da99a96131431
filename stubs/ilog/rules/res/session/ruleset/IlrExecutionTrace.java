/*
 * Stand-in for the host rule engine (see README.md): the trace of one execution: every rule by
 * name, the rules not fired and one task event per task run.
 */
package ilog.rules.res.session.ruleset;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class IlrExecutionTrace {
  private final Map<String, IlrRuleInformation> rules;
  private final Set<IlrRuleInformation> rulesNotFired;
  private final List<IlrExecutionEvent> executionEvents;

  public IlrExecutionTrace(Map<String, IlrRuleInformation> rules, Set<IlrRuleInformation> rulesNotFired,
      List<IlrExecutionEvent> executionEvents) {
    this.rules = rules;
    this.rulesNotFired = rulesNotFired;
    this.executionEvents = executionEvents;
  }

  public Map<String, IlrRuleInformation> getRules() {
    return rules;
  }

  public Set<IlrRuleInformation> getRulesNotFired() {
    return rulesNotFired;
  }

  public List<IlrExecutionEvent> getExecutionEvents() {
    return executionEvents;
  }
}
