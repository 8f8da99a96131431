/*
 * Stand-in for the host rule engine (see README.md): what a session's execution gave: the output
 * parameters, the text the ruleset printed and, when tracing, the execution trace.
 */
package ilog.rules.res.session;

import ilog.rules.res.session.ruleset.IlrExecutionTrace;

import java.util.Map;

public class IlrSessionResponse {
  private final Map<String, Object> outputParameters;
  private final String rulesetExecutionOutput;
  private final IlrExecutionTrace rulesetExecutionTrace;

  IlrSessionResponse(Map<String, Object> outputParameters, String rulesetExecutionOutput,
      IlrExecutionTrace rulesetExecutionTrace) {
    this.outputParameters = outputParameters;
    this.rulesetExecutionOutput = rulesetExecutionOutput;
    this.rulesetExecutionTrace = rulesetExecutionTrace;
  }

  public Map<String, Object> getOutputParameters() {
    return outputParameters;
  }

  public String getRulesetExecutionOutput() {
    return rulesetExecutionOutput;
  }

  public IlrExecutionTrace getRulesetExecutionTrace() {
    return rulesetExecutionTrace;
  }
}
