/*
 * Checks RuleTestSuite.buildSuite. The test copies two nested fixture test classes under a new
 * class root, runs the suite built from that root, and reads the coverage report that the library
 * logs. COVERED has eight rules, five of which fire; IDLE has one rule, which never fires.
 */
package com.ibm.wodm.rr.testframework;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import junit.framework.TestCase;
import junit.framework.TestResult;
import junit.framework.TestSuite;

public class RuleTestSuiteTest extends TestCase
{
	/**
	 * R1 and R2 fire, DT_X_1 fires in the sequential task B, R4 fires, and R5 fires because R2
	 * left x at 2. R3, DT_X_2 and DT_X_3 stay unfired, so 5 of 8 gives 62.5%.
	 */
	static final String COVERED = RulesetCase.archive("coverage", "task A\n"
			+ "rule R1 when true then x = 1\n"
			+ "rule R2 when true then x = 2\n"
			+ "rule R3 when false then x = 3\n"
			+ "task B sequential\n"
			+ "rule DT_X_1 when true then y = 1\n"
			+ "rule DT_X_2 when false then y = 2\n"
			+ "rule DT_X_3 when false then y = 3\n"
			+ "task C\n"
			+ "rule R4 when true then z = 4\n"
			+ "rule R5 when x == 2 then z = 5\n");

	static final String IDLE = RulesetCase.archive("idle", "task A\nrule Never when false then x = 1\n");

	/** Found by the suite under its root; left out by the build's own test run, being nested. */
	public static class CoveredFixtureTest extends RulesetCase
	{
		public CoveredFixtureTest(String name)
		{
			super(name, COVERED);
		}

		public void testRun()
		{
			testExecuteRuleset(new Request(1), String.class);
		}
	}

	public static class IdleFixtureTest extends RulesetCase
	{
		public IdleFixtureTest(String name)
		{
			super(name, IDLE);
		}

		public void testRun()
		{
			testExecuteRuleset(new Request(1), String.class);
		}
	}

	public void testRunsTheTestClassesUnderTheRootThenPrintsCoverage() throws Exception
	{
		File root = new File("target/suite-root");
		File dir = new File(root, getClass().getPackage().getName().replace('.', '/'));
		dir.mkdirs();
		for (Class<?> fixture : new Class<?>[] { CoveredFixtureTest.class, IdleFixtureTest.class })
		{
			// The file name is the binary name after the last dot, e.g.
			// RuleTestSuiteTest$CoveredFixtureTest.class, which getResourceAsStream resolves
			// beside this class in its package.
			String file = fixture.getName().substring(fixture.getName().lastIndexOf('.') + 1) + ".class";
			Files.copy(fixture.getResourceAsStream(file), new File(dir, file).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}

		// Opened before the suite runs so that the coverage report is captured; it is closed in
		// finally to detach it from the logger.
		RulesetCase.LogCapture logged = new RulesetCase.LogCapture();
		TestResult result = new TestResult();
		try
		{
			TestSuite suite = RuleTestSuite.buildSuite(root.toURI().toURL());
			suite.run(result);
		}
		finally
		{
			logged.close();
		}

		// One testRun per copied fixture; the outer class is not copied, so the suite does not run
		// it.
		assertEquals(2, result.runCount());
		assertTrue(result.wasSuccessful());
		assertTrue(logged.contains("COVERAGE STATS"));
		assertTrue(logged.contains("Test coverage: 62.5% for ruleset " + COVERED));
		// DT_X_2 and DT_X_3 fold into the range 1-2, and R3 stays on its own line.
		assertTrue(logged.contains("Rules not exercised: 3 of 8 (37.5%)\n1-2. DT_X_2:3\n3. R3\n"));
		assertTrue(logged.contains("Number of rules=1\nPROBLEM! Test Coverage=0% for ruleset " + IDLE));
	}
}
