// Stand-in for the host framework's javax.baja.ui.text.TextParser: only the members this project calls.
package javax.baja.ui.text;

/** Splits a line of text into segments: nextSegment() reads from {@code current} on and returns one segment. */
public class TextParser
{
  /** Whitespace (type 3) from the current character on, or null if it is not whitespace. */
  protected Segment parseWhitespace()
  {
    if (current < 0 || !Character.isWhitespace(current)) return null;
    while (current >= 0 && Character.isWhitespace(current)) advance();
    return newSegment(3);
  }

  protected Segment nextSegment()
  {
    Segment ws = parseWhitespace();
    if (ws != null) return ws;
    advance();
    return newSegment(0);
  }

  /** Moves to the next character (-1 at the end). */
  protected void advance()
  {
    pos++;
    current = pos < text.length() ? text.charAt(pos) : -1;
  }

  /** The segment from the end of the last one up to the current character. */
  protected Segment newSegment(int type)
  {
    Segment s = new Segment(type, start, pos - start);
    start = pos;
    return s;
  }

  protected int current = -1;
  protected String text = "";
  private int pos, start;
}
