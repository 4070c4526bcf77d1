package com.norderio.analytics.report;

import com.tridium.json.JSONObject;
import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.util.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;

import javax.baja.file.BDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.BajaFileUtil;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

@NiagaraType
@NiagaraProperty(name = "defaultFolder", type = "baja:Folder", defaultValue = "new BFolder()")
@NiagaraActions({
  @NiagaraAction(name = "createNewReport", parameterType = "analytics:AnalyticReportParam", defaultValue = "new BAnalyticReportParam()", flags = 4),
  @NiagaraAction(name = "deleteReport", parameterType = "analytics:AnalyticReportParam", defaultValue = "new BAnalyticReportParam()", flags = 4)
})
/**
 * Object exists in analytics space and holds the reports.
 *
 */
/*-
 class BAnalyticReportFolder
{
  // Properties
  public BFolder getDefaultFolder();
  public void setDefaultFolder(BFolder v);

  // Actions
  public void createNewReport(BAnalyticReportParam parameter);
  public void deleteReport(BAnalyticReportParam parameter);
}
 -*/
public class BAnalyticReportFolder
  extends BFolder
{

  ////////////////////////////////////////////////////////////////
  // Property "defaultFolder"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code defaultFolder} property.
   * @see com.norderio.analytics.report.BAnalyticReportFolder#getDefaultFolder
   * @see com.norderio.analytics.report.BAnalyticReportFolder#setDefaultFolder
   */
  public static final Property defaultFolder = newProperty(0, new BFolder(), null);
  
  /**
   * Get the {@code defaultFolder} property.
   * @see com.norderio.analytics.report.BAnalyticReportFolder#defaultFolder
   */
  public BFolder getDefaultFolder() { return (BFolder)get(defaultFolder); }
  
  /**
   * Set the {@code defaultFolder} property.
   * @see com.norderio.analytics.report.BAnalyticReportFolder#defaultFolder
   */
  public void setDefaultFolder(BFolder v) { set(defaultFolder, v, null); }

  ////////////////////////////////////////////////////////////////
  // Action "createNewReport"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code createNewReport} action.
   * @see com.norderio.analytics.report.BAnalyticReportFolder#createNewReport(BAnalyticReportParam parameter)
   */
  public static final Action createNewReport = newAction(4, new BAnalyticReportParam(), null);
  
  /**
   * Invoke the {@code createNewReport} action.
   * @see com.norderio.analytics.report.BAnalyticReportFolder#createNewReport
   */
  public void createNewReport(BAnalyticReportParam parameter) { invoke(createNewReport, parameter, null); }

  ////////////////////////////////////////////////////////////////
  // Action "deleteReport"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code deleteReport} action.
   * @see com.norderio.analytics.report.BAnalyticReportFolder#deleteReport(BAnalyticReportParam parameter)
   */
  public static final Action deleteReport = newAction(4, new BAnalyticReportParam(), null);
  
  /**
   * Invoke the {@code deleteReport} action.
   * @see com.norderio.analytics.report.BAnalyticReportFolder#deleteReport
   */
  public void deleteReport(BAnalyticReportParam parameter) { invoke(deleteReport, parameter, null); }

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticReportFolder.class);

  //endregion Type

  //region Actions

  private static final String REPORT_FILES = "ReportFiles";

  /**
   * Runtime start. Doing nothing just yet.
   * @throws Exception
   */
  @Override
  public void started() throws Exception {
    super.started();
  }

  /**
   * Action to create a new report. When the action is completed, a child is added to the report directory.
   * @param param {@link BAnalyticReportParam}
   */
  public void doCreateNewReport(BAnalyticReportParam param )  {

    BDirectory d = (BDirectory) BOrd.make("file:^").get();
    final byte[] classicContent = readClassicFile(param.getFilePath());
    AccessController.doPrivileged(
      new PrivilegedAction<Void>() {
        @Override
        public Void run() {
          BIFile file = null;
          String repname = param.getRepName().trim();
          BFolder f = (BFolder) get(param.getLocation().getTag() );

          if( f.get( SlotPath.escape(repname ) ) != null ) {
            throw new BajaRuntimeException("Report with name " + repname + " already exists in folder : " + f.getNavName() );
          }

          OutputStream os = null;

          try {
            String tag = repname.replaceAll("[^a-zA-Z0-9\\.\\-]", "_");
            file = d.getFileSpace().makeFile(d.getFilePath().merge(REPORT_FILES).merge(param.getLocation().getTag() )
                                                             .merge( new StringBuffer( tag ).append("_")
                                                                                             .append( System.currentTimeMillis() )
                                                                                                .append(".json")
                                                                                                  .toString() ));
            if( classicContent == null ) {
              JSONObject node = getDefaultJSONObject();
              String nodeJson = node.toString();
              os = file.getOutputStream();
              os.write(nodeJson.getBytes());
            } else {
              if ( file != null )  {
                os = file.getOutputStream();
                os.write(classicContent);
              }
            }
          } catch (IOException io) {
            throw new BajaRuntimeException("Error during file IO : " + io.getMessage() );
          } catch (Exception e) {
            throw new BajaRuntimeException("Error creating analytic report " + e.getMessage() );
          } finally {
            if( os != null ) {
              try {
                os.close();
              } catch (IOException e) {
                Utils.log().severe("Error closing file stream " +e.getMessage() );
              }
            }
          }

          BAnalyticReport report = new BAnalyticReport();
          report.setRepName( repname );
          report.setDescription( param.getDescription() );
          report.setLocation( param.getLocation() );
          report.setFilePath( file.getOrdInSpace() );
          report.setReportType( param.getReportType() );
          report.setLastUpdated( BAbsTime.now() );

          lease();
          f.add(SlotPath.escape(repname), report);
          return null;
        }
    });

  }

  /**
   * Reads the content of an existing config file with the permissions of the caller.
   * @param ord ord of the config file, may be null
   * @return file content or null when no file is given
   */
  private static byte[] readClassicFile(BOrd ord) {
    if( ord == null || ord.isNull() ) {
      return null;
    }
    try {
      BIFile classicFile = (BIFile) ord.get();
      return classicFile.read();
    } catch (IOException io) {
      throw new BajaRuntimeException("Error during file IO : " + io.getMessage() );
    } catch (Exception e) {
      throw new BajaRuntimeException("Error creating analytic report " + e.getMessage() );
    }
  }

  /**
   * Deletes the specified report and its config file. If the config file cannot be deleted, only a warning is
   * logged and the report is still removed.
   * @param parameter {@link BAnalyticReportParam}
   */
  public void doDeleteReport( BAnalyticReportParam parameter ) {
    BFolder repFolder = (BFolder)get( parameter.getLocation().getTag() );
    if( repFolder == null ) {
      throw new BajaRuntimeException( "Report folder not found");
    }
    repFolder.lease();

    // reports are added under the escaped name (see doCreateNewReport and updateReport)
    BAnalyticReport toDelete = (BAnalyticReport)repFolder.get( SlotPath.escape( parameter.getRepName() ) );
    if( toDelete == null ) {
      throw new BajaRuntimeException( "Report " + parameter.getRepName() + " not found" );
    }

    BOrd ord = toDelete.getFilePath();
    if( ord != null && !ord.isNull() ) {
      //Config file exists - so destroy it
      try {
        BIFile file = (BIFile)toDelete.getFilePath().get();
        file.delete();
      } catch (Exception e) {
        Utils.log().warning("Failed to delete config file. Cause : " + e.getLocalizedMessage() );
      }
    }

    repFolder.remove( toDelete.getName() );
  }

  public static BDynamicEnum getAvailableFolders() {

    BAnalyticService service = BAnalyticService.getInstance();

    try {
      BAnalyticReportFolder f = service.getReports();
      f.lease();
      BFolder[] folders = f.getChildren(BFolder.class);
      List<String> folderList = new ArrayList<>();

      for( BFolder folder : folders ) {
        folderList.add( folder.getName() );
      }

      String[] fArray = folderList.toArray( new String[0] );
      return BDynamicEnum.make( 0 , BEnumRange.make( fArray ) );
    } catch (Exception ex) {
      return BDynamicEnum.make( 0 , BEnumRange.make( new String[]{"defaultFolder"} ) );
    }
  }

  /**
   * Create a new default JSONObject of the config file.
   * @return new default JSON
   */
  protected JSONObject getDefaultJSONObject() {
    JSONObject root = new JSONObject();
    JSONObject typeObj = new JSONObject();
    typeObj.put("value", "report");
    root.append("type", typeObj);

    JSONObject nodeObj = new JSONObject();
    nodeObj.put( "value", new JSONObject() );
    root.append( "node", nodeObj );

    JSONObject trObj = new JSONObject();
    JSONObject trDetails = new JSONObject();
    trDetails.put( "tr", "today" );
    trDetails.put( "dow", "0x7F" );
    trObj.put( "value", trDetails );
    root.put("timeRange", trObj);

    JSONObject unitsObj = new JSONObject();
    unitsObj.put("value", "null;;;;" );
    unitsObj.put("req", true );
    root.put("units", unitsObj);

    JSONObject dataFilterObj = new JSONObject();
    dataFilterObj.put( "req", false );
    root.put("dataFilter", dataFilterObj);

    JSONObject baselineObj = new JSONObject();
    baselineObj.put( "req", false );
    root.put("baseline", baselineObj);

    JSONObject normalizationObj = new JSONObject();
    normalizationObj.put("req", false);
    root.put("normalization", normalizationObj);

    JSONObject colorRangeObj = new JSONObject();
    JSONObject colorDtls = new JSONObject();
    colorDtls.put("minColor", "blue");
    colorDtls.put("avgColor", "white");
    colorDtls.put("maxColor", "red");

    colorRangeObj.put("req", true );
    colorRangeObj.put("value", colorDtls );
    root.put( "colorRange", colorRangeObj );

    return root;
  }

  //endregion Actions
}
