package com.norderio.analytics.chart.ux.configuration;

import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 * Analytics Baja Model Object Table
 */

public class BAnalyticsTableConfigModel
        extends BAnalyticsTabConfigBaseModel {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

//region Property "exclusionList"

  /**
   * Slot for the {@code exclusionList} property.
   * @see #getExclusionList
   * @see #setExclusionList
   */
  public static final Property exclusionList = newProperty(0, BString.DEFAULT, null);
  
  /**
   * Get the {@code exclusionList} property.
   * @see #exclusionList
   */
  public String getExclusionList() { return getString(exclusionList); }
  
  /**
   * Set the {@code exclusionList} property.
   * @see #exclusionList
   */
  public void setExclusionList(String v) { setString(exclusionList, v, null); }

//endregion Property "exclusionList"

//region Property "columnList"

  /**
   * Slot for the {@code columnList} property.
   * @see #getColumnList
   * @see #setColumnList
   */
  public static final Property columnList = newProperty(0, BString.DEFAULT, null);
  
  /**
   * Get the {@code columnList} property.
   * @see #columnList
   */
  public String getColumnList() { return getString(columnList); }
  
  /**
   * Set the {@code columnList} property.
   * @see #columnList
   */
  public void setColumnList(String v) { setString(columnList, v, null); }

//endregion Property "columnList"

//region Property "colOrder"

  /**
   * Slot for the {@code colOrder} property.
   * @see #getColOrder
   * @see #setColOrder
   */
  public static final Property colOrder = newProperty(0, BString.DEFAULT, null);
  
  /**
   * Get the {@code colOrder} property.
   * @see #colOrder
   */
  public String getColOrder() { return getString(colOrder); }
  
  /**
   * Set the {@code colOrder} property.
   * @see #colOrder
   */
  public void setColOrder(String v) { setString(colOrder, v, null); }

//endregion Property "colOrder"

//region Type

  @Override
  public Type getType() { return TYPE; }
  /**
   * Adds three text slots, exclusionList, columnList and colOrder, each starting at
   * BString.DEFAULT. They are stored as plain strings, and nothing here splits, parses or checks
   * them. Any list format is up to the code that writes and reads them. Static fields initialize
   * in textual order, so these slot fields exist before this type loads.
   */
  public static final Type TYPE = Sys.loadType(BAnalyticsTableConfigModel.class);

//endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
