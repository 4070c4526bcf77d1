// Stand-in for the host framework's javax.baja.ui.text.Segment: only the members this project calls.
package javax.baja.ui.text;

/** A run of characters of one kind (type) found by a parser: offset and length in the parsed line. */
public class Segment
{
  Segment(int type, int offset, int length) { this.type = type; this.offset = offset; this.length = length; }

  public int type;
  public final int offset, length;
}
