/*
 * Stand-in for the host rule engine (see README.md): a task of a traced ruleset.
 */
package ilog.rules.res.session.ruleset;

public class IlrTaskInformation {
  private final String name;

  public IlrTaskInformation(String name) {
    this.name = name;
  }

  public String getBusinessName() {
    return name;
  }
}
