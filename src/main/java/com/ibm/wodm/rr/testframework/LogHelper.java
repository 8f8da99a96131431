/*
 * Formats rule-execution data for logs and reports: coverage summaries, numbered lists of fired
 * rules, per-task listings with durations, and stack traces as text. Rule names pass through
 * prettyPrintRule before printing, and the coverage report can fold consecutive decision-table
 * rows into one line with row ranges built by getRanges. Text is assembled in StringBuffers and
 * then sent through print, which writes to the java.util.logging logger and, when a writer is
 * given, to that writer as well. All fields are static, so an instance carries no state of its
 * own.
 */
package com.ibm.wodm.rr.testframework;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Convenience methods for logging in JUnit test classes. Uses java.util.logging for logging. Also for pretty printing some common objects with one call.
 * 
 */
public class LogHelper {
	private static Logger log = Logger.getLogger(LogHelper.class.getName());
	/**
	 * System line separator, used only by stack2string; the buffer helpers below append "\n"
	 * directly.
	 */
	public static String newline = System.getProperty("line.separator");

	// Utility method for printing stack trace to string:
	public String stack2string(Exception e) {
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			return "------" + newline + sw.toString() + newline + "------" + newline;
		}
		catch (Exception ex) {
			// If rendering the trace fails, the exception's toString is returned instead, so the
			// caller still gets text.
			return "bad stack2string: " + e.toString();
		}
	}

	// Utility to get the class name of an object, optionally without the package:
	public String getClassName(Object obj, boolean includePackage) {
		String className = obj.getClass().getName();
		if (!includePackage) {
			// lastIndexOf gives -1 when there is no package, so the +1 start keeps the whole name;
			// for "a.b.Outer$Inner" the result is "Outer$Inner".
			className = className.substring(className.lastIndexOf('.') + 1, className.length());
		}
		return className;
	}

	/**
	 * Prints the coverage stats to the log and, if given, to the writer
	 * 
	 */
	void printRuleFiringStats(CoverageStats stats, String rulesetName, PrintWriter writer) {
		int totalRules = stats.getTotalRuleCount();
		// This check comes first, so a ruleset where nothing fired reports 0% even when its rule
		// count is also 0.
		if (stats.getFiredRuleCount() == 0) {
			print("Number of rules=" + totalRules, writer);
			print("PROBLEM! Test Coverage=0% for ruleset " + rulesetName, writer);
		}
		else {
			Collection<String> remainingRules = stats.getRulesNotCovered();
			// to prevent divide by zero errors
			if (stats.getTotalRuleCount() > 0) {
				double coveragePercent = stats.computeCoveragePercent();

				StringBuffer buf = new StringBuffer();
				// describe all exercised rules
				appendHeader("Rules Histogram", buf);
				appendNewLine(buf);
				print("Test coverage: " + coveragePercent + "%" + " for ruleset " + rulesetName, buf);

				int ruleNumber = 0;
				// Each histogram line uses RuleStat.toString, so it shows the name, fire count and
				// summed duration.
				for (RuleStat rs : stats.getRuleHistogram()) {
					print(++ruleNumber + ". " + prettyPrintRule(rs.toString()), buf);
				}
				print(buf.toString(), writer);

				// describe remaining (not exercised) rules
				buf = new StringBuffer();
				// The header is rendered into its own buffer and then added as one message, which
				// puts a trailing newline after the dashes.
				print(appendHeader("Rules Not Covered ", new StringBuffer()).toString(), buf);
				print("Rules not exercised: " + stats.getRulesNotCoveredCount() + " of " + totalRules
						+ " (" + (100 - coveragePercent) + "%)", buf);
				// consolidateDT is true here, so decision-table rows in the not-covered list are
				// folded into ranges.
				printRules(remainingRules, buf, true);
				print(buf.toString(), writer);
			} // end if totalRules > 0
			else {
				// Reached only when some rules fired but the total rule count is not positive.
				print("Number of rules=" + totalRules, writer);
				print("CONGRATULATIONS! Test Coverage=100% for ruleset " + rulesetName, writer);
			}
		}
	}

	/**
	 * Numbers each rule by its position in the collection; with consolidateDT, names of the form
	 * "<prefix>_<digits>" that follow one another with the same prefix print as one line such as
	 * "4-8. DT_C_1:4, 11", where the left part is the positions and the right part the row numbers
	 * from getRanges.
	 */
	private void printRules(Collection<String> rules, StringBuffer buf, boolean consolidateDT) {
		int ruleNumber = 0;

		if (!consolidateDT) {
			for (String rule : rules) {
				print(++ruleNumber + ". " + prettyPrintRule(rule), buf);
			}
		}
		else {
			// need to get the two parts of ruleapp_section and ruleapp_section_index
			String dtRegex = "^(\\S*)_(\\d+)";
			// matches() needs the whole name to fit, and the greedy \S* puts everything before the
			// last "_digits" in group 1: "DT_C_11" gives "DT_C" and "11", while "Rule_B" does not
			// match.
			Pattern pattern = Pattern.compile(dtRegex);
			String dtName = null;
			ArrayList<Integer> dtRows = new ArrayList<Integer>();

			int countStart = 0;

			for (String rule : rules) {
				ruleNumber++;
				Matcher matcher = pattern.matcher(rule);
				boolean foundDt = matcher.matches();
				// watch for when DT ends
				if (dtName != null && (!foundDt || !matcher.group(1).equals(dtName))) {

					// A group closes when a non-table rule or a new prefix arrives, so it ended at
					// ruleNumber - 1. Example: DT_B_0 and DT_B_1 at positions 1 and 2, then Rule_B
					// at 3: 3 - 1 = 2 > 1, so the line is "1-2. DT_B_0:1".
					String counterString = "" + (ruleNumber - 1);
					if (ruleNumber - countStart > 1) {
						counterString = countStart + "-" + (ruleNumber - 1);
						dtName += "_" + getRanges(dtRows);
					}
					else {
						// A one-row group prints its single position and row, e.g. "9. DT_E_99".
						dtName += "_" + dtRows.get(0);
					}

					print(counterString + ". " + prettyPrintRule(dtName), buf);

					dtName = null;
					dtRows.clear();
				}

				if (foundDt) {
					String name = matcher.group(1);
					int dtRow = Integer.parseInt(matcher.group(2));
					if (dtName == null) {
						// countStart keeps the position of the group's first row for the range
						// label.
						countStart = ruleNumber;
						dtName = name;
					}
					dtRows.add(dtRow);

					// The last rule has no successor to trigger the close above, so a group still
					// open here is printed now; the test is > 0 rather than > 1 because ruleNumber
					// itself belongs to the group.
					if (ruleNumber >= rules.size()) {
						String counterString = "" + ruleNumber;
						if (ruleNumber - countStart > 0) {
							counterString = countStart + "-" + ruleNumber;
							dtName += "_" + getRanges(dtRows);
						}
						else {
							dtName += "_" + dtRows.get(0);
						}
						print(counterString + ". " + prettyPrintRule(dtName), buf);
					}
				}
				else {
					print(ruleNumber + ". " + prettyPrintRule(rule), buf);
				}

			}

		}
	}

	/**
	 * Formats the row numbers as comma-separated ranges, e.g. "1:4, 11"
	 */
	private String getRanges(ArrayList<Integer> rows) {
		// Walks every integer from the smallest to the largest row and writes each run of present
		// values as "a:b" or a single value, comma-separated; duplicates count once. Example rows
		// [1, 11, 4, 3, 2]: min 1, max 11; 1..4 form a run closed at the gap at 5, and 11 is
		// closed at max, giving "1:4, 11". An empty list leaves min above max, so the loop does
		// not run and "" is returned.
		StringBuffer buf = new StringBuffer();
		int min = Integer.MAX_VALUE;
		int max = 0;
		for (int row : rows) {
			if (row < min) {
				min = row;
			}
			if (row > max) {
				max = row;
			}
		}
		// -1 means no run is open; row 0 is a valid start, which is why the closing test below is
		// rangeMin >= 0.
		int rangeMin = -1;
		int rangeMax = -1;
		for (int i = min; i <= max; i++) {
			if (rows.contains(i)) {
				if (rangeMin == -1) {
					rangeMin = i;
					rangeMax = i;
				}
				else {
					rangeMax = i;
				}
				// The largest row has no gap after it, so its run must be written here.
				if (i == max) {
					if (buf.length() > 0)
						buf.append(", ");
					if (rangeMax > rangeMin) {
						buf.append(rangeMin + ":" + rangeMax);
					}
					else {
						buf.append(rangeMin);
					}
				}
			}
			else {

				if (rangeMin >= 0) {
					if (buf.length() > 0)
						buf.append(", ");
					if (rangeMax > rangeMin) {
						buf.append(rangeMin + ":" + rangeMax);
					}
					else {
						buf.append(rangeMin);
					}
				}
				rangeMin = -1;
			}
		}

		return buf.toString();
	}

	/**
	 * Print stats to the log
	 * 
	 * @param stats
	 */
	public void printRuleFiringStats(CoverageStats stats, String rulesetName) {
		printRuleFiringStats(stats, rulesetName, null);
	}

	/**
	 * Every message goes to the logger; with a writer it is also written, followed by an "<br>"
	 * line.
	 */
	private void print(String msg, PrintWriter writer) {
		log.info(msg);
		if (writer != null) {
			writer.println(msg);
			writer.println("<br>");
		}
	}

	/**
	 * Appends the message and a newline to the buffer
	 * 
	 * @param msg
	 */
	private void print(String msg, StringBuffer buf) {
		buf.append(msg);
		appendNewLine(buf);
	}

	/**
	 * Get rules with pretty names
	 * 
	 * @param rules
	 * @return list of prettyfied rules
	 */
	protected List<String> getPrettifiedRules(Collection<String> rules) {
		// Null gives null; otherwise the names come back in the collection's iteration order.
		if (rules == null)
			return null;
		List<String> prettyRules = new ArrayList<String>(rules.size());
		for (String s : rules) {
			prettyRules.add(prettyPrintRule(s));
		}
		return prettyRules;
	}

	protected void printRules(PrintStream out, Collection<String> rules) {
		out.println("________________________");
		out.println("Rules Fired:");
		out.println("------------------------");
		int i = 0;
		for (String s : rules) {
			out.println(++i + ". " + prettyPrintRule(s));
		}
		out.println("________________________");
	}

	// converts encoded rule names to ascii
	static String convertDecToAscii(String decStr) {
		StringBuilder sb = new StringBuilder();
		int increment = 1;
		// A "$" with another "$" three places later encloses a two-character decimal code,
		// appended as the character with that code, and the loop then skips all four characters;
		// "a$45$b" becomes "a", char 45, "b". A non-numeric code appends nothing but is still
		// skipped, and a "$" without that closing "$" is copied as is.
		for (int i = 0; i < decStr.length(); i += increment) {
			if (decStr.charAt(i) == '$') {
				if (i + 3 < decStr.length() && decStr.charAt(i + 3) == '$') {
					try {
						String code = decStr.substring(i + 1, i + 3);
						int decimal = Integer.parseInt(code);
						sb.append((char) decimal);
					}
					catch (NumberFormatException e) {
					}
					increment = 4;
					continue;
				}
			}
			sb.append(decStr.charAt(i));
			increment = 1;
		}

		return sb.toString();
	}

	/*
	 * Take the parsed RES rule name and convert it to a readable name
	 */
	private String prettyPrintRule(String rule) {
		// Runs before the code pass, so "$_$" sequences become underscores first.
		rule = rule.replaceAll("\\$_\\$", "_");
		return convertDecToAscii(rule);
	}

	static StringBuffer appendHeader(String title, StringBuffer buf) {
		buf.append("\n________________________\n");
		buf.append(title + "\n");
		buf.append("------------------------\n");
		return buf;
	}

	static StringBuffer appendNewLine(StringBuffer buf) {
		buf.append("\n");
		return buf;
	}

	static StringBuffer appendTitle(String title, StringBuffer buf) {
		buf.append("\n========================================================================\n*\n* ");
		buf.append(title + "\n");
		buf.append("*\n========================================================================\n\n");
		return buf;
	}

	protected void printRules(Logger logger, Collection<TaskStat> rules) {
		logger.info(printRules(rules));
	}

	/**
	 * Numbering runs on across tasks instead of restarting for each, and every task and rule line
	 * carries its duration in ms.
	 */
	protected String printRules(Collection<TaskStat> tasks) {
		StringBuffer buf = new StringBuffer();
		appendHeader("Rules Fired:", buf);
		int i = 0;
		for (TaskStat task : tasks) {
			// start task
			buf.append("TASK-->" + prettyPrintRule(task.getTaskName()) + "(" + task.getDuration() + " ms)" + "\n");
			for (RuleStat rs : task.getRules()) {

				buf.append(++i + ". " + prettyPrintRule(rs.getRuleName()) + "(" + rs.getTotalDuration() + " ms)" + "\n");
			}
		}
		buf.append("________________________\n");
		return buf.toString();
	}

	/**
	 * Sample run printing one list plainly and then consolidated, where the DT_C rows at positions
	 * 4 to 8 print as "4-8. DT_C_1:4, 11" and the DT_D rows as "10-13. DT_D_0:2, 5".
	 */
	public static void main(String[] args) {
		LogHelper helper = new LogHelper();

		ArrayList<String> rules = new ArrayList<String>();
		rules.add("DT_B_0");
		rules.add("DT_B_1");
		rules.add("Rule_B");

		rules.add("DT_C_1");
		rules.add("DT_C_11");
		rules.add("DT_C_4");
		rules.add("DT_C_3");
		rules.add("DT_C_2");

		rules.add("DT_E_99");

		rules.add("DT_D_0");
		rules.add("DT_D_1");
		rules.add("DT_D_2");
		rules.add("DT_D_5");

		rules.add("Rule_A");
		StringBuffer buf = new StringBuffer();
		helper.printRules(rules, buf, false);
		System.out.print(buf);

		buf = new StringBuffer();
		System.out.println("_______");
		helper.printRules(rules, buf, true);
		System.out.print(buf);
	}

}
