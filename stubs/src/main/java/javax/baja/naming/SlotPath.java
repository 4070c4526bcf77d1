// Stand-in for the host framework's javax.baja.naming.SlotPath: only the members this project calls.
package javax.baja.naming;

/**
 * A slot path query ("slot:/a/b", made by BComplex.getSlotPath()), and slot name escaping: every char other than an ASCII letter, digit or '_' (and a leading digit)
 * becomes "$xx" (two hex digits) or "$uxxxx" above 0xFF.
 */
public class SlotPath extends BasicQuery
{
  public SlotPath(String scheme, String body) { super(scheme, body); }

  public static String escape(String s)
  {
    if (s == null) return null;
    StringBuilder b = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      boolean plain = c < 0x80 && (Character.isLetter(c) || c == '_' || (Character.isDigit(c) && i > 0));
      if (plain) b.append(c);
      else if (c <= 0xFF) b.append('$').append(String.format("%02x", (int)c));
      else b.append("$u").append(String.format("%04x", (int)c));
    }
    return b.toString();
  }

  public static String unescape(String s)
  {
    if (s == null || s.indexOf('$') < 0) return s;
    StringBuilder b = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      int n = i + 1 < s.length() && s.charAt(i + 1) == 'u' ? 4 : 2, from = n == 4 ? i + 2 : i + 1;
      if (c == '$' && from + n <= s.length() && isHex(s, from, n))
      {
        b.append((char)Integer.parseInt(s.substring(from, from + n), 16));
        i = from + n - 1;
      }
      else b.append(c);
    }
    return b.toString();
  }

  private static boolean isHex(String s, int from, int n)
  {
    for (int i = from; i < from + n; i++) if (Character.digit(s.charAt(i), 16) < 0) return false;
    return true;
  }
}
