package com.norderio.jsonToolkit.outbound.schema.subscription;

import com.norderio.jsonToolkit.outbound.schema.support.FilterResult;
import com.norderio.jsonToolkit.util.BListOf;

import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A configurable filter for change of value (COV) subscription
 * events, for ignoring the update of certain slots.
 */
@NiagaraType
@NiagaraProperty(
        name = "slotList",
        type = "BListOf<? extends BValue>",
        defaultValue = "new BListOf<>(BString.TYPE, BString.make(\"wsAnnotation\"), BString.make(\"jsonExportMarker\"), BString.make(\"exportMarker\"))"
)
public class BSubscriptionSlotBlacklist extends BComponent implements SubscriptionEventFilter
{
  @Override
  public FilterResult test(BComponentEvent event)
  {
    return getSlotList().contains(BString.make(event.getSlotName()))?
                   FilterResult.IGNORE:
                   FilterResult.CONTINUE;
  }

//region Property "slotList"

  /**
   * Get the {@code slotList} property.
   *
   * @see #setSlotList
   */
  @Generated
  @SuppressWarnings("unchecked")
  public BListOf<? extends BValue> getSlotList() {
    return (BListOf<? extends BValue>) get(slotList);
  }

  /**
   * Set the {@code slotList} property.
   *
   * @see #getSlotList
   */
  @Generated
  public void setSlotList(BListOf<? extends BValue> v) {
    set(slotList, v, null);
  }

  @Generated
  public static final Property slotList = newProperty(0, new BListOf<>(
          BString.TYPE,
          BString.make("wsAnnotation"), BString.make("jsonExportMarker"), BString.make("exportMarker") // one name each: whole names are matched
  ), null);

//endregion

//region Type

  @Override
  @Generated
  public Type getType() { return TYPE; }

  @Generated
  public static final Type TYPE = Sys.loadType(BSubscriptionSlotBlacklist.class);

//endregion
}
