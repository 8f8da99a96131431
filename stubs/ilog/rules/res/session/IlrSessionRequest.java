/*
 * Stand-in for the host rule engine (see README.md): what to run: the ruleset path, the input
 * parameters and whether to trace.
 */
package ilog.rules.res.session;

import ilog.rules.res.model.IlrPath;

import java.util.HashMap;
import java.util.Map;

public class IlrSessionRequest {
  private IlrPath rulesetPath;
  private Map<String, Object> inputParameters = new HashMap<String, Object>();
  private boolean traceEnabled;
  private final IlrTraceFilter traceFilter = new IlrTraceFilter();

  public void setRulesetPath(IlrPath rulesetPath) {
    this.rulesetPath = rulesetPath;
  }

  IlrPath getRulesetPath() {
    return rulesetPath;
  }

  public void setInputParameters(Map<String, Object> inputParameters) {
    this.inputParameters = inputParameters;
  }

  Map<String, Object> getInputParameters() {
    return inputParameters;
  }

  public void setTraceEnabled(boolean traceEnabled) {
    this.traceEnabled = traceEnabled;
  }

  boolean isTraceEnabled() {
    return traceEnabled;
  }

  public IlrTraceFilter getTraceFilter() {
    return traceFilter;
  }
}
