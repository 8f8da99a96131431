/*
 * Runs a ruleset through a stateless session from one shared J2SE session factory with full
 * tracing on, and turns each execution trace into per-test task and rule records in a
 * ResRuleRegistry. The first trace processed also fixes the set of all rule names, fired or not,
 * which computeStats uses as the coverage base. Queries about fired rules and performed tasks read
 * only what the registry holds for the current test, so notifyStartTest must be called before each
 * test's executions.
 */
package com.ibm.wodm.rr.testframework;

import ilog.rules.engine.IlrUndefinedMainTaskException;
import ilog.rules.engine.IlrUserRuntimeException;
import ilog.rules.res.model.IlrPath;
import ilog.rules.res.session.IlrJ2SESessionFactory;
import ilog.rules.res.session.IlrSessionFactory;
import ilog.rules.res.session.IlrSessionRequest;
import ilog.rules.res.session.IlrSessionResponse;
import ilog.rules.res.session.IlrStatelessSession;
import ilog.rules.res.session.ruleset.IlrExecutionEvent;
import ilog.rules.res.session.ruleset.IlrExecutionTrace;
import ilog.rules.res.session.ruleset.IlrRuleEvent;
import ilog.rules.res.session.ruleset.IlrRuleInformation;
import ilog.rules.res.session.ruleset.IlrTaskEvent;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/*
 * Implements rule engine calls to execute ruleset
 */
class ResEngine extends AbstractEngine
{
	private static Logger log = Logger.getLogger(ResEngine.class.getName());

	/**
	 * Static and created lazily, so every engine instance shares one factory.
	 */
	private static IlrSessionFactory sessionFactory = null;
	private Set<String> allRules = new HashSet<String>();

	private ResRuleRegistry ruleRegistry = new ResRuleRegistry();

	public ResEngine(String rulesetPath) throws Exception
	{
		super(rulesetPath);
	}

	/**
	 * Synchronized so that concurrent first calls create only one factory.
	 */
	protected static synchronized IlrSessionFactory getFactory()
	{
		if (sessionFactory == null)
		{
			PrintWriter writer = new PrintWriter(System.out);
			// standalone J2SE session factory, ruleset output goes to stdout
			sessionFactory = new IlrJ2SESessionFactory();
			((IlrJ2SESessionFactory) sessionFactory).setOutput(writer);
		}
		return sessionFactory;
	}

	/**
	 * Execute the rules and record the fired rules and tasks.
	 */
	@Override
	public Map<String, Object> executeRules(Map<String, Object> inputs) throws IlrUserRuntimeException,
			IlrUndefinedMainTaskException
	{
		IlrSessionResponse response = null;
		Map<String, Object> outputs = null;
		boolean traceRead = false;
		try
		{
			IlrSessionFactory factory = getFactory();
			IlrSessionRequest request = factory.createRequest();
			request.setRulesetPath(IlrPath.parsePath(getRulesetName()));
			request.setInputParameters(inputs);
			// Tracing with all info filters on is what makes the trace carry the fired and unfired
			// rules and the task and rule events read by updateRegistry.
			request.setTraceEnabled(true);
			request.getTraceFilter().setInfoAllFilters(true);
			IlrStatelessSession session = factory.createStatelessSession();
			response = session.execute(request);

			outputs = response.getOutputParameters();

			log.info(response.getRulesetExecutionOutput());
			IlrExecutionTrace sessionTrace = response.getRulesetExecutionTrace();
			traceRead = true;
			updateRegistry(sessionTrace);
			String rulesFired = Controller.getInstance().getLogHelper().printRules(ruleRegistry.getCurrentTestTaskStats());

			log.info(rulesFired);
		}
		catch(Exception e)
		{
			// response is set only after execute returns, so this covers failures in trace
			// handling or logging. A trace already read is not recorded a second time.
			if(response != null)
			{
				IlrExecutionTrace sessionTrace = response.getRulesetExecutionTrace();
				if(!traceRead)
					updateRegistry(sessionTrace);
				log.info("Rules fired before exception: ");
				String rulesFired = Controller.getInstance().getLogHelper().printRules(ruleRegistry.getCurrentTestTaskStats());
				log.info(rulesFired);
			}
			log.warning(Controller.getInstance().getLogHelper().stack2string(e));
		}
		// The exception is logged, not rethrown; if execute itself failed, outputs is still null
		// and null is returned.
		return outputs;

	}

	private void updateRegistry(IlrExecutionTrace sessionTrace)
	{
		// The rule universe comes from the first trace only, as the union of fired and not-fired
		// rule names; later executions add nothing to it.
		if(allRules.size() == 0)
		{
			if(sessionTrace.getRules() != null)
			{
				Set<String> fired = sessionTrace.getRules().keySet();
				allRules.addAll(fired);
			}
			Set<IlrRuleInformation> notfired = sessionTrace.getRulesNotFired();
			for(IlrRuleInformation rule : notfired)
			{
				allRules.add(rule.getName());
			}
		}
		// Fired rules and tasks, unlike the universe, are recorded on every call.
		addTaskInfo(sessionTrace, sessionTrace.getExecutionEvents());
	}

	private void addTaskInfo(IlrExecutionTrace trace, List<IlrExecutionEvent> executionEvents)
	{
		// This local shadows the field and serves only as a guard: without the trace's rule map
		// nothing is recorded.
		Map<String, IlrRuleInformation> allRules = trace.getRules();
		if(executionEvents != null && allRules != null)
		{

			Iterator<IlrExecutionEvent> eventIterator = executionEvents.iterator();
			while(eventIterator.hasNext())
			{
				IlrExecutionEvent event = eventIterator.next();
				// Rule events go to the registry's current task; any other event is taken as a
				// task event, which opens a new task and is walked recursively so its rules attach
				// to it.
				if(event instanceof IlrRuleEvent)
				{
					ruleRegistry.addFiredRule(event.getName());
				}
				else
				{
					IlrTaskEvent tskEvent = (IlrTaskEvent) event;
					List<IlrExecutionEvent> subEvents = tskEvent.getSubExecutionEvents();
					// new task
					ruleRegistry.addTask(tskEvent.getTaskInformation().getBusinessName());
					addTaskInfo(trace, subEvents);
				}
			}
		}
	}

	@Override
	public Set<String> getAllRules()
	{
		return allRules;
	}

	@Override
	public void end()
	{
	}

	@Override
	public boolean hasRuleFired(String prettyRuleFragment)
	{
		return hasRuleFired(prettyRuleFragment, false);
	}

	@Override
	public boolean hasRuleFired(String prettyRuleFragment, boolean exact)
	{
		boolean hasFired = false;
		Collection<String> rulesFired = ruleRegistry.getRulesFiredForThisTest();
		// Matching uses prettified names of rules fired in the current test only; exact mode needs
		// full equality, otherwise a substring suffices, e.g. fragment "B" matches "Rule_B".
		Collection<String> rulesFiredPrettified = Controller.getInstance().getLogHelper().getPrettifiedRules(rulesFired);
		Iterator<String> rulesFiredIterator = rulesFiredPrettified.iterator();
		while(rulesFiredIterator.hasNext())
		{
			String s = rulesFiredIterator.next();
			if(exact)
			{
				if(!s.equals(prettyRuleFragment))
					continue;
				hasFired = true;
				break;
			}
			else if(s.contains(prettyRuleFragment))
			{
				hasFired = true;
				break;
			}
		}
		return hasFired;
	}

	@Override
	public boolean hasPerformedTask(String taskName)
	{
		boolean result = false;
		// A null name never matches; other names compare case-insensitively with the task business
		// names recorded for the current test.
		if(taskName == null)
			return result;

		Collection<TaskStat> tasks = ruleRegistry.getCurrentTestTaskStats();
		if(tasks != null)
		{
			for(TaskStat ts : tasks)
			{
				if(taskName.equalsIgnoreCase(ts.getTaskName()))
				{
					result = true;
					break;
				}
			}
		}
		return result;
	}

	@Override
	public void notifyStartTest()
	{
		ruleRegistry.notifyStartTest();
	}

	@Override
	public CoverageStats computeStats()
	{
		// notifyStartTest does not clear the registry's fired-rule counts, so coverage spans every
		// test run on this engine, measured against the rule set from the first trace.
		return ruleRegistry.computeStats(getAllRules());
	}

}
