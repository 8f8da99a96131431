/*
 * Stand-in for the host rule engine (see README.md): a rule, its compiled MVEL condition and
 * action.
 */
package ilog.rules.engine;

import java.io.Serializable;

public class IlrRule {
  private final String name;
  private final Serializable condition;
  private final Serializable action;

  IlrRule(String name, Serializable condition, Serializable action) {
    this.name = name;
    this.condition = condition;
    this.action = action;
  }

  public String getName() {
    return name;
  }

  Serializable getCondition() {
    return condition;
  }

  Serializable getAction() {
    return action;
  }
}
