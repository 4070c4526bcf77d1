/*
 * Turns JSON text into Aobj trees with a single-pass recursive descent parser, and hands out
 * factory-made values, maps, lists and writers. read wraps the whole text in a Parser whose pos
 * cursor is shared by value, number, string, accept and skip. After the top value it skips
 * whitespace and rejects any leftover text. Every syntax error is an IllegalArgumentException that
 * carries the cursor position.
 */
package com.norderio.analytics.aon;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Reader;
import java.io.Writer;

import javax.baja.nre.util.FileUtil;

/**
 * Entry point of the AON object model: parses JSON text into Aobj values, makes maps and lists,
 * and makes writers. Integers read as int (or long when too big, or double beyond long), other
 * numbers as double.
 */
public final class Aon
{
  private Aon() {}

  public static Aobj read(String s)
  {
    if (s == null) throw new IllegalArgumentException("No AON text");
    Parser p = new Parser(s);
    Aobj ret = p.value();
    // Trailing whitespace is allowed, but other leftover text fails, so "1 2" throws at position
    // 2.
    p.skip();
    if (p.pos < s.length()) throw p.error("Unexpected text");
    return ret;
  }

  public static Aobj read(Reader in)
    throws IOException
  {
    return read(FileUtil.readString(in));
  }

  public static Aobj make(boolean val) { return _Aobj.FACTORY.make(val); }
  public static Aobj make(double val) { return _Aobj.FACTORY.make(val); }
  public static Aobj make(int val) { return _Aobj.FACTORY.make(val); }
  public static Aobj make(long val) { return _Aobj.FACTORY.make(val); }
  public static Aobj make(String val) { return _Aobj.FACTORY.make(val); }
  public static Aobj makeNull() { return _Aobj.FACTORY.makeNull(); }

  public static Amap makeMap() { return _Aobj.FACTORY.makeMap(); }

  public static Alist makeList() { return _Aobj.FACTORY.makeList(); }

  public static AonWriter makeWriter(PrintStream out) { return new AonWriter(new OutputStreamWriter(out)); }

  public static AonWriter makeWriter(Writer out) { return new AonWriter(out); }

////////////////////////////////////////////////////////////////
// Parser
////////////////////////////////////////////////////////////////

  /** Recursive descent JSON parser. */
  private static class Parser
  {
    Parser(String s) { text = s; }

    /**
     * Dispatches on the first non-blank character: brace, bracket, quote, the three literals, and
     * otherwise a number.
     */
    Aobj value()
    {
      skip();
      if (pos >= text.length()) throw error("Unexpected end");
      char c = text.charAt(pos);
      if (c == '{')
      {
        pos++;
        Amap map = makeMap();
        // An immediately closing brace yields an empty map; otherwise each pair needs a quoted
        // key, and a comma loops back for the next pair.
        if (accept('}')) return map;
        do
        {
          skip();
          // A trailing comma, as in {"a":1,}, loops back here and fails with Expected a key.
          if (pos >= text.length() || text.charAt(pos) != '"') throw error("Expected a key");
          String key = string();
          if (!accept(':')) throw error("Expected ':'");
          map.put(key, value());
        }
        while (accept(','));
        if (!accept('}')) throw error("Expected '}'");
        return map;
      }
      if (c == '[')
      {
        pos++;
        Alist list = makeList();
        if (accept(']')) return list;
        do { list.add(value()); } while (accept(','));
        if (!accept(']')) throw error("Expected ']'");
        return list;
      }
      if (c == '"') return _Aobj.FACTORY.make(string());
      // Literals match by prefix only; in "trueX" the X is left for the caller, which then fails
      // on it.
      if (text.startsWith("true", pos)) { pos += 4; return _Aobj.FACTORY.make(true); }
      if (text.startsWith("false", pos)) { pos += 5; return _Aobj.FACTORY.make(false); }
      if (text.startsWith("null", pos)) { pos += 4; return _Aobj.FACTORY.makeNull(); }
      return number();
    }

    private Aobj number()
    {
      int start = pos;
      boolean real = false;
      while (pos < text.length())
      {
        char c = text.charAt(pos);
        // The scan takes any run of digits, signs, dots and exponent letters; a dot or an e marks
        // the number as real, so it skips the integer path.
        if (c == '.' || c == 'e' || c == 'E') real = true;
        else if (!(c >= '0' && c <= '9') && c != '-' && c != '+') break;
        pos++;
      }
      String s = text.substring(start, pos);
      try
      {
        if (!real)
        {
          try
          {
            long l = Long.parseLong(s);
            // Integers that fit an int become int values, and larger ones long: 42 stays int,
            // while 3000000000 becomes long because casting it to int changes it.
            return l == (int)l ? _Aobj.FACTORY.make((int)l) : _Aobj.FACTORY.make(l);
          }
          catch (NumberFormatException e)
          {
            // beyond long range: read as double below
          }
        }
        return _Aobj.FACTORY.make(Double.parseDouble(s));
      }
      catch (NumberFormatException x)
      {
        // The cursor goes back to where the number began so the error reports that position; text
        // such as "-" or "x" fails here.
        pos = start;
        throw error("Invalid value");
      }
    }

    private String string()
    {
      pos++;
      StringBuilder buf = new StringBuilder();
      while (true)
      {
        if (pos >= text.length()) throw error("Unterminated string");
        char c = text.charAt(pos++);
        if (c == '"') return buf.toString();
        if (c != '\\') { buf.append(c); continue; }
        if (pos >= text.length()) throw error("Unterminated string");
        c = text.charAt(pos++);
        switch (c)
        {
          case 'n': buf.append('\n'); break;
          case 'r': buf.append('\r'); break;
          case 't': buf.append('\t'); break;
          case 'b': buf.append('\b'); break;
          case 'f': buf.append('\f'); break;
          case 'u':
            if (pos + 4 > text.length()) throw error("Invalid escape");
            try { buf.append((char)Integer.parseInt(text.substring(pos, pos + 4), 16)); }
            catch (NumberFormatException x) { throw error("Invalid escape"); }
            pos += 4;
            break;
          // Any other escaped char stands for itself, which covers \", \\ and \/ as well as
          // letters no case handles.
          default: buf.append(c);
        }
      }
    }

    private boolean accept(char c)
    {
      skip();
      if (pos < text.length() && text.charAt(pos) == c) { pos++; return true; }
      return false;
    }

    void skip() { while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++; }

    IllegalArgumentException error(String msg) { return new IllegalArgumentException(msg + " at " + pos + " in AON text"); }

    private final String text;
    int pos;
  }
}
