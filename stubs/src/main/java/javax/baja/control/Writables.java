// Stand-in helper for the host framework's writable points (javax.baja.control): priority array logic.
package javax.baja.control;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

final class Writables
{
  private Writables() { }

  static boolean isInput(Property p)
  {
    String n = p.getName();
    return n.equals("fallback") || (n.startsWith("in") && n.length() <= 4 && n.substring(2).chars().allMatch(Character::isDigit));
  }

  /** out := the first non-null input of in1..in16 (a plain simple counts as ok), else fallback. */
  static void execute(BControlPoint pt, BStatusValue out)
  {
    for (int i = 1; i <= 17; i++)
    {
      BValue v = pt.get(i <= 16 ? "in" + i : "fallback");
      if (v instanceof BStatusValue && !((BStatusValue)v).getStatus().isNull())
      {
        out.setValueValue(((BStatusValue)v).getValueValue().newCopy());
        out.setStatus(BStatus.make(((BStatusValue)v).getStatus().getBits() & ~BStatus.NULL));
        return;
      }
      if (v instanceof BSimple && !(v instanceof BStatus))
      {
        out.setValueValue(v);
        out.setStatus(BStatus.ok);
        return;
      }
    }
    out.setStatus(BStatus.nullStatus);
  }
}
