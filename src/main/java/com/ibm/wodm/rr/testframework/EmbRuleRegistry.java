package com.ibm.wodm.rr.testframework;

import ilog.rules.engine.IlrRule;
import ilog.rules.engine.IlrRuleInstance;
import ilog.rules.engine.IlrTask;
import ilog.rules.engine.IlrToolAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Engine tool listener. Task lists are per test and are cleared by notifyStartTest. Fired-rule
 * totals accumulate for this object's lifetime.
 */
class EmbRuleRegistry extends IlrToolAdapter {

	private long ruleStartTime; // timestamp when the rule execution started
	private TaskStat currentTask;

	// Tasks of the current test - Map for easy access by task name
	private HashMap<String, TaskStat> currentTestTaskStats = new HashMap<String, TaskStat>(10);
	/**
	 * The list keeps every task start in order, including repeats. The map keeps only the latest
	 * TaskStat for each name.
	 */
	private ArrayList<TaskStat> currentTestOrderedTaskList = new ArrayList<TaskStat>();
	// Rules fired - cumulative over all run()s during this object's lifetime
	private HashMap<String, RuleStat> allFiredRules = new HashMap<String, RuleStat>(10);

	public EmbRuleRegistry() {
		this.ruleStartTime = 0;
	}

	public Collection<TaskStat> getCurrentTestTaskStats() {
		return this.currentTestOrderedTaskList;
	}

	public void notifyStartTest() {
		this.currentTestTaskStats.clear();
		this.currentTestOrderedTaskList.clear();
	}

	/*
	 * notifyBeginInstance
	 * 
	 * @see ilog.rules.engine.IlrToolAdapter#notifyBeginInstance(ilog.rules.
	 * engine.IlrRuleInstance)
	 */
	@Override
	public void notifyBeginInstance(IlrRuleInstance instance) {

		// TIMESTAMP
		ruleStartTime = System.currentTimeMillis();

	}

	/*
	 * notifyEndInstance
	 * 
	 * @see ilog.rules.engine.IlrToolAdapter#notifyEndInstance(ilog.rules.
	 * engine.IlrRuleInstance)
	 */
	@Override
	public void notifyEndInstance(IlrRuleInstance instance) {

		// TIMESTAMP
		// calculate the elapsed duration and add the fired rule to the
		// Ruleflow Task
		addFiredRule(instance.getRuleName());

	}

	/*
	 * notifyBeginSequentialInstance
	 * 
	 * @see
	 * ilog.rules.engine.IlrToolAdapter#notifyBeginSequentialInstance(
	 * ilog.rules.engine.IlrRule, java.lang.Object[], int)
	 */
	@Override
	public void notifyBeginSequentialInstance(IlrRule rule, Object[] arguments, int index) {
		// Rete and sequential instances share this one start time, so each duration is measured
		// from the most recent begin notification.
		ruleStartTime = System.currentTimeMillis();
	}

	/*
	 * notifyEndSequentialInstance
	 * 
	 * @see
	 * ilog.rules.engine.IlrToolAdapter#notifyEndSequentialInstance(
	 * ilog.rules.engine.IlrRule, java.lang.Object[], int)
	 */
	@Override
	public void notifyEndSequentialInstance(IlrRule rule, Object[] arguments, int index) {
		// calculate the elapsed duration, and add the fired rule to the
		// Ruleflow Task
		addFiredRule(rule.getName());
	}

	/*
	 * notifyBeginTask
	 * 
	 * @see
	 * ilog.rules.engine.IlrToolAdapter#notifyBeginTask(ilog.rules.engine
	 * .IlrTask)
	 */
	@Override
	public void notifyBeginTask(IlrTask task) {
		// Starting a task replaces currentTask, so rules that fire afterwards are attributed to
		// this task.
		currentTask = new TaskStat();
		currentTask.setTaskName(task.getName());
		currentTestTaskStats.put(task.getName(), currentTask);
		currentTestOrderedTaskList.add(currentTask);
	}

	/*
	 * notifyEndTask
	 * 
	 * @see
	 * ilog.rules.engine.IlrToolAdapter#notifyEndTask(ilog.rules.engine.
	 * IlrTask)
	 */
	@Override
	public void notifyEndTask(IlrTask task) {
		// calculate the time taken to execute the rules in this task
		TaskStat ts = currentTestTaskStats.get(task.getName());
		// The lookup is by name, so a repeated task ends the TaskStat from its latest start.
		ts.endTask();
	}

	/*
	 * HELPER METHOD
	 * 
	 * Records the fired rule in the current task and accumulates its count and
	 * duration over all executions.
	 */
	private void addFiredRule(String firedRule) {

		// TIMESTAMP
		long duration = System.currentTimeMillis() - ruleStartTime;

		// add the rule to the task
		currentTask.addFiredRule(firedRule, duration);

		// add the rule to the execution firing list
		RuleStat rs = allFiredRules.get(firedRule);
		// Duration runs from the last begin notification, in milliseconds: begin at 1000 and end
		// at 1004 gives 4. A task must already have begun, since currentTask receives the rule.
		if (rs == null) {
			rs = new RuleStat();
			rs.setRuleName(firedRule);
			allFiredRules.put(firedRule, rs);
		}

		// update the stats
		rs.setCount(rs.getCount() + 1);
		// Count and duration accumulate across all tests and are never reset here.
		rs.setTotalDuration(rs.getTotalDuration() + duration);

		// increment global rules fired counter
		Controller.getInstance().incrementExecutionCount();

	}

	public Collection<String> getFiredRules() {
		// Returns the map's live key view, not a copy.
		return allFiredRules.keySet();
	}

	public Collection<RuleStat> getFiredRuleStats() {
		return allFiredRules.values();
	}

	/*
	 * COMPUTE STATISTICS
	 */
	protected CoverageStats computeStats(Set<String> allRules) {
		return CoverageStats.computeStats(allRules, allFiredRules);
	}

	/*
	 * EMB SPECIFIC METHOD used in hasRuleFired(String prettyRuleFragment)
	 */
	protected List<String> getRulesFiredForThisTest() {

		// Built from the tasks recorded since the last notifyStartTest, in task start order.
		ArrayList<String> firedRules = new ArrayList<String>();
		for (TaskStat ts : currentTestOrderedTaskList) {

			for (RuleStat rs : ts.getRules()) {
				firedRules.add(rs.getRuleName());
			}
		}

		return firedRules;

	}

}
