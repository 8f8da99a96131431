package loan;

/** The input parameter "request" of the example ruleset. */
public class LoanRequest
{
	private int amount;
	private int years;

	public LoanRequest(int amount, int years)
	{
		this.amount = amount;
		this.years = years;
	}

	public int getAmount()
	{
		return amount;
	}

	public int getYears()
	{
		return years;
	}
}
