/*
 * Stand-in for the host rule engine (see README.md): a rule of a traced ruleset.
 */
package ilog.rules.res.session.ruleset;

public class IlrRuleInformation {
  private final String name;

  public IlrRuleInformation(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
