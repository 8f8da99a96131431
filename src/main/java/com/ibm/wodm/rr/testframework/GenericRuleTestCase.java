package com.ibm.wodm.rr.testframework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Base class for supporting generic assembly-based calls between a test case and the ruleset.
 * 
 */
public abstract class GenericRuleTestCase extends AbstractRuleTestCase
{
	protected static Logger log = Logger.getLogger(GenericRuleTestCase.class.getName());

	/************ abstract methods ************/

	public abstract String[] getInputParameterNames();

	public abstract String[] getOutputParameterNames();

	/************ constructor and JUnit initialization ************/

	public GenericRuleTestCase(String name, String rulesetPath)
	{
		super(name, rulesetPath);
	}

	@Override
	protected void setUp() throws Exception
	{
		super.setUp();
	}

	@Override
	protected void tearDown() throws Exception
	{
		super.tearDown();
	}

	/************ abstract methods implemented ************/

	@Override
	public void logRequest(Map<String, Object> input)
	{
		for (String inputParam : getInputParameterNames())
		{
			logParameter(input, inputParam, true);
		}
	}

	@Override
	public void logResponse(Map<String, Object> output)
	{
		for (String param : getOutputParameterNames())
		{
			logParameter(output, param, false);
		}
	}

	/************ public methods ************/

	/**
	 * Calls the ruleset by passing the parameters through a map.
	 * 
	 * @param <O>
	 *            The type of the response
	 * @param inputData
	 *            A list of input objects in the order corresponding to {@link #getInputParameterNames()}
	 * @param responseType
	 *            The type of the response. This is the generic type O of this method.
	 * @return The result of the call to the ruleset.
	 */
	@SuppressWarnings("unchecked")
	public <O> O testExecuteRuleset(List inputData, Class<O> responseType, boolean trace)
	{
		Map<String, Object> inputs = new HashMap<String, Object>();
		int index = 0;
		String[] inputParameterNames = getInputParameterNames();
		for (String inputParam : inputParameterNames)
		{
			// Takes one value per input parameter name, by position. Extra elements in inputData
			// are ignored, and a shorter list throws IndexOutOfBoundsException.
			inputs.put(inputParam, inputData.get(index++));
		}
		Map<String, Object> outputs = null;
		try
		{
			outputs = executeRules(inputs, trace);
		}
		catch (Exception e)
		{
			// Checked exceptions from the engine are wrapped so test methods need not declare
			// them.
			throw new RuntimeException(e);
		}

		// Only the first output parameter is returned and the rest are dropped. The cast is
		// unchecked, so a type mismatch surfaces only where the caller uses the result.
		O response = (O) outputs.get(getOutputParameterNames()[0]);
		return response;
	}

	/**
	 * Calls the ruleset with a single request
	 * 
	 * @param <O>
	 *            The type of the response
	 * @param request
	 *            The request object of type I
	 * @param responseType
	 *            The type of the response. This is the generic type O of this method.
	 * @return The result of the call to the ruleset.
	 */
	public <I, O> O testExecuteRuleset(I request, Class<O> responseType)
	{

		List<Object> inputData = new ArrayList<Object>();
		inputData.add(request);
		// Trace is always on here. The single element fills only the first input name, so a
		// ruleset with more input names fails on the missing index.
		return testExecuteRuleset(inputData, responseType, true);
	}

	public <O extends MultiParamResponse> O testExecuteRulesetMulti(List inputData, Class<O> responseType, boolean trace)
	{

		O response = null;
		Map<String, Object> inputs = new HashMap<String, Object>();
		int index = 0;
		String[] inputParameterNames = getInputParameterNames();
		for (String inputParam : inputParameterNames)
		{
			inputs.put(inputParam, inputData.get(index++));
		}

		try
		{
			Map<String, Object> outputs = executeRules(inputs, trace);
			// responseType needs an accessible no-argument constructor. A failure there is wrapped
			// like an engine failure.
			response = responseType.newInstance();
			response.setOutputs(outputs);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		return response;

	}
}
