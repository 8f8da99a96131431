package loan;

/** The same tests, run through an execution-server session for the path /loanapp/loan. */
public class LoanResTest extends LoanTest
{
	public LoanResTest(String name)
	{
		super(name, "/loanapp/loan");
	}
}
