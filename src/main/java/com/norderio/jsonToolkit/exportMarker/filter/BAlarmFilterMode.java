/*
 * Defines a frozen Niagara enum of four alarm filter modes. Ordinals 0 to 3 come from the int
 * constants, and each mode is created once as a static field. The make methods look a mode up by
 * ordinal or by tag through the range that all instances share.
 */
package com.norderio.jsonToolkit.exportMarker.filter;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType

/*
Filter Modes
 */
@NiagaraEnum(
        range = {
                @Range("markedWithId"),
                @Range("marked"),
                @Range("passAll"),
                @Range("blockAll")
        }
)
public final class BAlarmFilterMode
  extends BFrozenEnum
{
  public static BAlarmFilterMode make(int ordinal)
  {
    // The range belongs to the enum type, so markedWithId here only serves as a way to reach it.
    return (BAlarmFilterMode) markedWithId.getRange().get(ordinal, false);
  }

  public static BAlarmFilterMode make(String tag)
  {
    return (BAlarmFilterMode) markedWithId.getRange().get(tag);
  }

  private BAlarmFilterMode(int ordinal)
  {
    super(ordinal);
  }

  // These ordinals follow the order of the @Range entries above. Changing one without the other
  // would make tags and ordinals disagree.
  public static final int MARKED_WITH_ID = 0;
  public static final int MARKED = 1;
  public static final int PASS_ALL = 2;
  public static final int BLOCK_ALL = 3;

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Fields
  public static final BAlarmFilterMode markedWithId = new BAlarmFilterMode(MARKED_WITH_ID);
  public static final BAlarmFilterMode marked = new BAlarmFilterMode(MARKED);
  public static final BAlarmFilterMode passAll = new BAlarmFilterMode(PASS_ALL);
  public static final BAlarmFilterMode blockAll = new BAlarmFilterMode(BLOCK_ALL);
  //endregion Fields

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public static final BAlarmFilterMode DEFAULT = markedWithId;

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BAlarmFilterMode.class);
}
