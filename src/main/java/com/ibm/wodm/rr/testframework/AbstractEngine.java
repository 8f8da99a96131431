/*
 * Defines what each rule engine wrapper must do: run rules on a map of named inputs, report which
 * rules and tasks fired in the current test, reset per-test tracking, and compute coverage stats.
 */
package com.ibm.wodm.rr.testframework;

import ilog.rules.engine.IlrUndefinedMainTaskException;
import ilog.rules.engine.IlrUserRuntimeException;

import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

@SuppressWarnings("unchecked")
abstract class AbstractEngine {

	private static Logger log = Logger.getLogger(AbstractEngine.class.getName());

	/**
	 * Holds the path given to the constructor unchanged; getRulesetName returns it as is.
	 */
	protected String rulesetName;

	public AbstractEngine(String rulesetPath) throws Exception {
		this.rulesetName = rulesetPath;
	}

	public abstract Map<String, Object> executeRules(Map<String, Object> inputs)//
			throws IlrUserRuntimeException, IlrUndefinedMainTaskException;

	public abstract Set<String> getAllRules();

	public abstract void end();

	public abstract boolean hasRuleFired(String ruleFragment);

	public abstract boolean hasRuleFired(String ruleFragment, boolean exact);

	public abstract boolean hasPerformedTask(String taskName);

	public abstract void notifyStartTest();

	public abstract CoverageStats computeStats();

	protected String getRulesetName() {
		return rulesetName;
	}

}
