package com.norderio.analytics.report;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "repName", type = "String", defaultValue = "Report", facets = {@Facet(name = "BFacets.ALLOW_NULL", value = "false")}),
  @NiagaraProperty(name = "description", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "reportType", type = "analytics:ReportType", defaultValue = "BReportType.spectrum"),
  @NiagaraProperty(name = "location", type = "baja:DynamicEnum", defaultValue = "BDynamicEnum.DEFAULT"),
  @NiagaraProperty(name = "filePath", type = "baja:Ord", defaultValue = "BOrd.NULL", flags = 5 )
})
/**
 * Param bean for creating a new report. This effectively gathers all properties while creating.
 */
/*-
 class BAnalyticReportParam
{
  // Properties
  public String getRepName();
  public void setRepName(String v);

  public String getDescription();
  public void setDescription(String v);

  public BReportType getReportType();
  public void setReportType(BReportType v);

  public BDynamicEnum getLocation();
  public void setLocation(BDynamicEnum v);

  public BOrd getFilePath();
  public void setFilePath(BOrd v);
}
 -*/
public class BAnalyticReportParam
  extends BComponent
{

  ////////////////////////////////////////////////////////////////
  // Property "repName"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code repName} property.
   * @see com.norderio.analytics.report.BAnalyticReportParam#getRepName
   * @see com.norderio.analytics.report.BAnalyticReportParam#setRepName
   */
  public static final Property repName = newProperty(0, "Report", BFacets.make("allowNull", false));
  
  /**
   * Get the {@code repName} property.
   * @see com.norderio.analytics.report.BAnalyticReportParam#repName
   */
  public String getRepName() { return getString(repName); }
  
  /**
   * Set the {@code repName} property.
   * @see com.norderio.analytics.report.BAnalyticReportParam#repName
   */
  public void setRepName(String v) { setString(repName, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "description"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code description} property.
   * @see com.norderio.analytics.report.BAnalyticReportParam#getDescription
   * @see com.norderio.analytics.report.BAnalyticReportParam#setDescription
   */
  public static final Property description = newProperty(0, "", null);
  
  /**
   * Get the {@code description} property.
   * @see com.norderio.analytics.report.BAnalyticReportParam#description
   */
  public String getDescription() { return getString(description); }
  
  /**
   * Set the {@code description} property.
   * @see com.norderio.analytics.report.BAnalyticReportParam#description
   */
  public void setDescription(String v) { setString(description, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "reportType"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code reportType} property.
   * @see com.norderio.analytics.report.BAnalyticReportParam#getReportType
   * @see com.norderio.analytics.report.BAnalyticReportParam#setReportType
   */
  public static final Property reportType = newProperty(0, BReportType.spectrum, null);
  
  /**
   * Get the {@code reportType} property.
   * @see com.norderio.analytics.report.BAnalyticReportParam#reportType
   */
  public BReportType getReportType() { return (BReportType)get(reportType); }
  
  /**
   * Set the {@code reportType} property.
   * @see com.norderio.analytics.report.BAnalyticReportParam#reportType
   */
  public void setReportType(BReportType v) { set(reportType, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "location"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code location} property.
   * @see com.norderio.analytics.report.BAnalyticReportParam#getLocation
   * @see com.norderio.analytics.report.BAnalyticReportParam#setLocation
   */
  public static final Property location = newProperty(0, BDynamicEnum.DEFAULT, null);
  
  /**
   * Get the {@code location} property.
   * @see com.norderio.analytics.report.BAnalyticReportParam#location
   */
  public BDynamicEnum getLocation() { return (BDynamicEnum)get(location); }
  
  /**
   * Set the {@code location} property.
   * @see com.norderio.analytics.report.BAnalyticReportParam#location
   */
  public void setLocation(BDynamicEnum v) { set(location, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "filePath"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code filePath} property.
   * @see com.norderio.analytics.report.BAnalyticReportParam#getFilePath
   * @see com.norderio.analytics.report.BAnalyticReportParam#setFilePath
   */
  public static final Property filePath = newProperty(5, BOrd.NULL, null);
  
  /**
   * Get the {@code filePath} property.
   * @see com.norderio.analytics.report.BAnalyticReportParam#filePath
   */
  public BOrd getFilePath() { return (BOrd)get(filePath); }
  
  /**
   * Set the {@code filePath} property.
   * @see com.norderio.analytics.report.BAnalyticReportParam#filePath
   */
  public void setFilePath(BOrd v) { set(filePath, v, null); }

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticReportParam.class);

  //endregion Type

  //region Constructor

  public BAnalyticReportParam() {
    this.setLocation( BAnalyticReportFolder.getAvailableFolders() );
  }

  //endregion Constructor
}
