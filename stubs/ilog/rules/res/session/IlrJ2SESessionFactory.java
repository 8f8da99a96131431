/*
 * Stand-in for the host rule engine (see README.md): the factory of in-process sessions, which run
 * the archives of the repository named by the system property res.repository.
 */
package ilog.rules.res.session;

import java.io.PrintWriter;

public class IlrJ2SESessionFactory implements IlrSessionFactory {
  private PrintWriter output;

  /** Where the sessions also write what the rulesets print. */
  public void setOutput(PrintWriter output) {
    this.output = output;
  }

  public IlrSessionRequest createRequest() {
    return new IlrSessionRequest();
  }

  public IlrStatelessSession createStatelessSession() {
    return new IlrStatelessSession(output);
  }
}
