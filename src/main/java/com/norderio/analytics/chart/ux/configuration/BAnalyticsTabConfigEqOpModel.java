package com.norderio.analytics.chart.ux.configuration;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 * Analytics Baja Model Object Equipment Operation
 */

public class BAnalyticsTabConfigEqOpModel
        extends BAnalyticsTabConfigBaseModel {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

//region Property "offStatus"

  /**
   * Slot for the {@code offStatus} property.
   * @see #getOffStatus
   * @see #setOffStatus
   */
  public static final Property offStatus = newProperty(0, BBoolean.DEFAULT.getBoolean(), null);
  
  /**
   * Get the {@code offStatus} property.
   * @see #offStatus
   */
  public boolean getOffStatus() { return getBoolean(offStatus); }
  
  /**
   * Set the {@code offStatus} property.
   * @see #offStatus
   */
  public void setOffStatus(boolean v) { setBoolean(offStatus, v, null); }

//endregion Property "offStatus"

//region Property "uniqueKey"

  /**
   * Slot for the {@code uniqueKey} property.
   * @see #getUniqueKey
   * @see #setUniqueKey
   */
  public static final Property uniqueKey = newProperty(0, BString.DEFAULT, null);
  
  /**
   * Get the {@code uniqueKey} property.
   * @see #uniqueKey
   */
  @Override
  public String getUniqueKey() { return getString(uniqueKey); }
  
  /**
   * Set the {@code uniqueKey} property.
   * @see #uniqueKey
   */
  @Override
  public void setUniqueKey(String v) { setString(uniqueKey, v, null); }

//endregion Property "uniqueKey"

//region Type

  @Override
  public Type getType() { return TYPE; }
  /**
   * Adds offStatus, which starts false from BBoolean.DEFAULT. The uniqueKey accessors here
   * override the base ones and use this class's own uniqueKey field, not the inherited one.
   */
  public static final Type TYPE = Sys.loadType(BAnalyticsTabConfigEqOpModel.class);

//endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  public BAnalyticsTabConfigEqOpModel update(Object obj) {
    // obj is never read and no slot changes, so a null argument is accepted. The same instance is
    // returned.
    return this;
  }
}
