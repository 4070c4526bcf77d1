// Stand-in for the host framework's javax.baja.gx.Graphics: only the members this project calls.
package javax.baja.gx;

/** A drawing surface that widgets paint on. */
public interface Graphics
{
  void setBrush(BBrush brush);
  void setPen(BPen pen);
  void strokeLine(double x1, double y1, double x2, double y2);
}
