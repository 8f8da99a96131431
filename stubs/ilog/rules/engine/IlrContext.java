/*
 * Stand-in for the host rule engine (see README.md): runs an IlrRuleset in-process. Conditions and
 * actions are MVEL over the parameters, the variables that actions assigned and "out", the
 * PrintWriter for the ruleset's output.
 */
package ilog.rules.engine;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.mvel2.MVEL;
import org.mvel2.integration.impl.MapVariableResolverFactory;

public class IlrContext {
  private static final String OUT = "out";

  private final IlrRuleset ruleset;
  private final Map<Integer, IlrToolAdapter> tools = new LinkedHashMap<Integer, IlrToolAdapter>();
  private int lastToolID;
  private IlrExceptionHandler exceptionHandler;
  // kept for the caller; the stand-in's ruleflow raises no exception of its own
  private IlrExceptionHandler ruleflowExceptionHandler;
  private IlrParameterMap parameters = new IlrParameterMap();
  private final Map<String, Object> variables = new HashMap<String, Object>();
  private final List<Object> workingMemory = new ArrayList<Object>();
  private PrintWriter out = new PrintWriter(System.out, true);

  public IlrContext(IlrRuleset ruleset) {
    this.ruleset = ruleset;
  }

  public int connectTool(IlrToolAdapter tool) throws IlrToolConnectionException {
    tools.put(++lastToolID, tool);
    return lastToolID;
  }

  public void disconnectTool(int toolID) {
    tools.remove(toolID);
  }

  public void setExceptionHandler(IlrExceptionHandler handler) {
    this.exceptionHandler = handler;
  }

  public void setRuleflowExceptionHandler(IlrExceptionHandler handler) {
    this.ruleflowExceptionHandler = handler;
  }

  public void setOut(PrintWriter out) {
    this.out = out;
  }

  public void setParameters(IlrParameterMap parameters) {
    this.parameters = parameters;
  }

  /**
   * Inserted objects are only kept in a list that no condition reads, unlike the real engine,
   * where rules match objects in working memory.
   */
  public void insert(Object object) {
    workingMemory.add(object);
  }

  public void retractAll() {
    workingMemory.clear();
  }

  public void cleanRulesetVariables() {
    variables.clear();
  }

  /** Nothing to reset: every execute() runs the ruleflow from its first task. */
  public void resetRuleflow() {
  }

  public void reset() {
    retractAll();
    cleanRulesetVariables();
  }

  public void end() {
    reset();
    tools.clear();
  }

  /**
   * Runs each task once, in order, and returns every parameter and every variable that an action
   * assigned.
   */
  public IlrParameterMap execute() throws IlrUndefinedMainTaskException {
    if (ruleset.getTasks().isEmpty()) {
      throw new IlrUndefinedMainTaskException("The ruleset has no main task: it defines no task");
    }
    Map<String, Object> scope = new LinkedHashMap<String, Object>(variables);
    for (String name : parameters.keySet()) {
      scope.put(name, parameters.getObjectValue(name));
    }
    scope.put(OUT, out);
    MapVariableResolverFactory factory = new MapVariableResolverFactory(scope);
    List<IlrToolAdapter> listeners = new ArrayList<IlrToolAdapter>(tools.values());
    try {
      for (IlrTask task : ruleset.getTasks()) {
        for (IlrToolAdapter tool : listeners) {
          tool.notifyBeginTask(task);
        }
        // Each rule is tested once, in file order, whatever the task's kind; in the real engine, a
        // task that is not sequential fires rules through an agenda instead.
        for (int index = 0; index < task.getRules().size(); index++) {
          IlrRule rule = task.getRules().get(index);
          if (isTrue(rule, factory)) {
            fire(task, rule, index, factory, listeners);
          }
        }
        for (IlrToolAdapter tool : listeners) {
          tool.notifyEndTask(task);
        }
      }
    } finally {
      out.flush();
    }
    scope.remove(OUT);
    IlrParameterMap result = new IlrParameterMap();
    for (Map.Entry<String, Object> entry : scope.entrySet()) {
      result.setParameter(entry.getKey(), entry.getValue());
      if (!parameters.keySet().contains(entry.getKey())) {
        variables.put(entry.getKey(), entry.getValue());
      }
    }
    return result;
  }

  private boolean isTrue(IlrRule rule, MapVariableResolverFactory factory) {
    try {
      return (Boolean) MVEL.executeExpression(rule.getCondition(), factory);
    } catch (RuntimeException e) {
      return handle(new IlrUserRuntimeException(e, true));
    }
  }

  private void fire(IlrTask task, IlrRule rule, int index, MapVariableResolverFactory factory,
      List<IlrToolAdapter> listeners) {
    IlrRuleInstance instance = new IlrRuleInstance(rule);
    Object[] arguments = new Object[0]; // the rules bind no objects, only parameters by name
    for (IlrToolAdapter tool : listeners) {
      if (task.isSequential()) {
        tool.notifyBeginSequentialInstance(rule, arguments, index);
      } else {
        tool.notifyBeginInstance(instance);
      }
    }
    try {
      MVEL.executeExpression(rule.getAction(), factory);
    } catch (RuntimeException e) {
      handle(new IlrUserRuntimeException(e, false));
    }
    for (IlrToolAdapter tool : listeners) {
      if (task.isSequential()) {
        tool.notifyEndSequentialInstance(rule, arguments, index);
      } else {
        tool.notifyEndInstance(instance);
      }
    }
  }

  private boolean handle(IlrUserRuntimeException ex) {
    if (exceptionHandler == null) {
      throw ex;
    }
    return exceptionHandler.handleException(ex);
  }
}
