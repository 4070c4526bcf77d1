// Stand-in for the host framework's javax.baja.nre.util.TextUtil: only the members this project calls.
package javax.baja.nre.util;

public final class TextUtil
{
  private TextUtil() { }

  /** s with every occurrence of from replaced by to. */
  public static String replace(String s, String from, String to) { return s == null ? null : s.replace(from, to); }
}
