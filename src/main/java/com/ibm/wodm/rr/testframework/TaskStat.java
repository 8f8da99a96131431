package com.ibm.wodm.rr.testframework;

import java.util.ArrayList;
import java.util.List;

/**
 * One ruleflow task run: its name, its duration and the rules fired in it, in firing order. The
 * start time is taken when the object is created.
 */
class TaskStat
{
	private String taskName;
	private long startTime = System.currentTimeMillis();
	private long duration;
	private List<RuleStat> rules = new ArrayList<RuleStat>();

	public String getTaskName()
	{
		return taskName;
	}

	public void setTaskName(String taskName)
	{
		this.taskName = taskName;
	}

	public long getDuration()
	{
		return duration;
	}

	/**
	 * Sets the duration to the milliseconds since this task started.
	 */
	public void endTask()
	{
		duration = System.currentTimeMillis() - startTime;
	}

	/**
	 * Appends one firing of the rule, so a rule fired twice appears twice.
	 */
	public void addFiredRule(String ruleName, long duration)
	{
		RuleStat rs = new RuleStat();
		rs.setRuleName(ruleName);
		rs.setCount(1);
		rs.setTotalDuration(duration);
		rules.add(rs);
	}

	public List<RuleStat> getRules()
	{
		return rules;
	}

}
