/*
 * Stand-in for the host rule engine (see README.md): a ruleflow task, the rules it runs in order.
 */
package ilog.rules.engine;

import java.util.ArrayList;
import java.util.List;

public class IlrTask {
  private final String name;
  private final boolean sequential;
  private final List<IlrRule> rules = new ArrayList<IlrRule>();

  IlrTask(String name, boolean sequential) {
    this.name = name;
    this.sequential = sequential;
  }

  public String getName() {
    return name;
  }

  boolean isSequential() {
    return sequential;
  }

  List<IlrRule> getRules() {
    return rules;
  }
}
