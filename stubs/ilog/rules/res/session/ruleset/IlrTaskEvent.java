/*
 * Stand-in for the host rule engine (see README.md): a task run in an execution trace; its
 * sub-events are the rules fired in it.
 */
package ilog.rules.res.session.ruleset;

import java.util.ArrayList;
import java.util.List;

public class IlrTaskEvent extends IlrExecutionEvent {
  private final IlrTaskInformation taskInformation;
  private final List<IlrExecutionEvent> subEvents = new ArrayList<IlrExecutionEvent>();

  public IlrTaskEvent(String taskName) {
    super(taskName);
    taskInformation = new IlrTaskInformation(taskName);
  }

  public IlrTaskInformation getTaskInformation() {
    return taskInformation;
  }

  public List<IlrExecutionEvent> getSubExecutionEvents() {
    return subEvents;
  }
}
