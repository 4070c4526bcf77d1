// Stand-in for the host framework's javax.baja.sys.BWeekday: only the members this project calls.
package javax.baja.sys;

public final class BWeekday extends BFrozenEnum
{
  public static final BWeekday sunday = new BWeekday(0);
  public static final BWeekday monday = new BWeekday(1);
  public static final BWeekday tuesday = new BWeekday(2);
  public static final BWeekday wednesday = new BWeekday(3);
  public static final BWeekday thursday = new BWeekday(4);
  public static final BWeekday friday = new BWeekday(5);
  public static final BWeekday saturday = new BWeekday(6);
  public static final BWeekday DEFAULT = sunday;

  /** Ordinal 0 is sunday. */
  public static BWeekday make(int ordinal) { return (BWeekday)sunday.getRange().get(ordinal, false); }

  private BWeekday(int ordinal) { super(ordinal); }

  /** The first three letters of the display tag, e.g. "Sun". */
  public String getShortDisplayTag(Context cx) { return getDisplayTag(cx).substring(0, 3); }

  public static final Type TYPE = Sys.loadType(BWeekday.class);
  public Type getType() { return TYPE; }
}
