// Stand-in for the host framework's javax.baja.sys.BComponentEventMask: only the members this project calls.
package javax.baja.sys;

// The set of BComponentEvent ids a Subscriber wants.
public final class BComponentEventMask extends BSimple
{
  public static final BComponentEventMask ALL = new BComponentEventMask(-1);
  public static final BComponentEventMask DEFAULT = ALL;
  public static final Type TYPE = Sys.loadType(BComponentEventMask.class);
  public Type getType() { return TYPE; }

  private final int bits;
  private BComponentEventMask(int bits) { this.bits = bits; }

  public static BComponentEventMask make(int[] ids)
  {
    int b = 0;
    for (int id : ids) b |= 1 << id;
    return new BComponentEventMask(b);
  }

  public boolean includes(int id) { return (bits & (1 << id)) != 0; }
  public String encodeToString() { return Integer.toHexString(bits); }
  public BObject decodeFromString(String s) { return new BComponentEventMask((int)Long.parseLong(s, 16)); }
}
