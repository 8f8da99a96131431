/*
 * Loads a ruleset archive from a jar file, builds an IlrContext over it and connects an
 * EmbRuleRegistry so that rule and task events are recorded. A run converts the input map to an
 * IlrParameterMap, executes, clears working memory and the ruleflow, logs the fired rules and then
 * resets the context. hasRuleFired and hasPerformedTask read the registry's per-test task list,
 * which notifyStartTest clears. computeStats compares the registry's fired rules, which accumulate
 * over the engine's lifetime, with every rule name in the ruleset.
 */
package com.ibm.wodm.rr.testframework;

import ilog.rules.archive.IlrJarArchiveLoader;
import ilog.rules.archive.IlrRulesetArchiveLoader;
import ilog.rules.engine.IlrBadContextException;
import ilog.rules.engine.IlrContext;
import ilog.rules.engine.IlrExceptionHandler;
import ilog.rules.engine.IlrParameterMap;
import ilog.rules.engine.IlrRule;
import ilog.rules.engine.IlrRuleset;
import ilog.rules.engine.IlrRulesetArchiveParser;
import ilog.rules.engine.IlrToolConnectionException;
import ilog.rules.engine.IlrUndefinedMainTaskException;
import ilog.rules.engine.IlrUserRuntimeException;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarInputStream;
import java.util.logging.Logger;

class EmbEngine extends AbstractEngine {

  private static Logger log = Logger.getLogger(EmbEngine.class.getName());

  /**
   * Set by loadRuleset; buildEngine and getAllRules read it, so it must be loaded first.
   */
  private IlrRuleset ruleset;
  private String rulesetName;
  private IlrContext engine;
  /**
   * Handle returned by connectTool, later passed to disconnectTool; it stays 0 if the connection
   * failed.
   */
  private int toolID;
  private EmbRuleRegistry ruleRegistry;

  /**
   * The order matters: buildEngine needs the parsed ruleset, and register needs the built context.
   * A parse error throws from here.
   */
  public EmbEngine(String rulesetPath) throws Exception {
    super(rulesetPath);
    this.rulesetName = rulesetPath;
    this.ruleRegistry = new EmbRuleRegistry();

    // create and parse the ruleset
    this.loadRuleset(rulesetPath);
    // build the embedded engine
    this.buildEngine();
    // connect the engine to the rule registry
    register(this.engine);
  }

  private EmbRuleRegistry getRuleRegistry() {
    return this.ruleRegistry;
  }

  protected void connect(IlrContext engine) {

    // connect the Tool to the engine
    try {
      // A failed connection is only printed; the engine still runs, but the registry then records
      // no rules or tasks.
      toolID = engine.connectTool(this.ruleRegistry);
    } catch (IlrToolConnectionException e) {
      e.printStackTrace();
    }
  }

  protected void register(IlrContext engine) {
    System.out.println("Registering Rule Engine for " + rulesetName);
    connect(engine);
  }

  protected void end(IlrContext engine) {
    // JRules end ==> disconnect + end
    if (engine != null) {
      engine.disconnectTool(toolID);
      engine.end();
    }
  }

  protected IlrRuleset getRuleset() {
    return this.ruleset;
  }

  /**
   * Loads and parses the ruleset archive found at the given path.
   * 
   * @param rulesetPath
   * @throws Exception
   *           if the archive cannot be parsed
   */
  protected void loadRuleset(String rulesetPath) throws Exception {

    // init
    JarInputStream is = new JarInputStream(new FileInputStream(new File(rulesetPath)));
    IlrRulesetArchiveLoader rulesetloader = new IlrJarArchiveLoader(is);
    IlrRulesetArchiveParser rulesetparser = new IlrRulesetArchiveParser();
    this.ruleset = new IlrRuleset();

    rulesetparser.setRuleset(ruleset);

    // parse the ruleset archive into the ruleset created before
    log.fine("Parsing ruleset..." + rulesetPath);
    boolean parsed;
    try {
      parsed = rulesetparser.parseArchive(rulesetloader);
    } finally {
      // The jar stream is closed whether parsing returns or throws.
      is.close();
    }
    // An exception is raised only when parsing fails and the parser supplies an error array; the
    // message puts each error on its own line.
    if (!parsed) {
      String[] errors = rulesetparser.getErrors();
      if (errors != null) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < errors.length; i++) {
          buf.append(errors[i]).append('\n');
        }
        throw new Exception(buf.toString());
      }
    }

  }

  protected void buildEngine() throws IlrBadContextException {

    // create a Runtime execution engine
    engine = new IlrContext(ruleset);

    // Register a simple error handler that rethrows RuntimeExceptions
    IlrExceptionHandler exceptionHandler = new IlrExceptionHandler() {
      private static final long serialVersionUID = 1L;

      // Exceptions raised while evaluating conditions are not rethrown because the handler returns
      // false; those raised elsewhere propagate out of execute.
      public boolean handleException(IlrUserRuntimeException ex) {
        if (ex.isInConditions()) {
          return false;
        } else {
          throw ex;
        }
      }
    };
    engine.setExceptionHandler(exceptionHandler);
    // The same handler also covers ruleflow exceptions.
    engine.setRuleflowExceptionHandler(exceptionHandler);
  }

  protected void declareWorkingMemoryObjects(Collection objects) throws IlrUserRuntimeException {

    // A null collection inserts nothing; otherwise each object is inserted in iteration order.
    if (objects == null) {
      // Just return...there may be objects managed by the engine, or
      // that the RuleService wants to manage
      return;
    }

    // Assert each object - order is implementation-dependent...
    Iterator it = objects.iterator();
    while (it.hasNext()) {
      engine.insert(it.next());
    }
  }

  public IlrParameterMap executeRules(IlrParameterMap inputs) throws IlrUserRuntimeException,
      IlrUndefinedMainTaskException {

    IlrParameterMap outputs = null;

    // Set engine parameters to be inputs
    engine.setParameters(inputs);

    // If execute throws, the exception is logged rather than rethrown, and outputs stays null, so
    // the caller receives null. The fired rules logged are those of every run since the last
    // notifyStartTest.
    try {
      // Fire the rules on this input set
      outputs = engine.execute();

      // prepare to run next rule engine
      reset();

      log.info(Controller.getInstance().getLogHelper().printRules(ruleRegistry.getCurrentTestTaskStats()));

    } catch (Exception e) {

      // Just print out the rules fired
      log.info("Rules fired before exception: ");
      log.info(Controller.getInstance().getLogHelper().printRules(ruleRegistry.getCurrentTestTaskStats()));

      // Now print out the error statement
      log.warning(Controller.getInstance().getLogHelper().stack2string(e));

    } finally {
      // Runs after success or failure, so each execution ends with a reset context.
      end();
    }

    return outputs;

  }

  /**
   * Wraps the overload above with map conversions; for example, the input {request=r} becomes a
   * parameter named request, and the outputs come back keyed the same way.
   */
  public Map<String, Object> executeRules(Map<String, Object> inputs) throws IlrUserRuntimeException, IlrUndefinedMainTaskException {

    // convert to IlrParameterMap
    IlrParameterMap inputParms = ExecutionHelper.getParameterMap(inputs);

    // execute rules
    IlrParameterMap outputParms = executeRules(inputParms);

    // convert results to map
    Map<String, Object> outputs = ExecutionHelper.getMap(outputParms);

    return outputs;

  }

  /**
   * Retracts working-memory objects, clears ruleset variables and resets the ruleflow, so the next
   * run does not see this run's objects or variable values.
   */
  public void reset() {
    engine.retractAll();
    engine.cleanRulesetVariables();
    engine.resetRuleflow();
  }

  @Override
  public void end() {
    if (engine != null) {
      // Resets the context but keeps the tool connected; end(IlrContext) is the variant that
      // disconnects and ends it.
      engine.reset();
    }
  }

  @Override
  public Set<String> getAllRules() {

    // Names come from the ruleset definition, not from firing; rules sharing a name collapse into
    // one entry.
    HashSet<String> currentSet = new HashSet<String>();
    IlrRule[] allRules = ruleset.getAllRules();

    // Loop through all rules of the ruleset
    for (int i = 0; i < allRules.length; i++) {
      currentSet.add(allRules[i].getName());
    }

    return currentSet;

  }

  public boolean hasRuleFired(String prettyRuleFragment) {

    return hasRuleFired(prettyRuleFragment, false);

  }

  /**
   * Searches only the prettified names of rules fired since the last notifyStartTest. For example,
   * the fragment "Elig" with exact false matches any name containing it; with exact true only an
   * equal name matches.
   */
  public boolean hasRuleFired(String prettyRuleFragment, boolean exact) {

    boolean hasFired = false;

    Collection<String> rulesFired = ruleRegistry.getRulesFiredForThisTest();
    Collection<String> rulesFiredPrettified = Controller.getInstance().getLogHelper().getPrettifiedRules(rulesFired);

    for (String s : rulesFiredPrettified) {
      if (exact) {
        if (s.equals(prettyRuleFragment)) {
          hasFired = true;
          break;
        }
      } else {
        if (s.contains(prettyRuleFragment)) {
          hasFired = true;
          break;
        }
      }
    }

    return hasFired;

  }

  public boolean hasPerformedTask(String taskName) {

    boolean result = false;

    // A null name yields false before the registry is consulted.
    if (taskName == null)
      return false;

    Collection<TaskStat> tasks = ruleRegistry.getCurrentTestTaskStats();

    if (tasks != null) {
      for (Iterator<TaskStat> iterator = tasks.iterator(); iterator.hasNext();) {

        TaskStat ts = iterator.next();

        // Names are compared ignoring case, against the tasks begun since the last
        // notifyStartTest.
        if (taskName.equalsIgnoreCase(ts.getTaskName())) {
          result = true;
          break;
        }

      }
    }

    return result;

  }

  public void notifyStartTest() {
    getRuleRegistry().notifyStartTest();
  }

  public CoverageStats computeStats() {
    // Rebuilds the set of all rule names on each call, then compares it with the cumulative fired
    // rules.
    return getRuleRegistry().computeStats(getAllRules());
  }

}
