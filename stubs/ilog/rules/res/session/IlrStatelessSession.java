/*
 * Stand-in for the host rule engine (see README.md): runs the archive
 * <res.repository>/<ruleapp>/<ruleset>.jar (res.repository a system property, default res_data)
 * in an IlrContext, with the request's inputs as parameters.
 */
package ilog.rules.res.session;

import ilog.rules.archive.IlrJarArchiveLoader;
import ilog.rules.engine.IlrContext;
import ilog.rules.engine.IlrParameterMap;
import ilog.rules.engine.IlrRule;
import ilog.rules.engine.IlrRuleInstance;
import ilog.rules.engine.IlrRuleset;
import ilog.rules.engine.IlrRulesetArchiveParser;
import ilog.rules.engine.IlrTask;
import ilog.rules.engine.IlrToolAdapter;
import ilog.rules.res.model.IlrPath;
import ilog.rules.res.session.ruleset.IlrExecutionEvent;
import ilog.rules.res.session.ruleset.IlrExecutionTrace;
import ilog.rules.res.session.ruleset.IlrRuleEvent;
import ilog.rules.res.session.ruleset.IlrRuleInformation;
import ilog.rules.res.session.ruleset.IlrTaskEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarInputStream;

public class IlrStatelessSession {
  private final PrintWriter output;

  IlrStatelessSession(PrintWriter output) {
    this.output = output;
  }

  public IlrSessionResponse execute(IlrSessionRequest request) throws Exception {
    IlrPath path = request.getRulesetPath();
    File archive = new File(System.getProperty("res.repository", "res_data"),
        path.getRuleAppName() + File.separator + path.getRulesetName() + ".jar");
    IlrRuleset ruleset = new IlrRuleset();
    IlrRulesetArchiveParser parser = new IlrRulesetArchiveParser();
    parser.setRuleset(ruleset);
    if (!parser.parseArchive(new IlrJarArchiveLoader(new JarInputStream(new FileInputStream(archive))))) {
      // A ruleset archive that fails to parse is reported here as a plain java.lang.Exception
      // listing the parser's errors, whereas the product's stateless session reports execution
      // failures as IlrSessionException; the archive is also read and parsed again on every
      // execute call.
      throw new Exception(archive + ":\n" + String.join("\n", parser.getErrors()));
    }

    IlrContext context = new IlrContext(ruleset);
    StringWriter printed = new StringWriter();
    context.setOut(new PrintWriter(printed));
    TraceRecorder recorder = new TraceRecorder();
    context.connectTool(recorder);
    IlrParameterMap parameters = new IlrParameterMap();
    for (Map.Entry<String, Object> input : request.getInputParameters().entrySet()) {
      parameters.setParameter(input.getKey(), input.getValue());
    }
    context.setParameters(parameters);
    Map<String, Object> outputs = new HashMap<String, Object>();
    try {
      IlrParameterMap results = context.execute();
      for (String name : results.keySet()) {
        outputs.put(name, results.getObjectValue(name));
      }
    } finally {
      if (output != null) {
        output.print(printed);
        output.flush();
      }
    }

    IlrExecutionTrace trace = null;
    if (request.isTraceEnabled()) {
      boolean infoAll = request.getTraceFilter().isInfoAllFilters();
      Map<String, IlrRuleInformation> rules = new LinkedHashMap<String, IlrRuleInformation>();
      Set<IlrRuleInformation> notFired = new HashSet<IlrRuleInformation>();
      for (IlrRule rule : infoAll ? ruleset.getAllRules() : new IlrRule[0]) {
        IlrRuleInformation info = new IlrRuleInformation(rule.getName());
        rules.put(rule.getName(), info);
        if (!recorder.fired.contains(rule.getName())) {
          notFired.add(info);
        }
      }
      trace = new IlrExecutionTrace(rules, notFired, recorder.events);
    }
    return new IlrSessionResponse(outputs, printed.toString(), trace);
  }

  /** Records one task event per task run, holding a rule event per rule fired in it. */
  private static class TraceRecorder extends IlrToolAdapter {
    private final List<IlrExecutionEvent> events = new ArrayList<IlrExecutionEvent>();
    private final Set<String> fired = new HashSet<String>();
    private IlrTaskEvent task;

    @Override
    public void notifyBeginTask(IlrTask task) {
      this.task = new IlrTaskEvent(task.getName());
      events.add(this.task);
    }

    @Override
    public void notifyEndInstance(IlrRuleInstance instance) {
      fired(instance.getRuleName());
    }

    @Override
    public void notifyEndSequentialInstance(IlrRule rule, Object[] arguments, int index) {
      fired(rule.getName());
    }

    private void fired(String ruleName) {
      fired.add(ruleName);
      task.getSubExecutionEvents().add(new IlrRuleEvent(ruleName));
    }
  }
}
