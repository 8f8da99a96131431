package com.ibm.wodm.rr.testframework;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @class Controller
 * @description Holds one engine per ruleset path and prints the Rule firing
 *              stats. There is only a single instance of this object.
 */
class Controller {

	private HashMap<String, AbstractEngine> engineMap;

	private LogHelper logHelper = new LogHelper();

	private static Controller instance = null;

	private int executionCount = 0;

	private Controller() {

		engineMap = new HashMap<String, AbstractEngine>(2);

	}

	/**
	 * @method getInstance
	 * @purpose Get the singleton object
	 * @return
	 */
	public static synchronized Controller getInstance() {

		if (instance == null)
			instance = new Controller();

		return instance;

	}

	public LogHelper getLogHelper() {

		return logHelper;

	}

	public int getExecutionCount() {
		return executionCount;
	}

	public void setExecutionCount(int executionCount) {
		// This goes through the singleton rather than this. Since there is only one instance, the
		// effect is the same.
		Controller.getInstance().executionCount = executionCount;
	}

	public void incrementExecutionCount() {
		Controller.getInstance().executionCount++;
	}

	public void notifyStartTest(String rulesetPath) throws Exception {

		AbstractEngine engine = getEngine(rulesetPath);
		engine.notifyStartTest();

	}

	/**
	 * This finds out if a given path is a path to a Ruleapp and not an archive
	 * 
	 * @param path
	 *            to Ruleapp -of format '/name4ruleapp/name4rulesetWithinRuleapp'
	 * @return boolean
	 */
	public static boolean isRuleappPath(String path) {
		boolean isRuleapp = false;

		// Two slash-separated names, each optionally followed by a version. "/myapp/myrules" and
		// "/myapp/1.0/myrules/2.0" match; "rules.jar" does not, because the dot is followed by a
		// letter, not a slash.
		String ruleappRegex = "^\\D\\w+/?\\d*\\.?\\d*/\\D\\w+/?\\d*\\.?\\d*";
		Pattern pattern = Pattern.compile(ruleappRegex);
		Matcher matcher = pattern.matcher(path);

		if (matcher.matches()) {
			isRuleapp = true;
		}

		return isRuleapp;
	}

	public AbstractEngine getEngine(String rulesetPath) throws Exception {

		// Engines are created once per path and kept for the singleton's lifetime. The engine type
		// is chosen from the shape of the path.
		AbstractEngine engine = engineMap.get(rulesetPath);

		if (engine == null) {
			boolean isRuleapp = isRuleappPath(rulesetPath);
			if (isRuleapp) {
				engine = new ResEngine(rulesetPath);
			} else {
				engine = new EmbEngine(rulesetPath);
			}
			engineMap.put(rulesetPath, engine);
		}

		return engine;

	}

	public void printRuleFiringStats() {

		// Covers every engine created so far, so each ruleset path used by any test is reported.
		for (String rulesetpath : engineMap.keySet()) {
			AbstractEngine engine = engineMap.get(rulesetpath);
			CoverageStats stats = engine.computeStats();
			logHelper.printRuleFiringStats(stats, rulesetpath);
		}

	}
}
