/*
 * Stand-in for the host rule engine (see README.md): the path "/ruleapp/ruleset" of a ruleset on
 * the execution server; a version may follow each name ("/ruleapp/1.0/ruleset/2.0").
 */
package ilog.rules.res.model;

import java.util.ArrayList;
import java.util.List;

public class IlrPath {
  private final String ruleAppName;
  private final String rulesetName;

  private IlrPath(String ruleAppName, String rulesetName) {
    this.ruleAppName = ruleAppName;
    this.rulesetName = rulesetName;
  }

  public static IlrPath parsePath(String path) {
    List<String> names = new ArrayList<String>();
    for (String part : path.split("/")) {
      if (!part.isEmpty() && !part.matches("[\\d.]+")) {
        names.add(part);
      }
    }
    if (names.size() != 2) {
      throw new IllegalArgumentException("Not a ruleset path: " + path);
    }
    return new IlrPath(names.get(0), names.get(1));
  }

  public String getRuleAppName() {
    return ruleAppName;
  }

  public String getRulesetName() {
    return rulesetName;
  }
}
