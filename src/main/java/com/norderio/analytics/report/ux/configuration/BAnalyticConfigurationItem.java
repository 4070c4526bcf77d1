/*
 * Wraps one report setting as a component holding any Niagara value together with a required flag
 * and a selected flag. make builds an item from a value and a required flag, leaving selected at
 * its default of true. The named constants below use make to provide the default items that the
 * BAnalyticCompositeConfiguration slots start with.
 */
package com.norderio.analytics.report.ux.configuration;

import com.norderio.analytics.chart.ux.type.c3.BC3LegendType;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType

@NiagaraProperties(
  {
    @NiagaraProperty(
      name = "propertyValue",
      type = "baja:Value",
      defaultValue = "BString.DEFAULT"
    ),
    @NiagaraProperty(
      name = "propertyRequired",
      type = "boolean",
      defaultValue = "false"
    ),
    @NiagaraProperty(
      name = "selected",
      type = "boolean",
      defaultValue = "true"
    ),

  }
)
public class BAnalyticConfigurationItem extends BComponent {

  public static final Property propertyValue = newProperty(0, BString.DEFAULT, null);

  /**
   * Get propertyValue slot
   * 
   * @see #propertyValue
   */
  public BValue getPropertyValue() {
    return get(propertyValue);
  }

  /**
   * Set propertyValue slot
   * 
   * @see #propertyValue
   */
  public void setPropertyValue(BValue v) {
    set(propertyValue, v, null);
  }

   // False by default, so an item created with the constructor alone is optional; make overwrites
   // this with its argument.
   public static final Property propertyRequired =
      newProperty(0, false, null);

  /**
  * Gets the Property Required flag
  * @see #setPropertyRequired
  */
  public boolean getPropertyRequired() {
    return getBoolean(propertyRequired);
  }

  /**
  * Sets the Property Required flag
  * {@code v} Property Required flag
  * @see #getPropertyRequired
  */
  public void setPropertyRequired(boolean v) {
    setBoolean(propertyRequired, v, null);
  }

  public static final Property selected =
      newProperty(0, true, null);

  /**
  * Gets the Selected flag
  * @see #setSelected
  */
  public boolean getSelected() {
    return getBoolean(selected);
  }

  /**
  * Sets the Selected flag
  * {@code v} Selected flag
  * @see #getSelected
  */
  public void setSelected(boolean v) {
    setBoolean(selected, v, null);
  }

  // Initializing Type
  public Type getType() {
    return TYPE;
  }

  // Declared before the constants below, so TYPE is already assigned when their make calls
  // construct items during class initialisation.
  public static final Type TYPE = Sys.loadType(BAnalyticConfigurationItem.class);

  // Sets the value first and then the required flag; selected is not touched and stays true.
  public static BAnalyticConfigurationItem make(BValue propertyValue, boolean propertyRequired){
    BAnalyticConfigurationItem item = new BAnalyticConfigurationItem();
    item.setPropertyValue(propertyValue);
    item.setPropertyRequired(propertyRequired);
    return item;
  } 

  // Each constant is one shared instance, created once when the class loads.
  public static final BAnalyticConfigurationItem NODE = make(BString.make("{}"), true);

  public static final BAnalyticConfigurationItem TIME_RANGE = make(BAnalyticReportTimeRange.make("today",127), true);

  public static final BAnalyticConfigurationItem DATA_TAG = make(BString.make("n:history"), true);

  // Wraps a freshly built BAnalyticBaselineDetails with that class's defaults, such as enabled
  // false and alignDOW true.
  public static final BAnalyticConfigurationItem BASELINE = make(new BAnalyticBaselineDetails(), true);

  public static final BAnalyticConfigurationItem HIS_TOT_ENABLED = make(BBoolean.TRUE, true);

  public static final BAnalyticConfigurationItem INTERPOLATION_STATUS = make(BBoolean.TRUE, true);

  public static final BAnalyticConfigurationItem LEGEND_POSITION = make(BC3LegendType.make(1), true);
}
