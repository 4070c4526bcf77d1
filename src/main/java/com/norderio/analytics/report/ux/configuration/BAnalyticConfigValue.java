package com.norderio.analytics.report.ux.configuration;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Struct form of a configuration value. The value may be any BValue and defaults to
 * BString.DEFAULT, so readers check its type before casting.
 */
@NiagaraType

@NiagaraProperties(
  {
    @NiagaraProperty(
      name = "configValue",
      type = "baja:Value",
      defaultValue = "BString.DEFAULT"
    ),
    @NiagaraProperty(
      name = "isRequired",
      type = "boolean",
      defaultValue = "true"
    ),
  }
)
public class BAnalyticConfigValue extends BStruct {

  public static final Property configValue = newProperty(0, BString.DEFAULT, null);

  /**
   * Get configValue slot
   * 
   * @see #configValue
   */
  public BValue getConfigValue() {
    return get(configValue);
  }

  /**
   * Set configValue slot
   * 
   * @see #configValue
   */
  public void setConfigValue(BValue v) {
    set(configValue, v, null);
  }

   // isRequired defaults to true, the opposite of the propertyRequired default in
   // BAnalyticConfigurationItem.
   public static final Property isRequired =
      newProperty(0, true, null);

  /**
  * Gets the Is Required flag
  * @see #setIsRequired
  */
  public boolean getIsRequired() {
    return getBoolean(isRequired);
  }

  /**
  * Sets the Is Required flag
  * {@code v} Is Required flag
  * @see #getIsRequired
  */
  public void setIsRequired(boolean v) {
    setBoolean(isRequired, v, null);
  }


  // Initializing Type
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BAnalyticConfigValue.class);
}
