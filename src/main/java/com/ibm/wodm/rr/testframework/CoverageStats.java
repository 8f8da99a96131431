package com.ibm.wodm.rr.testframework;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * @class CoverageStats
 * @description This is used to store information on the Rule firing statistics
 * 
 */
class CoverageStats {

	/**
	 * Stays 0 until computeStats sets it.
	 */
	private float percentCoverage = 0; // No default coverage

	private Collection<String> rulesNotCovered = null;
	private Collection<RuleStat> ruleHistogram;
	private int totalRuleCount;
	private int firedRuleCount;

	public float getPercentCoverage() {
		return percentCoverage;
	}

	public Collection<String> getRulesNotCovered() {
		return rulesNotCovered;
	}

	/**
	 * @return the totalRuleCount
	 */
	public int getTotalRuleCount() {
		return totalRuleCount;
	}

	/**
	 * @param totalRuleCount
	 *            the totalRuleCount to set
	 */
	public void setTotalRuleCount(int totalRuleCount) {
		this.totalRuleCount = totalRuleCount;
	}

	/**
	 * @return the firedRuleCount
	 */
	public int getFiredRuleCount() {
		return firedRuleCount;
	}

	/**
	 * @param firedRuleCount
	 *            the firedRuleCount to set
	 */
	public void setFiredRuleCount(int firedRuleCount) {
		this.firedRuleCount = firedRuleCount;
	}

	public void setPercentCoverage(float percentCoverage) {
		this.percentCoverage = percentCoverage;
	}

	public void setRulesNotCovered(Collection<String> rulesNotCovered) {
		this.rulesNotCovered = rulesNotCovered;
	}

	public Collection<RuleStat> getRuleHistogram() {
		// Return this as a sorted list
		List<RuleStat> sorted = new ArrayList<RuleStat>(ruleHistogram);
		Collections.sort(sorted);
		return sorted;
	}

	public void setRuleHistogram(Collection<RuleStat> ruleHistogram) {
		this.ruleHistogram = ruleHistogram;
	}

	/**
	 * @method getRulesNotCoveredCount
	 * @purpose Returns the number of rules not covered by any test cases
	 * @return
	 */
	public int getRulesNotCoveredCount() {
		int count = 0;
		if (getRulesNotCovered() != null)
			count = getRulesNotCovered().size();
		return count;
	}

	public double computeCoveragePercent() {
		// rulesNotCovered and totalRuleCount must be set first. The result is truncated to two
		// decimals: 1 of 3 not covered gives 66.666…, which becomes 66.66.
		double notCovered = rulesNotCovered.size();
		double total = totalRuleCount;
		double percentNotFired = (notCovered / total) * 100;
		int i = (int) ((100 - percentNotFired) * 100);
		return ((double) i / 100);
	}

	public static CoverageStats computeStats(Set<String> allRules, Map<String, RuleStat> firedRulesData) {

		CoverageStats stats = new CoverageStats();

		// A TreeSet keeps the not-covered names sorted and collapses duplicates.
		stats.setRulesNotCovered(new TreeSet<String>());
		// For the HashMap that EmbRuleRegistry passes, values() is a live view, so later firings
		// appear in it.
		stats.setRuleHistogram(firedRulesData.values());

		// Add all rules to the not covered list - NB addAll() uses add() under
		// the covers
		if (allRules != null)
			stats.getRulesNotCovered().addAll(allRules);

		Collection<String> firedRules = firedRulesData.keySet();

		// When nothing has fired, this returns early with 0%; the fired count stays 0.
		if (firedRules == null || firedRules.size() == 0) {
			stats.setPercentCoverage(0);
			if (allRules != null)
				stats.setTotalRuleCount(allRules.size());
			return stats;
		}

		// Past the early return, allRules must be non-null.
		int totalRules = allRules.size();
		// Now remove rules which have fired from the not covered list - NB
		// removeAll() uses contains() under the covers
		stats.getRulesNotCovered().removeAll(firedRules);

		int notCoveredCount = stats.getRulesNotCovered().size();

		if (notCoveredCount > 0) {
			double notCovered = stats.getRulesNotCovered().size();
			double total = totalRules;
			double percentNotFired = (notCovered / total) * 100;
			// Example: 8 rules with 3 not fired gives 37.5% not fired, so coverage is 6250 / 100 =
			// 62.5.
			int i = (int) ((100 - percentNotFired) * 100);
			double coverage = (double) i / 100;
			stats.setPercentCoverage((float) coverage);
		} else {
			// 100 % coverage for now
			stats.setPercentCoverage(100);
		}

		// Set the count of rules fired and the total rule count
		stats.setFiredRuleCount(firedRules.size());
		stats.setTotalRuleCount(allRules.size());

		return stats;

	}

}
