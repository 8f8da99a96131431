/*
 * Stand-in for the host rule engine (see README.md): what a trace holds: with all filters on, the
 * rules of the ruleset and those not fired as well as the task and rule events.
 */
package ilog.rules.res.session;

public class IlrTraceFilter {
  private boolean infoAll;

  public void setInfoAllFilters(boolean infoAll) {
    this.infoAll = infoAll;
  }

  boolean isInfoAllFilters() {
    return infoAll;
  }
}
