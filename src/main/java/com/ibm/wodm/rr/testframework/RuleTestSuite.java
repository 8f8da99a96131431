package com.ibm.wodm.rr.testframework;

import java.io.File;
import java.io.FileFilter;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Date;
import java.util.logging.Logger;

import junit.framework.Test;
import junit.framework.TestResult;
import junit.framework.TestSuite;

/**
 * This test suite will traverse all test classes (those names ending with "Test") and accumulate them into a test suite.
 * It will, at the end of the test suite's execution, display the total rule coverage encountered.
 *
 */
public class RuleTestSuite extends TestSuite {

	protected static class RuleTestFileFilter implements FileFilter {
		public boolean accept(File theFile) {
			// directories are kept for traversal; only classes ending with "Test" are counted in
			if (theFile.isDirectory()) return true;
			if (theFile.getName().endsWith("Test.class")) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * traverse the whole path to find and add test classes into the test suite
	 * @param suite the expected (sub)suite instance to add tests into based on file structure
	 * @param dir the directory being handled
	 * @param parentPath parent path from the root test object
	 * @throws ClassNotFoundException if test class cannot be found during runtime
	 */
	protected static void traverse(TestSuite suite, File dir, String parentPath) throws ClassNotFoundException {
	  // dir must be an existing directory. The filter returns subdirectories as well as test
	  // classes.
	  File[] files = dir.listFiles(new RuleTestFileFilter());
	  for (File theFile : files) {
	  	String fname = theFile.getName();
		  if (theFile.isDirectory()) {
		  	// Each directory level adds its name and a dot to the prefix, so the package name
		  	// grows as the recursion goes deeper.
		  	traverse(suite, theFile, parentPath+fname+".");
		  } else {
		  	int lastDotPos = fname.lastIndexOf('.');
		  	// The class name is the path below the root with dots for separators and ".class"
		  	// dropped, so "com/x/FooTest.class" under the root gives "com.x.FooTest". The root
		  	// therefore has to be a classpath root, or Class.forName cannot find the class.
		  	String fullClassPath = parentPath+fname.substring(0, lastDotPos);
		  	Class clz = Class.forName(fullClassPath);
				suite.addTestSuite(clz);
				System.out.println("class '" + fullClassPath + "' is added into test suite for testing");
		  }
	  }
	}

	/**
	 * build test object and its parents based on the URL provided
	 * NOTE only file semantics is supported on the format of URL
	 * @param url root URL where the test objects (including parent test object) are located
	 * @return the root test object
	 * @throws ClassNotFoundException if test class cannot be found during runtime
	 * @throws URISyntaxException denoting that the input URI in URL cannot be parsed
	 */
	public static TestSuite buildSuite(URL url) throws ClassNotFoundException, URISyntaxException {
		TestSuite suite = new RuleTestSuite("RULE_TEST_SUITE");
		// we assume it's file system for now
		if (url.toString().startsWith("file:")) {
		  File rootFileDir = new File(url.toURI());
		  traverse(suite, rootFileDir, "");
		  return suite;
		} else {
			throw new RuntimeException("Cannot handle resource under '"+url+"' now");
		}
	}

	private static Logger log = Logger.getLogger(RuleTestSuite.class.getName());

	public RuleTestSuite(String name) {
		super(name);
	}
	
	/**
	 * override run test suite, especially showing out rule coverage stats calculated in framework after test suite execution completed
	 */
	@Override
	public void run(TestResult result) {
		long start = new Date().getTime();
		super.run(result);
		long end = new Date().getTime();
		long time = end - start;
		// The count is read only after super.run, so it covers rule invocations from every test in
		// the suite.
		int count = Controller.getInstance().getExecutionCount();

		StringBuffer buf = new StringBuffer(); 
		LogHelper.appendTitle("COVERAGE STATS", buf);
		log.info(buf.toString());
		
		// time is in milliseconds; 2500 ms is shown as 2.5 secs.
		log.info("Executed " + count + " rule invocations in " + ((float)time)/1000 + " secs");
		Controller.getInstance().printRuleFiringStats();
	}

	/**
	 * overridden runTest(), delegating to the default implementation
	 */
	@Override
	public void runTest(Test test, TestResult result) {
		super.runTest(test, result);
	}

	/**
	 * add a sub test suite
	 */
	public void addTestSuite(TestSuite subsuite) {
		super.addTest(subsuite);
	}

}
