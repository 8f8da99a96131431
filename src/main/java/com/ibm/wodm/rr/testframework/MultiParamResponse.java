package com.ibm.wodm.rr.testframework;

import java.util.Map;

/**
 * Implemented by a user's response class to receive every output parameter of a ruleset at once,
 * through {@link GenericRuleTestCase#testExecuteRulesetMulti}.
 */
public interface MultiParamResponse
{
	public void setOutputs(Map<String, Object> outputs);
}
