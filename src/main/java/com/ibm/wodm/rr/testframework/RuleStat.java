/*
 * Holds one rule's name, how many times it fired and its summed duration, printing them as "name
 * (n times, d ms)"; instances order by rule name alone.
 */
package com.ibm.wodm.rr.testframework;

class RuleStat implements Comparable<RuleStat>
{
	private String ruleName;
	private int count;

	public String getRuleName()
	{
		return ruleName;
	}

	public void setRuleName(String ruleName)
	{
		this.ruleName = ruleName;
	}

	public int getCount()
	{
		return count;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public long getTotalDuration()
	{
		return totalDuration;
	}

	public void setTotalDuration(long totalDuration)
	{
		this.totalDuration = totalDuration;
	}

	private long totalDuration; // really a sum for all invocations

	@Override
	public String toString()
	{
		return ruleName + " (" + count + " times, " + totalDuration + " ms)";
	}

	@Override
	public int compareTo(RuleStat o)
	{
		// Count and duration play no part, so two stats with the same name compare as equal.
		return this.ruleName.compareTo(o.ruleName);
	}

}
