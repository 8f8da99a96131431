package com.ibm.wodm.rr.testframework;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/*
 * Keeps track of fired rules for generic test cases.
 *  
 */
class ResRuleRegistry
{
	// the task stats for the current test, by task name (last one with a name wins)
	private HashMap<String, TaskStat> currentTestTaskStats;
	// keep an ordered list of the task/rules as they were fired for this test
	private ArrayList<TaskStat> currentTestOrderedTaskList;
	// current task
	private TaskStat currentTask;

	// track all rule stats
	private HashMap<String, RuleStat> allFiredRules = new HashMap<String, RuleStat>(10);

	public ResRuleRegistry()
	{
		currentTestTaskStats = new HashMap<String, TaskStat>(10);
		currentTestOrderedTaskList = new ArrayList<TaskStat>();
	}
	
	public Collection<TaskStat> getCurrentTestTaskStats()
	{
		return currentTestOrderedTaskList;
	}

	/**
	 * Clear stats that are updated for each test
	 */
	public void notifyStartTest()
	{
		currentTestTaskStats.clear();
		currentTestOrderedTaskList.clear();
		currentTask = null;
	}

	void addTask(String taskName)
	{
		currentTask = new TaskStat();
		currentTask.setTaskName(taskName);
		currentTestTaskStats.put(taskName, currentTask);
		currentTestOrderedTaskList.add(currentTask);
	}

	/**
	 * Adds rule to allFiredRules and to the current task stats, creating a synthetic task if there is none.
	 * Rule durations are recorded as 0.
	 * @param firedRule
	 */
	void addFiredRule(String firedRule)
	{
		// set rule times to 0 for now
		long duration = 0;
		if(currentTask == null)
		{
			// A rule that fires before any task gets a placeholder task.
			addTask("SyntheticTask");
		}
		currentTask.addFiredRule(firedRule, duration);
		RuleStat rs = allFiredRules.get(firedRule);
		if(rs == null)
		{
			rs = new RuleStat();
			rs.setRuleName(firedRule);
			allFiredRules.put(firedRule, rs);
		}
		// allFiredRules is never cleared, so counts and coverage add up over all tests.
		rs.setCount(rs.getCount() + 1);
		rs.setTotalDuration(rs.getTotalDuration() + duration);
		Controller.getInstance().incrementExecutionCount();
	}

	public Collection<String> getFiredRules()
	{
		// This is the map's live key view, not a copy.
		return allFiredRules.keySet();
	}

	public Collection<RuleStat> getFiredRuleStats()
	{
		return allFiredRules.values();
	}

	protected CoverageStats computeStats(Set<String> allRules)
	{
		return CoverageStats.computeStats(allRules, allFiredRules);
	}

	protected List<String> getRulesFiredForThisTest()
	{
		ArrayList<String> firedRules = new ArrayList<String>();
		// Follows task order, then firing order within each task. Repeated rules appear each time.
		for(TaskStat ts : currentTestOrderedTaskList)
		{
			for(RuleStat rs : ts.getRules())
			{
				firedRules.add(rs.getRuleName());
			}
		}
		return firedRules;
	}

}
