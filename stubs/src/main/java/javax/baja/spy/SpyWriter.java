// Stand-in for the host framework's javax.baja.spy.SpyWriter: only the members this project calls.
package javax.baja.spy;

import java.io.PrintWriter;
import java.io.Writer;

// Writes a diagnostics page as simple HTML tables.
public class SpyWriter extends PrintWriter
{
  public SpyWriter(Writer out) { super(out); }

  private static String esc(Object o)
  {
    return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  public void startProps() { startProps(null); }
  public void startProps(String title)
  {
    println("<table border='1'>");
    if (title != null) println("<tr><th colspan='2'>" + esc(title) + "</th></tr>");
  }
  public void prop(String name, Object value) { println("<tr><td>" + esc(name) + "</td><td>" + esc(value) + "</td></tr>"); }
  public void endProps() { endTable(); }

  public void startTable(boolean border) { println(border ? "<table border='1'>" : "<table>"); }
  public void endTable() { println("</table>"); }
  public void trTitle(String title, int span) { println("<tr><th colspan='" + span + "'>" + esc(title) + "</th></tr>"); }
  public void th(String s) { print("<th>" + esc(s) + "</th>"); }
  public void tr(Object... cells)
  {
    print("<tr>");
    for (Object c : cells) print("<td>" + esc(c) + "</td>");
    println("</tr>");
  }
}
