package com.norderio.jsonToolkit.outbound.schema.subscription;

import com.norderio.jsonToolkit.outbound.schema.support.FilterResult;
import com.norderio.jsonToolkit.util.BListOf;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Use to prevent slots from propagating change of value events up the tree to cause re-export of schemas.
 *
 */

@NiagaraType
@NiagaraProperty(name = "slotList",
        type = "BListOf<BString>",
        defaultValue = "new BListOf<>(BString.TYPE, BString.make(\"wsAnnotation\"), BString.make(\"jsonExportMarker\"))"
)
public class BSubscriptionSlotBlacklist extends BComponent implements SubscriptionEventFilter {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "slotList"

  /**
   * Slot for the {@code slotList} property.
   * @see #getSlotList
   * @see #setSlotList
   */
  public static final Property slotList = newProperty(0, new BListOf<BString>(BString.TYPE, new BString[]{BString.make("wsAnnotation"), BString.make("jsonExportMarker"), BString.make("exportMarker")}), null);

  /**
   * Get the {@code slotList} property.
   * @see #slotList
   */
  public BListOf<BString> getSlotList() { return (BListOf<BString>)get(slotList); }

  /**
   * Set the {@code slotList} property.
   * @see #slotList
   */
  public void setSlotList(BListOf<BString> v) { set(slotList, v, null); }

  //endregion Property "slotList"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSubscriptionSlotBlacklist.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public FilterResult test(BComponentEvent event) {
    // Matches whole slot names only: an event whose slot name equals one list entry exactly is
    // dropped with IGNORE. Any other event returns CONTINUE, so later filters still decide.
    // Comparison is by BString value, so case and spacing in entries must match the slot name
    // exactly.
    return getSlotList().contains(BString.make(event.getSlotName())) ? FilterResult.IGNORE : FilterResult.CONTINUE;
  }
}
