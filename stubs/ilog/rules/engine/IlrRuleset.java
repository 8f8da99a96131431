/*
 * Stand-in for the host rule engine (see README.md): the tasks of a parsed ruleset archive, in file
 * order.
 */
package ilog.rules.engine;

import java.util.ArrayList;
import java.util.List;

public class IlrRuleset {
  private final List<IlrTask> tasks = new ArrayList<IlrTask>();

  public IlrRule[] getAllRules() {
    List<IlrRule> all = new ArrayList<IlrRule>();
    for (IlrTask task : tasks) {
      all.addAll(task.getRules());
    }
    return all.toArray(new IlrRule[all.size()]);
  }

  List<IlrTask> getTasks() {
    return tasks;
  }
}
