package com.norderio.analytics.report.ux.configuration;

import javax.baja.gx.BColor;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Baseline settings for an analytic configuration
 */
@NiagaraType

@NiagaraProperties(
  {
    // By default a baseline is disabled, has no group name, uses the default color and range,
    // aligns by day of week, and has its end time switched off. Each annotation default must match
    // its newProperty call.
    @NiagaraProperty(
      name = "enabled",
      type = "boolean",
      defaultValue = "false"
    ),
    @NiagaraProperty(
      name = "groupName",
      type = "String",
      defaultValue = ""
    ),
    @NiagaraProperty(
      name = "baselineColor",
      type = "BColor",
      defaultValue = "BColor.DEFAULT"
    ),
    @NiagaraProperty(
      name = "timeRange",
      type = "BBaselineTimeRangeEnum",
      defaultValue = "BBaselineTimeRangeEnum.DEFAULT"
    ),
    @NiagaraProperty(
      name = "startTime",
      type = "BAbsTime",
      defaultValue = "BAbsTime.now()"
    ),
    @NiagaraProperty(
      name = "endTime",
      type = "BAbsTime",
      defaultValue = "BAbsTime.now()"
    ),
    @NiagaraProperty(
      name = "endTimeEnabled",
      type = "boolean",
      defaultValue = "false"
    ),
    @NiagaraProperty(
      name = "alignDOW",
      type = "boolean",
      defaultValue = "true"
    )
  }
)
public class BAnalyticBaselineDetails extends BComponent {


  /**
   *  The enabled property.
   *  Flag to set enable or disable baseline analytic.
   */
  public static final Property enabled = newProperty(0, (boolean) false, null);
  
  /**
   * Get the enabled property.
   * Flag to set enable or disable baseline analytic.
   */
  public boolean getEnabled() {
    return getBoolean(enabled); 
  }
   
  /**
   * Set the enabled property.
   * Flag to set enable or disable baseline analytic.
   */
  public void setEnabled(boolean v) {
    setBoolean(enabled, v, null); 
  }
 
  
  
  /**
   * The group name property.
   * Group name of baseline
   */
  public static final Property groupName = newProperty(0, "", null);
  
  /**
   * Get the get group name property.
   * @see #groupName
   */
  public String getGroupName() {
    // groupName defaults to the empty string, not null.
    return getString(groupName); 
  }
   
  /**
   * Set the group name property.
   * @see #groupName
   */
  public void setGroupName(String v) {
    setString(groupName, v, null); 
  }


 
  /**
   * Color property.
   * @see #getBaselineColor
   */
  public static final Property baselineColor = newProperty(0, BColor.DEFAULT, null);
  
  /**
   * Get Color property.
   * @see #baselineColor
   */
  public BColor getBaselineColor() {
    return (BColor)get(baselineColor);
  }
  
  /**
   * Set Color property.
   * @see #baselineColor
   */
  public void setBaselineColor(BColor v) {
    set(baselineColor, v, null);
  }

   /**
   * The timeRange property.
   * Time range of baseline
   */
  public static final Property timeRange = newProperty(0, BBaselineTimeRangeEnum.DEFAULT, null);
  
  /**
   * Get the timeRange.
   * Value gives time range.
   */
  public BBaselineTimeRangeEnum getTimeRange() {
    return (BBaselineTimeRangeEnum)get(timeRange); 
  }
   
  /**
   * Set the timeRange.
   * Value gives time range.
   */
  public void setTimeRange(BBaselineTimeRangeEnum v) {
    set(timeRange, v, null); 
  }
  
  /**
   * The startTime property.
   * Start time of baseline
   */
  public static final Property startTime = newProperty(0, BAbsTime.now(), null);
  
  /**
   * Get the get startTime property.
   * @see #startTime
   */
  public BAbsTime getStartTime() {
    // The default for startTime and endTime is BAbsTime.now(), evaluated once when the class
    // loads. New instances therefore start with that load time, not their own creation time, and
    // start and end are equal.
    return (BAbsTime)get(startTime); 
  }
   
  /**
   * Set the startTime property.
   * @see #startTime
   */
  public void setStartTime(BAbsTime v) {
    set(startTime, v, null); 
  }
  
  /**
   * The endTime property.
   * End time of baseline
   */
  public static final Property endTime = newProperty(0, BAbsTime.now(), null);
  
  /**
   * Get the get endTime property.
   * @see #endTime
   */
  public BAbsTime getEndTime() {
    // Start and end are set independently; no ordering between them is checked here.
    return (BAbsTime)get(endTime); 
  }
   
  /**
   * Set the endTime property.
   * @see #endTime
   */
  public void setEndTime(BAbsTime v) {
    set(endTime, v, null); 
  }

   /**
   *  The endTimeEnabled.
   *  Flag to set enable or disable baseline end time.
   */
  public static final Property endTimeEnabled = newProperty(0, (boolean) false, null);
  
  /**
   * Get the endTimeEnabled.
   * Flag to set enable or disable baseline end time.
   */
  public boolean getEndTimeEnabled() {
    // Defaults to false, so by default an end time is stored but marked off.
    return getBoolean(endTimeEnabled); 
  }
   
  /**
   * Set the endTimeEnabled.
   * Flag to set enable or disable baseline end time.
   */
  public void setEndTimeEnabled(boolean v) {
    setBoolean(endTimeEnabled, v, null); 
  }

  /**
   *  The alignDOW.
   *  Flag to align the baseline by day of week.
   */
  public static final Property alignDOW = newProperty(0, (boolean) true, null);
  
  /**
   * Get the alignDOW.
   * Flag to align the baseline by day of week.
   */
  public boolean getAlignDOW() {
    // Defaults to true, the only flag here that starts on.
    return getBoolean(alignDOW); 
  }
   
  /**
   * Set the alignDOW.
   * Flag to align the baseline by day of week.
   */
  public void setAlignDOW(boolean v) {
    setBoolean(alignDOW, v, null); 
  }
  
  // Initializing Type
  public Type getType() {
    return TYPE;
  }

  // Assigned after all property slots because static fields initialize in textual order.
  public static final Type TYPE = Sys.loadType(BAnalyticBaselineDetails.class);
}
