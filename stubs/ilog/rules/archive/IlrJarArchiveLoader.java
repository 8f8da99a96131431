/*
 * Stand-in for the host rule engine (see README.md): reads the ".rules" entries of a jar as UTF-8
 * text.
 */
package ilog.rules.archive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

public class IlrJarArchiveLoader implements IlrRulesetArchiveLoader {
  private final JarInputStream in;

  public IlrJarArchiveLoader(JarInputStream in) {
    this.in = in;
  }

  public Map<String, String> readRuleFiles() throws IOException {
    Map<String, String> files = new LinkedHashMap<String, String>();
    try {
      byte[] buf = new byte[4096];
      for (JarEntry entry = in.getNextJarEntry(); entry != null; entry = in.getNextJarEntry()) {
        if (!entry.getName().endsWith(".rules")) {
          continue;
        }
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        for (int n = in.read(buf); n > 0; n = in.read(buf)) {
          text.write(buf, 0, n);
        }
        files.put(entry.getName(), text.toString("UTF-8"));
      }
    } finally {
      in.close();
    }
    return files;
  }
}
