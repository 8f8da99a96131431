/*
 * Runs the SCORING archive and checks the results and the log. One output comes back through
 * testExecuteRuleset, every output through testExecuteRulesetMulti into Outputs, and a fixed
 * input/output pair through the Grader helper. logged is the LogCapture that RulesetCase opens for
 * each test.
 */
package com.ibm.wodm.rr.testframework;

import java.util.Collections;
import java.util.Map;

/** Runs the scoring archive in-process, through EmbEngine. */
public class EmbEngineTest extends RulesetCase
{
	/**
	 * Built once, when the class loads, so every test and each Grader share the same archive file.
	 */
	static final String PATH = archive("scoring", SCORING);

	public EmbEngineTest(String name)
	{
		super(name, PATH);
	}

	public static class Outputs implements MultiParamResponse
	{
		Map<String, Object> outputs;

		public void setOutputs(Map<String, Object> outputs)
		{
			this.outputs = outputs;
		}
	}

	static class Grader extends ExecutionHelper<Request, String>
	{
		Grader()
		{
			super("request", "grade", PATH);
		}
	}

	public void testReturnsWhatTheRulesComputedAndLogsTheRun()
	{
		// An amount of 200 scores 200*2=400, plus 5 because 200>100, which gives 405; that is at
		// least 100, so the grade is "A".
		assertEquals("A", testExecuteRuleset(new Request(200), String.class));
		assertTrue(logged.contains("Request -- request"));
		assertTrue(logged.contains("<amount>200</amount>"));
		assertTrue(logged.contains("Response -- grade\n------------------------\n<string>A</string>"));
		assertTrue(logged.contains("TASK-->Scoring"));
		assertTrue(logged.contains("TASK-->Grading"));

		// An amount of 20 scores 40 with no bonus, which is below 100, so the grade is "C".
		assertEquals("C", testExecuteRuleset(Collections.singletonList(new Request(20)), String.class, false));
	}

	public void testFiredRulesAndTasksAreThoseOfThisTest() throws Exception
	{
		testExecuteRuleset(new Request(200), String.class);
		assertFiredOnlyInThisTest();
	}

	public void testMultiReturnsEveryOutput()
	{
		Outputs response = testExecuteRulesetMulti(Collections.singletonList(new Request(200)), Outputs.class, false);
		assertEquals("A", response.outputs.get("grade"));
		// 405 is 200*2 plus the 5 added by Big$32$bonus.
		assertEquals(405, response.outputs.get("score"));
	}

	public void testExecutionHelperReturnsItsOutputParameter()
	{
		assertEquals("C", new Grader().testExecuteRuleset(new Request(20), false));
	}
}
