// Stand-in for the host framework's javax.baja.nre.util.FileUtil: only the members this project calls.
package javax.baja.nre.util;

import java.io.IOException;
import java.io.Reader;

public final class FileUtil
{
  private FileUtil() { }

  /** Reads the reader to its end and closes it. */
  public static String readString(Reader in) throws IOException
  {
    try (Reader r = in)
    {
      StringBuilder sb = new StringBuilder();
      char[] buf = new char[4096];
      for (int n; (n = r.read(buf)) > 0; ) sb.append(buf, 0, n);
      return sb.toString();
    }
  }
}
