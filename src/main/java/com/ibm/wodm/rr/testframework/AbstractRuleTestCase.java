package com.ibm.wodm.rr.testframework;

import java.util.Map;
import java.util.logging.Logger;

import junit.framework.TestCase;

/**
 * @class AbstractRuleTestCase
 * @description This is the parent class for all Test Case classes.
 */
@SuppressWarnings("unchecked")
public abstract class AbstractRuleTestCase extends TestCase {
	private static Logger log = Logger.getLogger(AbstractRuleTestCase.class.getName());

	/**
	 * Key into Controller's engine map. Every helper here resolves the same cached engine through
	 * it, so all tests with one path share one engine.
	 */
	private String rulesetPath;

	public abstract void logRequest(Map<String, Object> inputs);

	public abstract void logResponse(Map<String, Object> outputs);

	/**
	 * @method AbstractRuleTestCase()
	 * @purpose Construct a test case object with the specified name.
	 */
	public AbstractRuleTestCase(String name, String rulesetPath) {

		// Call the super class
		super(name);

		this.rulesetPath = rulesetPath;
	}

	/** {@inheritDoc} */
	protected void setUp() throws Exception {

		// Log the beginning of an actual test
		StringBuffer buf = new StringBuffer();
		buf.append("\n_______________________________________________________________________________________________________________________________________\n");
		buf.append("Test:                                   >>>>>>>>>>  " + getName() + "  <<<<<<<<<< \n");
		buf.append("_______________________________________________________________________________________________________________________________________\n");
		// The banner is logged before the engine is touched. If building the engine for
		// rulesetPath fails, the error appears under this test's name.
		log.info(buf.toString());

		// Call the super class
		super.setUp();

		// Notify the engine's registry that a new test is about to start
		Controller.getInstance().notifyStartTest(rulesetPath);

	}

	/** {@inheritDoc} */
	protected void tearDown() throws Exception {

		super.tearDown();

	}

	/**
	 * @method executeRules
	 * @purpose Convenience method to call the execution of Rules
	 * @param inputs
	 *            list of input parameters
	 * @param trace
	 *            whether to trace the inputs and the results
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> executeRules(Map<String, Object> inputs, boolean trace)
			throws Exception {

		// The engine is built on first use for this path and reused afterwards. Request and
		// response are logged only around the call, so an exception from execution skips
		// logResponse.
		AbstractEngine runner = Controller.getInstance().getEngine(rulesetPath);

		// if trace, then log the request
		if (trace) {
			logRequest(inputs);
		}

		// execute
		Map<String, Object> results = runner.executeRules(inputs);

		// if trace, then log the results
		if (trace) {
			logResponse(results);
		}

		return results;

	}

	/**
	 * @method executeRules()
	 * @purpose Convenience method to call the execution of Rules. It assumes
	 *          that the tracing of the inputs and the results is true
	 * @param inputs
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> executeRules(Map<String, Object> inputs) throws Exception {

		// Tracing is on by default, so every call through this overload logs both the request and
		// the response.
		return executeRules(inputs, true);

	}

	/**
	 * @method getLogHelper()
	 * @purpose Convenience method to get a LogHelper object for all custom
	 *          logging needs. Look in LogHelper.java for supported methods.
	 * @return
	 */
	public LogHelper getLogHelper() {

		return Controller.getInstance().getLogHelper();

	}

	/**
	 * @method hasRuleFired()
	 * @purpose Convenience method to verify whether a Rule has fired or not
	 * @param rulefragment
	 *            is the Rule Name which can be found in either the Stats table
	 *            or the Pretty Rule Table or the Decision Warehouse.
	 * @return
	 */
	public boolean hasRuleFired(String rulefragment) {

		// Any exception, including one from building the engine, is returned as false. An
		// assertion on the result then fails instead of erroring.
		boolean hasFired = false;

		try {
			AbstractEngine engine = Controller.getInstance().getEngine(rulesetPath);
			hasFired = engine.hasRuleFired(rulefragment);
		} catch (Exception e) {
			// eat it
		}

		return hasFired;

	}

	/**
	 * @method hasRuleFired()
	 * @purpose Convenience method to verify whether a Rule has fired or not
	 * @param rulefragment
	 *            is the Rule Name which can be found in either the Stats table
	 *            or the Pretty Rule Table or the Decision Warehouse.
	 * @param exact
	 *            determines whether the ruleName must exactly match the Pretty
	 *            Rule Name. If false, then partial match is acceptable.
	 * @return
	 */
	public boolean hasRuleFired(String rulefragment, boolean exact) {

		// Same as above: a failure is returned as false, never thrown.
		boolean hasFired = false;

		try {
			AbstractEngine engine = Controller.getInstance().getEngine(rulesetPath);
			hasFired = engine.hasRuleFired(rulefragment, exact);
		} catch (Exception e) {
			// eat it
		}

		return hasFired;

	}

	/**
	 * @method hasPerformedTask()
	 * @purpose Convenience method to verify whether a Task has fired or not
	 * @param taskName
	 * @return
	 */
	public boolean hasPerformedTask(String taskName) {

		// Same as above: a failure is returned as false, never thrown.
		boolean hasFired = false;

		try {
			AbstractEngine engine = Controller.getInstance().getEngine(rulesetPath);
			hasFired = engine.hasPerformedTask(taskName);
		} catch (Exception e) {
			// eat it
		}

		return hasFired;

	}

	/**
	 * The header is prefixed with the direction. A key absent from the map gives null, which is
	 * passed unchanged to TestHelper.getXmlString.
	 */
	public void logParameter(Map<String, Object> map, String paramName, boolean isRequest) {
		String header = paramName;
		if (isRequest) {
			header = "Request -- " + header;
		} else {
			header = "Response -- " + header;
		}
		StringBuffer buf = new StringBuffer();
		LogHelper.appendHeader(header, buf);
		Object request = map.get(paramName);
		log.info(buf.toString() + TestHelper.getXmlString(request));
	}

	public void log(String msg) {
		log.info(msg);
	}

}
