package com.norderio.analytics.report.ux.configuration;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A base normalization made of a selected flag and a groupMapping component.
 * BDegreeDayNormalization extends it.
 */
@NiagaraType
@NiagaraProperties({
    // The defaults here must match the generated newProperty calls below. selected starts true,
    // and groupMapping starts as an empty component.
    @NiagaraProperty(
        name="selected",
        type="boolean",
        defaultValue="true"
    ),
    @NiagaraProperty(
        name="groupMapping",
        type="BComponent",
        defaultValue="new BComponent()"
    )
})
public class BNormalization
  extends BComponent {

  //region Property "selected"

  /**
   * Slot for the {@code selected} property.
   * @see #getSelected
   * @see #setSelected
   */
  public static final Property selected = newProperty(0, true, null);

  /**
   * Get the {@code selected} property.
   * @see #selected
   */
  public boolean getSelected() { return getBoolean(selected); }

  /**
   * Set the {@code selected} property.
   * @see #selected
   */
  public void setSelected(boolean v) { setBoolean(selected, v, null); }

  //endregion

  //region Property "groupMapping"

  /**
   * Slot for the {@code groupMapping} property.
   * @see #getGroupMapping
   * @see #setGroupMapping
   */
  public static final Property groupMapping = newProperty(0, new BComponent(), null);

  /**
   * Get the {@code groupMapping} property.
   * @see #groupMapping
   */
  public BComponent getGroupMapping() { return (BComponent)get(groupMapping); }

  /**
   * Set the {@code groupMapping} property.
   * @see #groupMapping
   */
  public void setGroupMapping(BComponent v) { set(groupMapping, v, null); }

  //endregion

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNormalization.class);

  //endregion


  public static BNormalization make(boolean selected)
  {
    // Only selected is set, so groupMapping keeps its slot default.
    BNormalization n = new BNormalization();
    n.setSelected(selected);
    return n;
  }

  // A selected default that BNormalizationConfig uses for areaNormalization.
  public static final BNormalization DEFAULT = make(true);
}
