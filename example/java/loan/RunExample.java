package loan;

import java.net.URL;

import junit.framework.TestResult;
import junit.textui.TestRunner;

import com.ibm.wodm.rr.testframework.RuleTestSuite;

/** Runs every *Test class of the classpath root that holds this class, then prints coverage. */
public class RunExample
{
	public static void main(String[] args) throws Exception
	{
		URL root = RunExample.class.getProtectionDomain().getCodeSource().getLocation();
		TestResult result = TestRunner.run(RuleTestSuite.buildSuite(root));
		if (!result.wasSuccessful())
		{
			throw new AssertionError("the example's tests failed");
		}
	}
}
