/*
 * Stand-in for the host rule engine (see README.md): ruleset parameters by name, in insertion order.
 */
package ilog.rules.engine;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class IlrParameterMap {
  private final Map<String, Object> values = new LinkedHashMap<String, Object>();

  public void setParameter(String name, Object value) {
    values.put(name, value);
  }

  public Object getObjectValue(String name) {
    return values.get(name);
  }

  public Set<String> keySet() {
    return values.keySet();
  }
}
