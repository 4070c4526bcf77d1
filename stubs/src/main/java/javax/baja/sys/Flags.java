// Stand-in for the host framework's javax.baja.sys.Flags: only the members this project calls.
package javax.baja.sys;

public final class Flags
{
  private Flags() {}

  public static final int READONLY = 0x1;
  public static final int TRANSIENT = 0x2;
  public static final int HIDDEN = 0x4;
  public static final int SUMMARY = 0x8;
  public static final int ASYNC = 0x10;
  public static final int DEFAULT_ON_CLONE = 0x40;
  public static final int USER_DEFINED_1 = 0x10000000;

  public static boolean isUserDefined1(BComplex c, Slot s) { return (c.getFlags(s) & USER_DEFINED_1) != 0; }
}
