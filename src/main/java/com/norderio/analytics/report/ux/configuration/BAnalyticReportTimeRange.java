package com.norderio.analytics.report.ux.configuration;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Struct pairing a time-range encoding string with a weekday mask, plus a metaData string.
 */
@NiagaraType
@NiagaraProperties({
    // timeRange defaults to "today" and dow to all seven days. metaData is the only slot declared
    // with flags 2, and the newProperty call below must carry the same flags.
    @NiagaraProperty(
        name = "timeRange",
        type = "String",
        defaultValue = "BString.make(\"today\")"
    ),
    @NiagaraProperty(
        name = "dow",
        type = "BAnalyticDaysOfWeekBits",
        defaultValue = "BAnalyticDaysOfWeekBits.DEFAULT"
    ),
    @NiagaraProperty(
        name = "metaData",
        type = "String",
        defaultValue = "",
        flags = 2
    )
})
public class BAnalyticReportTimeRange extends BStruct
{

//region Property "timeRange"

  /**
   * Slot for the {@code timeRange} property.
   * @see #getTimeRange
   * @see #setTimeRange
   */
  public static final Property timeRange = newProperty(0, BString.make("today"), null);
  
  /**
   * Get the {@code timeRange} property.
   * @see #timeRange
   */
  public String getTimeRange() { return getString(timeRange); }
  
  /**
   * Set the {@code timeRange} property.
   * @see #timeRange
   */
  public void setTimeRange(String v) { setString(timeRange, v, null); }
  
//endregion Property "timeRange"
  
//region Property "dow"
  
  /**
   * Slot for the {@code dow} property.
   * @see #getDow
   * @see #setDow
   */
  public static final Property dow = newProperty(0, BAnalyticDaysOfWeekBits.DEFAULT, null);
  
  /**
   * Get the {@code dow} property.
   * @see #dow
   */
  public BAnalyticDaysOfWeekBits getDow() { return (BAnalyticDaysOfWeekBits)get(dow); }
  
  /**
   * Set the {@code dow} property.
   * @see #dow
   */
  public void setDow(BAnalyticDaysOfWeekBits v) { set(dow, v, null); }
  
//endregion Property "dow"

//region Property "metaData"
  
  /**
   * Slot for the {@code metaData} property.
   * @see #getMetaData
   * @see #setMetaData
   */
  public static final Property metaData = newProperty(2, "", null);
  
  /**
   * Get the {@code metaData} property.
   * @see #metaData
   */
  public String getMetaData() { return getString(metaData); }
  
  /**
   * Set the {@code metaData} property.
   * @see #metaData
   */
  public void setMetaData(String v) { setString(metaData, v, null); }
  
//endregion Property "metaData"
  
//region Type
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticReportTimeRange.class);
  
//endregion Type
  
  public static BAnalyticReportTimeRange make(String timeRangeEncoding, int dow)
  {
    // Builds a fresh struct rather than copying DEFAULT.
    BAnalyticReportTimeRange r = new BAnalyticReportTimeRange();
    
    // The encoding string is stored exactly as given, with no parsing or validation here.
    r.setTimeRange(timeRangeEncoding);
    
    // The mask goes through make, so 0x7F and 0 yield the shared ALL and EMPTY instances. For
    // example, 0x3E selects ordinals 1 to 5.
    r.setDow(BAnalyticDaysOfWeekBits.make(dow));
    
    return r;
  }
}
