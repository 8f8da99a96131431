/*
 * Checks what a RulesetCase logs or throws in four cases: an archive that fails to parse, an
 * action that throws, a condition that throws, and a ruleset with no task. Each test writes its
 * own archive with RulesetCase.archive. JUnit does not run this case's setUp, so started calls it
 * before any execution, and each test calls tearDown itself to detach the log handler.
 */
package com.ibm.wodm.rr.testframework;

import junit.framework.TestCase;

import com.ibm.wodm.rr.testframework.RulesetCase.Request;

/** What a user's test meets when a ruleset fails. */
public class ErrorPathsTest extends TestCase
{
	/**
	 * setUp creates the LogCapture that the tests read, and parses the archive.
	 */
	private RulesetCase started(String name, String rules) throws Exception
	{
		RulesetCase test = new RulesetCase("errors", RulesetCase.archive(name, rules));
		test.setUp();
		return test;
	}

	/** Runs the test's ruleset, whatever the call does after the failure that it logs. */
	private static void runLoggingFailure(RulesetCase test)
	{
		try
		{
			test.testExecuteRuleset(new Request(1), String.class);
		}
		catch (RuntimeException e)
		{
			// not this test's subject
		}
	}

	public void testArchiveThatDoesNotParseGivesItsErrors() throws Exception
	{
		RulesetCase test = new RulesetCase("errors", RulesetCase.archive("unparsable",
				"rule Early when true then x = 1\ntask T\nnot a rule\nrule Broken when (1 then x = 1\n"));
		try
		{
			test.setUp();
			fail();
		}
		catch (Exception e)
		{
			assertTrue(e.getMessage().contains("unparsable.rules:1: rule Early comes before any task\n"));
			assertTrue(e.getMessage().contains("unparsable.rules:3: expected"));
			assertTrue(e.getMessage().contains("unparsable.rules:4: [Error: unbalanced braces"));
		}
		finally
		{
			// Needed even though setUp failed: setUp opens the log handler before super.setUp
			// throws.
			test.tearDown();
		}
	}

	public void testThrowingActionLogsTheRulesFiredBeforeAndTheStack() throws Exception
	{
		RulesetCase test = started("throwing", "task Steps\n"
				+ "rule First when true then grade = \"started\"\n"
				+ "rule Failing when true then grade = \"abc\".substring(5)\n");
		// substring(5) on a 3-character string throws after First has fired, so the log must list
		// First as fired before the exception, then the stack.
		runLoggingFailure(test);
		assertTrue(test.logged.contains("Rules fired before exception: \n"));
		assertTrue(test.logged.contains("TASK-->Steps(0 ms)\n1. First("));
		assertTrue(test.logged.contains("StringIndexOutOfBoundsException"));
		test.tearDown();
	}

	public void testThrowingConditionOnlyKeepsItsRuleFromFiring() throws Exception
	{
		RulesetCase test = started("condition", "task Checks\n"
				+ "rule Odd when \"abc\".substring(5) == \"c\" then grade = \"odd\"\n"
				+ "rule Plain when true then grade = \"plain\"\n");
		// The condition's exception only keeps Odd from firing; Plain still runs and sets the
		// grade.
		assertEquals("plain", test.testExecuteRuleset(new Request(1), String.class));
		assertFalse(test.hasRuleFired("Odd"));
		assertTrue(test.hasRuleFired("Plain"));
		test.tearDown();
	}

	public void testRulesetWithNoTaskLogsTheMissingMainTask() throws Exception
	{
		// A comment line alone parses into a ruleset with no task, so execute() throws
		// IlrUndefinedMainTaskException.
		RulesetCase test = started("taskless", "# no task\n");
		runLoggingFailure(test);
		assertTrue(test.logged.contains("IlrUndefinedMainTaskException"));
		test.tearDown();
	}
}
