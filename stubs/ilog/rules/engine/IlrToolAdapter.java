/*
 * Stand-in for the host rule engine (see README.md): a listener that IlrContext notifies of the
 * tasks and rules it runs. Every notification does nothing here.
 */
package ilog.rules.engine;

public class IlrToolAdapter {
  public void notifyBeginTask(IlrTask task) {
  }

  public void notifyEndTask(IlrTask task) {
  }

  public void notifyBeginInstance(IlrRuleInstance instance) {
  }

  public void notifyEndInstance(IlrRuleInstance instance) {
  }

  public void notifyBeginSequentialInstance(IlrRule rule, Object[] arguments, int index) {
  }

  public void notifyEndSequentialInstance(IlrRule rule, Object[] arguments, int index) {
  }
}
