/*
 * Stand-in for the host rule engine (see README.md): parses the rule text of an archive into an
 * IlrRuleset. Lines are "task NAME [sequential]" or "rule NAME when CONDITION then ACTION", the
 * condition and the action being MVEL; blank lines and lines starting with # are skipped.
 */
package ilog.rules.engine;

import ilog.rules.archive.IlrRulesetArchiveLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mvel2.MVEL;

public class IlrRulesetArchiveParser {
  private static final Pattern TASK = Pattern.compile("task\\s+(\\S+)(\\s+sequential)?");
  private static final Pattern RULE = Pattern.compile("rule\\s+(\\S+)\\s+when\\s+(.+?)\\s+then\\s+(.+)");

  private IlrRuleset ruleset;
  private final List<String> errors = new ArrayList<String>();

  public void setRuleset(IlrRuleset ruleset) {
    this.ruleset = ruleset;
  }

  /** Returns false when there are errors, each "ENTRY:LINE: message". */
  public boolean parseArchive(IlrRulesetArchiveLoader loader) {
    errors.clear();
    Map<String, String> files;
    try {
      files = loader.readRuleFiles();
    } catch (Exception e) {
      errors.add(e.toString());
      return false;
    }
    for (Map.Entry<String, String> file : files.entrySet()) {
      IlrTask task = null;
      String[] lines = file.getValue().split("\\r?\\n");
      for (int i = 0; i < lines.length; i++) {
        String line = lines[i].trim();
        String where = file.getKey() + ":" + (i + 1) + ": ";
        Matcher taskLine = TASK.matcher(line);
        Matcher ruleLine = RULE.matcher(line);
        if (line.isEmpty() || line.startsWith("#")) {
          continue;
        } else if (taskLine.matches()) {
          task = new IlrTask(taskLine.group(1), taskLine.group(2) != null);
          ruleset.getTasks().add(task);
        } else if (!ruleLine.matches()) {
          errors.add(where + "expected 'task NAME [sequential]' or 'rule NAME when CONDITION then ACTION'");
        } else if (task == null) {
          errors.add(where + "rule " + ruleLine.group(1) + " comes before any task");
        } else {
          try {
            task.getRules().add(new IlrRule(ruleLine.group(1), MVEL.compileExpression(ruleLine.group(2)),
                MVEL.compileExpression(ruleLine.group(3))));
          } catch (RuntimeException e) {
            errors.add(where + String.valueOf(e.getMessage()).split("\n")[0]);
          }
        }
      }
    }
    return errors.isEmpty();
  }

  public String[] getErrors() {
    return errors.toArray(new String[errors.size()]);
  }
}
