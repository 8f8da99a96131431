/*
 * Stand-in for the host rule engine (see README.md): gives the rule text entries of a ruleset
 * archive.
 */
package ilog.rules.archive;

import java.io.IOException;
import java.util.Map;

public interface IlrRulesetArchiveLoader {
  /** The text of each entry whose name ends in ".rules", by entry name, in archive order. */
  Map<String, String> readRuleFiles() throws IOException;
}
