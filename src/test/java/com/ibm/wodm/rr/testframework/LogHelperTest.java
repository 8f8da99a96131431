/*
 * Checks LogHelper in two ways: its main prints a rule list once plainly and once folded, the two
 * separated by a run of underscores, and its helpers render a stack trace and give a class name.
 */
package com.ibm.wodm.rr.testframework;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

public class LogHelperTest extends TestCase
{
	public void testMainPrintsTheListPlainThenFolded()
	{
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The stream autoflushes, so main's output is already in printed when it is read. The
		// finally block restores the real stdout even if main throws.
		System.setOut(new PrintStream(printed, true));
		try
		{
			LogHelper.main(new String[0]);
		}
		finally
		{
			System.setOut(stdout);
		}
		String[] parts = printed.toString().split("_______");
		assertTrue(parts[0].contains("5. DT_C_11"));
		// In the folded form, numbered rules that share a prefix collapse into a range: positions
		// 4-8 hold DT_C_1 to DT_C_4 and DT_C_11.
		assertTrue(parts[1].contains("\n3. Rule_B\n4-8. DT_C_1:4, 11\n9. DT_E_99\n10-13. DT_D_0:2, 5\n14. Rule_A"));
	}

	public void testStackAndClassName()
	{
		LogHelper helper = new LogHelper();
		String stack = helper.stack2string(new IllegalStateException("boom"));
		assertTrue(stack.startsWith("------"));
		assertTrue(stack.contains("IllegalStateException: boom"));
		assertTrue(stack.contains("at " + getClass().getName()));
		// false gives the simple name, true the fully qualified one.
		assertEquals("LogHelper", helper.getClassName(helper, false));
		assertEquals(LogHelper.class.getName(), helper.getClassName(helper, true));
	}
}
