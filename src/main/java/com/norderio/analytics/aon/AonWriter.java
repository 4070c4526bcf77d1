/*
 * Serializes an Aobj tree through a PrintWriter by recursing on type codes. The indent depth is
 * passed down the recursion, and the minify flag decides whether newline emits anything. Maps and
 * lists print each child on its own line two spaces deeper. Strings and keys are escaped by
 * writeString, and other scalars print their toString text.
 */
package com.norderio.analytics.aon;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;

/**
 * Writes Aobj values as AON (JSON) text: indented by default, without any whitespace when
 * minified. A double that is not finite is written as the string "NaN", "Infinity" or "-Infinity",
 * which toDouble() reads back. write() flushes the underlying writer.
 */
public class AonWriter
{
  public AonWriter(Writer out)
  {
    // An existing PrintWriter is used as it is; any other writer is wrapped, and flush pushes
    // output through to it.
    this.out = out instanceof PrintWriter ? (PrintWriter)out : new PrintWriter(out);
  }

  public AonWriter setMinify(boolean minify) { this.minify = minify; return this; }

  public AonWriter write(Aobj obj)
  {
    write(obj, 0);
    // Only this public write flushes; print and println leave output buffered until flush is
    // called.
    return flush();
  }

  public AonWriter print(String s) { out.print(s); return this; }

  public AonWriter println(String s)
  {
    out.print(s);
    if (!minify) out.print('\n');
    return this;
  }

  public AonWriter flush() { out.flush(); return this; }

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  private void write(Aobj obj, int indent)
  {
    if (obj == null) { out.print("null"); return; }
    switch (obj.getTypeCode())
    {
      case Aobj.MAP:
        Amap map = obj.toMap();
        // Empty maps and lists print compactly as {} or [] even when indenting.
        if (map.size() == 0) { out.print("{}"); return; }
        out.print('{');
        for (Iterator it = map.iterator(); it.hasNext(); )
        {
          String key = (String)it.next();
          newline(indent + 1);
          writeString(key);
          out.print(minify ? ":" : " : ");
          write(map.get(key), indent + 1);
          // The comma goes right after each value except the last, before the next newline.
          if (it.hasNext()) out.print(',');
        }
        newline(indent);
        out.print('}');
        return;
      case Aobj.LIST:
        Alist list = obj.toList();
        if (list.size() == 0) { out.print("[]"); return; }
        out.print('[');
        for (int i = 0; i < list.size(); i++)
        {
          if (i > 0) out.print(',');
          newline(indent + 1);
          write(list.get(i), indent + 1);
        }
        newline(indent);
        out.print(']');
        return;
      case Aobj.DOUBLE:
        double d = obj.toDouble();
        // A non-finite double is quoted through its toString text so that the output stays valid
        // JSON.
        if (Double.isNaN(d) || Double.isInfinite(d)) writeString(obj.toString());
        else out.print(obj.toString());
        return;
      case Aobj.STRING:
        writeString(obj.toString());
        return;
      default:
        out.print(obj.toString());
    }
  }

  private void newline(int indent)
  {
    if (minify) return;
    out.print('\n');
    for (int i = 0; i < indent; i++) out.print("  ");
  }

  private void writeString(String s)
  {
    out.print('"');
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '"': out.print("\\\""); break;
        case '\\': out.print("\\\\"); break;
        case '\n': out.print("\\n"); break;
        case '\r': out.print("\\r"); break;
        case '\t': out.print("\\t"); break;
        case '\b': out.print("\\b"); break;
        case '\f': out.print("\\f"); break;
        default:
          if (c < 0x20 || c == 0x2028 || c == 0x2029) out.print(String.format("\\u%04x", (int)c));
          else out.print(c);
      }
    }
    out.print('"');
  }

  private final PrintWriter out;
  private boolean minify;
}
