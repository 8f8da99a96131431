package com.ibm.wodm.rr.testframework;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * A user's test case on rulesets that take "request" and give "grade" and "score"; it captures
 * what the library logs during each test. Also writes the archives that the tests run.
 */
public class RulesetCase extends GenericRuleTestCase
{
	static final String SCORING = "# scores a request, then grades the score\n"
			+ "task Scoring\n"
			+ "rule Base$32$score when true then score = request.amount * 2\n"
			+ "rule Big$32$bonus when request.amount > 100 then score = score + 5\n"
			+ "task Grading sequential\n"
			+ "rule DT_Grade_1 when score < 100 then grade = \"C\"\n"
			+ "rule DT_Grade_2 when score >= 100 then grade = \"A\"; out.println(\"graded \" + grade)\n";

	public static class Request
	{
		private final int amount;

		public Request(int amount)
		{
			this.amount = amount;
		}

		public int getAmount()
		{
			return amount;
		}
	}

	protected LogCapture logged;

	public RulesetCase(String name, String rulesetPath)
	{
		super(name, rulesetPath);
	}

	@Override
	public String[] getInputParameterNames()
	{
		return new String[] { "request" };
	}

	@Override
	public String[] getOutputParameterNames()
	{
		return new String[] { "grade", "score" };
	}

	@Override
	protected void setUp() throws Exception
	{
		if (logged == null)
		{
			logged = new LogCapture();
		}
		super.setUp();
	}

	@Override
	protected void tearDown() throws Exception
	{
		logged.close();
		logged = null;
		super.tearDown();
	}

	/**
	 * After the scoring ruleset ran on a request of 200: what hasRuleFired and hasPerformedTask
	 * answer, and that they forget it when the next test begins.
	 */
	void assertFiredOnlyInThisTest() throws Exception
	{
		assertTrue(hasRuleFired("Big bonus", true));
		assertTrue(hasRuleFired("bonus"));
		assertFalse(hasRuleFired("Big", true));
		assertFalse(hasRuleFired("DT_Grade_1"));
		assertTrue(hasPerformedTask("GRADING"));
		assertFalse(hasPerformedTask("Pricing"));

		setUp(); // as JUnit does when the next test begins
		assertFalse(hasRuleFired("Base score"));
		assertFalse(hasPerformedTask("Scoring"));
	}

	/** Writes target/test-rules/NAME.jar holding the entry NAME.rules; returns its path. */
	static String archive(String name, String rules)
	{
		return write(new File("target/test-rules", name + ".jar"), name, rules).getPath();
	}

	/** Writes the archive that the execution-server session runs for /APP/NAME. */
	static void ruleapp(String app, String name, String rules)
	{
		write(new File(System.getProperty("res.repository"), app + "/" + name + ".jar"), name, rules);
	}

	private static File write(File jar, String name, String rules)
	{
		jar.getParentFile().mkdirs();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar)))
		{
			out.putNextEntry(new JarEntry(name + ".rules"));
			out.write(rules.getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		return jar;
	}

	/** Collects the messages that the library's classes log until closed. */
	static class LogCapture extends Handler
	{
		private static final Logger LIBRARY = Logger.getLogger("com.ibm.wodm.rr.testframework");
		private final StringBuilder text = new StringBuilder();

		LogCapture()
		{
			LIBRARY.addHandler(this);
		}

		@Override
		public void publish(LogRecord record)
		{
			text.append(record.getMessage()).append('\n');
		}

		@Override
		public void flush()
		{
		}

		@Override
		public void close()
		{
			LIBRARY.removeHandler(this);
		}

		boolean contains(String part)
		{
			return text.indexOf(part) >= 0;
		}

		@Override
		public String toString()
		{
			return text.toString();
		}
	}
}
