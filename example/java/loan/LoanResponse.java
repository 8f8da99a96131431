package loan;

import java.util.ArrayList;
import java.util.List;

/** The output parameter "response" of the example ruleset, created by its first rule. */
public class LoanResponse
{
	private boolean approved = true;
	private double rate;
	private List<String> messages = new ArrayList<String>();

	public void reject(String message)
	{
		approved = false;
		messages.add(message);
	}

	public boolean isApproved()
	{
		return approved;
	}

	public double getRate()
	{
		return rate;
	}

	public void setRate(double rate)
	{
		this.rate = rate;
	}

	public List<String> getMessages()
	{
		return messages;
	}
}
