package com.ibm.wodm.rr.testframework;

import java.util.Collections;

/** Runs the scoring ruleset through an execution-server session, through ResEngine. */
public class ResEngineTest extends RulesetCase
{
	static
	{
		ruleapp("scoreapp", "scoring", SCORING);
	}

	public ResEngineTest(String name)
	{
		super(name, "/scoreapp/1.0/scoring");
	}

	public void testRunsTheRulesetThroughASession() throws Exception
	{
		assertEquals("A", testExecuteRuleset(new Request(200), String.class));
		assertTrue(logged.contains("graded A"));
		assertTrue(logged.contains("TASK-->Grading"));
		assertFiredOnlyInThisTest();
	}

	/** A rule traced before any task of the next test belongs to that test. */
	public void testRuleBeforeAnyTaskCountsForTheNewTest()
	{
		ResRuleRegistry registry = new ResRuleRegistry();
		registry.addTask("Scoring");
		registry.notifyStartTest();
		registry.addFiredRule("Base$32$score");
		assertEquals(Collections.singletonList("Base$32$score"), registry.getRulesFiredForThisTest());
	}
}
