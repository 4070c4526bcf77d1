/*
 * Pairs one frozen enum value with a selected flag, so a chart setting can carry a default choice
 * plus a separate flag saying whether that choice is in use. make builds an instance with both
 * slots filled. Because the value is typed as any frozen enum, the same class holds intervals and
 * combinations alike.
 */
package com.norderio.analytics.chart.ux;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.data.BCombination;

@NiagaraType
@NiagaraProperties(
        {
                @NiagaraProperty(
                        name = "value",
                        type = "baja:FrozenEnum",
                        defaultValue = "BCombination.DEFAULT"
                ),
                @NiagaraProperty(
                        name = "selected",
                        type = "boolean",
                        defaultValue = "false"
                )
        }
)
public class BOptionalParam extends BComponent {
  // Each call creates a new instance, so settings built through make never share a component.
  // Selected is set before value.
  public static BOptionalParam make(BFrozenEnum value, boolean selected) {
    BOptionalParam optionalParam = new BOptionalParam();
    optionalParam.setSelected(selected);
    optionalParam.setValue(value);
    return optionalParam;
  }

  // Returns the stored enum as a BFrozenEnum. A caller that needs a BInterval or BCombination must
  // cast, and the cast throws ClassCastException if an enum of another type was stored.
  public BFrozenEnum getValue()  { return (BFrozenEnum)get(value); }

  public void setValue(BFrozenEnum v)  { set(value, v, null); }

  /**
   * Slot for the {@code value} property.
   * @see com.norderio.analytics.chart.ux.BOptionalParam#getValue
   * @see com.norderio.analytics.chart.ux.BOptionalParam#setValue
   */
  public static final Property value = newProperty(0, BCombination.DEFAULT, null);
// Selected defaults to false, matching the false passed by every make call in
// BAnalyticUxWebChartParams.
public boolean getSelected()  { return getBoolean(selected); }
  public void setSelected(boolean v)  { setBoolean(selected, v, null); }

  /**
   * Slot for the {@code selected} property.
   * @see com.norderio.analytics.chart.ux.BOptionalParam#getSelected
   * @see com.norderio.analytics.chart.ux.BOptionalParam#setSelected
   */
  public static final Property selected = newProperty(0, false, null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOptionalParam.class);

}
