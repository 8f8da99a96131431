/*
 * Tests the loan example ruleset. Each test builds a LoanRequest, runs it with testExecuteRuleset,
 * then checks the LoanResponse and which rules fired and which tasks ran. The public constructor
 * points at the built archive, and the protected one lets a subclass run these same tests against
 * another ruleset path.
 */
package loan;

import com.ibm.wodm.rr.testframework.GenericRuleTestCase;

/** Tests of the example ruleset, run in-process from its archive. */
public class LoanTest extends GenericRuleTestCase
{
	public LoanTest(String name)
	{
		this(name, "target/example/loan.jar");
	}

	protected LoanTest(String name, String rulesetPath)
	{
		super(name, rulesetPath);
	}

	/**
	 * These names must match the ruleset's own parameter names.
	 */
	@Override
	public String[] getInputParameterNames()
	{
		return new String[] { "request" };
	}

	@Override
	public String[] getOutputParameterNames()
	{
		return new String[] { "response" };
	}

	public void testSmallLoanIsPricedByFirstRow()
	{
		LoanResponse response = testExecuteRuleset(new LoanRequest(5000, 10), LoanResponse.class);
		assertTrue(response.isApproved());
		assertEquals(6.0, response.getRate(), 0);
		// Only the first rate row should fire for 5000 over 10 years, which gives a rate of 6.0.
		assertTrue(hasRuleFired("DT_Rate_1", true));
		assertFalse(hasRuleFired("DT_Rate_2", true));
		assertTrue(hasPerformedTask("pricing"));
	}

	public void testLargeLoanIsPricedBySecondRow()
	{
		LoanResponse response = testExecuteRuleset(new LoanRequest(50000, 20), LoanResponse.class);
		assertEquals(5.0, response.getRate(), 0);
		assertTrue(hasRuleFired("DT_Rate_2"));
		assertFalse(hasRuleFired("DT_Rate_1"));
	}

	public void testBadRequestIsRejected()
	{
		// An amount of 0 and a 40-year term each fail one check, so two messages are expected, and
		// no DT_Rate row may fire after the rejection.
		LoanResponse response = testExecuteRuleset(new LoanRequest(0, 40), LoanResponse.class);
		assertFalse(response.isApproved());
		assertEquals(2, response.getMessages().size());
		assertTrue(hasRuleFired("Check amount", true));
		assertTrue(hasRuleFired("Check term", true));
		assertFalse(hasRuleFired("DT_Rate"));
		assertTrue(hasPerformedTask("Report"));
	}
}
