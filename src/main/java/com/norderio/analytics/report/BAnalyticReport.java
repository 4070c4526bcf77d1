package com.norderio.analytics.report;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.FileUtil;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * This represents an Analytic Report. The config is stored in a file - filePath property. Acess to properties is
 * provided via simple set / get methods.
 *  config has to be returned making a call to {@link BAnalyticReport#getConfig()}
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "repName", type = "String", defaultValue = "Report"),
  @NiagaraProperty(name = "description", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "reportType", type = "analytics:ReportType", defaultValue = "BReportType.spectrum"),
  @NiagaraProperty(name = "filePath", type = "baja:Ord", defaultValue = "BOrd.DEFAULT", flags = 69),
  @NiagaraProperty(name = "location", type = "baja:DynamicEnum", defaultValue = "BDynamicEnum.DEFAULT"),
  @NiagaraProperty(name = "lastUpdated", type = "baja:AbsTime", defaultValue = "BAbsTime.DEFAULT")
})
@NiagaraActions({
  @NiagaraAction(name = "getConfig", returnType = "baja:String", flags = 260 ),
  @NiagaraAction(name = "saveConfig", parameterType = "baja:String", defaultValue = "BString.make(\"{}\")", flags = 4),
  @NiagaraAction(name = "updateReport", parameterType = "analytics:AnalyticReportParam", defaultValue = "new BAnalyticReportParam()", flags = 4)
})
/*-
 class BAnalyticReport
{
  // Properties
  public String getRepName();
  public void setRepName(String v);
  
  public String getDescription();
  public void setDescription(String v);
  
  public BReportType getReportType();
  public void setReportType(BReportType v);
  
  public BOrd getFilePath();
  public void setFilePath(BOrd v);
  
  public BDynamicEnum getLocation();
  public void setLocation(BDynamicEnum v);
  
  public BAbsTime getLastUpdated();
  public void setLastUpdated(BAbsTime v);

  // Actions
  public BString getConfig();
  public void saveConfig(BString parameter);
  public void updateReport(BAnalyticReportParam parameter);
}
 -*/
public class BAnalyticReport
  extends BComponent
{

  ////////////////////////////////////////////////////////////////
  // Property "repName"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code repName} property.
   * @see com.norderio.analytics.report.BAnalyticReport#getRepName
   * @see com.norderio.analytics.report.BAnalyticReport#setRepName
   */
  public static final Property repName = newProperty(0, "Report", null);
  
  /**
   * Get the {@code repName} property.
   * @see com.norderio.analytics.report.BAnalyticReport#repName
   */
  public String getRepName() { return getString(repName); }
  
  /**
   * Set the {@code repName} property.
   * @see com.norderio.analytics.report.BAnalyticReport#repName
   */
  public void setRepName(String v) { setString(repName, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "description"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code description} property.
   * @see com.norderio.analytics.report.BAnalyticReport#getDescription
   * @see com.norderio.analytics.report.BAnalyticReport#setDescription
   */
  public static final Property description = newProperty(0, "", null);
  
  /**
   * Get the {@code description} property.
   * @see com.norderio.analytics.report.BAnalyticReport#description
   */
  public String getDescription() { return getString(description); }
  
  /**
   * Set the {@code description} property.
   * @see com.norderio.analytics.report.BAnalyticReport#description
   */
  public void setDescription(String v) { setString(description, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "reportType"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code reportType} property.
   * @see com.norderio.analytics.report.BAnalyticReport#getReportType
   * @see com.norderio.analytics.report.BAnalyticReport#setReportType
   */
  public static final Property reportType = newProperty(0, BReportType.spectrum, null);
  
  /**
   * Get the {@code reportType} property.
   * @see com.norderio.analytics.report.BAnalyticReport#reportType
   */
  public BReportType getReportType() { return (BReportType)get(reportType); }
  
  /**
   * Set the {@code reportType} property.
   * @see com.norderio.analytics.report.BAnalyticReport#reportType
   */
  public void setReportType(BReportType v) { set(reportType, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "filePath"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code filePath} property.
   * @see com.norderio.analytics.report.BAnalyticReport#getFilePath
   * @see com.norderio.analytics.report.BAnalyticReport#setFilePath
   */
  public static final Property filePath = newProperty(69, BOrd.DEFAULT, null);
  
  /**
   * Get the {@code filePath} property.
   * @see com.norderio.analytics.report.BAnalyticReport#filePath
   */
  public BOrd getFilePath() { return (BOrd)get(filePath); }
  
  /**
   * Set the {@code filePath} property.
   * @see com.norderio.analytics.report.BAnalyticReport#filePath
   */
  public void setFilePath(BOrd v) { set(filePath, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "location"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code location} property.
   * @see com.norderio.analytics.report.BAnalyticReport#getLocation
   * @see com.norderio.analytics.report.BAnalyticReport#setLocation
   */
  public static final Property location = newProperty(0, BDynamicEnum.DEFAULT, null);
  
  /**
   * Get the {@code location} property.
   * @see com.norderio.analytics.report.BAnalyticReport#location
   */
  public BDynamicEnum getLocation() { return (BDynamicEnum)get(location); }
  
  /**
   * Set the {@code location} property.
   * @see com.norderio.analytics.report.BAnalyticReport#location
   */
  public void setLocation(BDynamicEnum v) { set(location, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "lastUpdated"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code lastUpdated} property.
   * @see com.norderio.analytics.report.BAnalyticReport#getLastUpdated
   * @see com.norderio.analytics.report.BAnalyticReport#setLastUpdated
   */
  public static final Property lastUpdated = newProperty(0, BAbsTime.DEFAULT, null);
  
  /**
   * Get the {@code lastUpdated} property.
   * @see com.norderio.analytics.report.BAnalyticReport#lastUpdated
   */
  public BAbsTime getLastUpdated() { return (BAbsTime)get(lastUpdated); }
  
  /**
   * Set the {@code lastUpdated} property.
   * @see com.norderio.analytics.report.BAnalyticReport#lastUpdated
   */
  public void setLastUpdated(BAbsTime v) { set(lastUpdated, v, null); }

  ////////////////////////////////////////////////////////////////
  // Action "getConfig"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code getConfig} action.
   * @see com.norderio.analytics.report.BAnalyticReport#getConfig()
   */
  public static final Action getConfig = newAction(260, null);
  
  /**
   * Invoke the {@code getConfig} action.
   * @see com.norderio.analytics.report.BAnalyticReport#getConfig
   */
  public BString getConfig() { return (BString)invoke(getConfig, null, null); }

  ////////////////////////////////////////////////////////////////
  // Action "saveConfig"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code saveConfig} action.
   * @see com.norderio.analytics.report.BAnalyticReport#saveConfig(BString parameter)
   */
  public static final Action saveConfig = newAction(4, BString.make("{}"), null);
  
  /**
   * Invoke the {@code saveConfig} action.
   * @see com.norderio.analytics.report.BAnalyticReport#saveConfig
   */
  public void saveConfig(BString parameter) { invoke(saveConfig, parameter, null); }

  ////////////////////////////////////////////////////////////////
  // Action "updateReport"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code updateReport} action.
   * @see com.norderio.analytics.report.BAnalyticReport#updateReport(BAnalyticReportParam parameter)
   */
  public static final Action updateReport = newAction(4, new BAnalyticReportParam(), null);
  
  /**
   * Invoke the {@code updateReport} action.
   * @see com.norderio.analytics.report.BAnalyticReport#updateReport
   */
  public void updateReport(BAnalyticReportParam parameter) { invoke(updateReport, parameter, null); }

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticReport.class);

  //endregion Type

  //region Action implementations

  public BString doGetConfig() {
    String content = "{}";
    BOrd ord = getFilePath();

    if( ord == null || ord.isNull() ) {
      return BString.make(content);
    }

    BIFile file = (BIFile)ord.get();

    try {
      content = FileUtil.readString( new InputStreamReader(file.getInputStream() ) );
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }

    return BString.make(content);
  }

  public void doUpdateReport( BAnalyticReportParam param ) {
    lease();

    this.setRepName(param.getRepName());
    this.setDescription(param.getDescription());
    this.setLastUpdated( BAbsTime.now() );
    BFolder folder = (BFolder)getParent();
    folder.rename(this.getPropertyInParent(), SlotPath.escape(param.getRepName()));
  }

  public void doSaveConfig(BString c) {
    BIFile file = (BIFile)this.getFilePath().get();
    OutputStream os = null;

    try {
      byte[] bytes = c.getString().getBytes();
      os = file.getOutputStream();
      os.write(bytes);
      this.setLastUpdated( BAbsTime.now() );
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    } finally {
      if( os != null ) {
        try {
          os.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  //endregion Action implementations
}
