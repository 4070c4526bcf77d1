/*
 * A workbench folder manager for alert components that plugs its own controller and model into the
 * folder-manager framework. The model sets the folder type to BAlertFolder, offers BAnalyticAlert
 * as the only type to create, and sets out the table columns. The controller checks which column a
 * double-click landed on. An AlertViews column handles the click itself, and every other column
 * falls back to the FolderController default.
 */
package com.norderio.analytics.ui;

import com.norderio.analytics.alert.BAlertFolder;
import com.norderio.analytics.alert.BAnalyticAlert;
import com.norderio.analytics.util.BConfigurableObject;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;
import javax.baja.workbench.mgr.folder.BFolderManager;
import javax.baja.workbench.mgr.folder.FolderController;
import javax.baja.workbench.mgr.folder.FolderModel;

public class BAnalyticAlertManager extends BFolderManager
{
  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BAnalyticAlertManager.class);

  /**
   * Declared final, so a subclass can swap the model but not this controller. That keeps the
   * AlertViews double-click routing in place.
   */
  @Override
  protected final MgrController makeController() { return new MyController(this); }

  @Override
  protected MgrModel makeModel() { return new MyModel(this); }

  private static class MyController extends FolderController
  {
    public MyController(BFolderManager mgr) { super(mgr); }

    @Override
    public void cellDoubleClicked(BMgrTable table, BMouseEvent event, int row, int col)
    {
      // The clicked table column index is mapped to its MgrColumn object. The routing below then
      // depends on the kind of column, not on where it sits in the table.
      MgrColumn mgrCol = table.columnIndexToMgrColumn(col);

      // An AlertViews column gets the same table, event, row and column arguments it would have
      // had from the framework.
      if (mgrCol instanceof AlertViews)
        ((AlertViews)mgrCol).cellDoubleClicked(table, event, row, col);
      else
        super.cellDoubleClicked(table, event, row, col);
    }
  }

  private static class MyModel extends FolderModel
  {
    public MyModel(BFolderManager mgr) { super(mgr); }

    @Override
    public Type getFolderType() { return BAlertFolder.TYPE; }

    @Override
    public MgrTypeInfo[] getNewTypes()
    {
      // BAnalyticAlert is the only entry here, so it is the only new type this manager offers.
      return new MgrTypeInfo[] { 
        MgrTypeInfo.make(BAnalyticAlert.TYPE),
      };
    }

    @Override
    protected MgrColumn[] makeColumns()
    {
      // One shared flags value serves most property columns. Changing it changes every column that
      // passes flags, while columns that pass 0 or 1 literally stay as they are.
      int flags = 3;

      // Columns appear in this order. Name and AlertViews come first, and faultCause comes last
      // with no flags argument, so MgrColumn.Prop applies its own default flags to it.
      return new MgrColumn[]
      {
        new MgrColumn.Name(),
        new AlertViews(),
        new MgrColumn.Prop(BConfigurableObject.enabled,        1),

        new MgrColumn.Prop(BAnalyticAlert.data,                1),
        new MgrColumn.Prop(BAnalyticAlert.roots,               flags),
        new MgrColumn.Prop(BAnalyticAlert.exclusions,          flags),
        new MgrColumn.Prop(BAnalyticAlert.nodeFilter,           flags),
        new MgrColumn.Prop(BAnalyticAlert.nodeCount,           0),
        new MgrColumn.Prop(BAnalyticAlert.alertCount,          0),
        new MgrColumn.Prop(BAnalyticAlert.alertMode,           1),
        new MgrColumn.Prop(BAnalyticAlert.cost,        1),
        new MgrColumn.Prop(BAnalyticAlert.poller,        1),
        new MgrColumn.Prop(BAnalyticAlert.ignoreStatus,        flags),
        new MgrColumn.Prop(BAnalyticAlert.dataFilter,          flags),
        new MgrColumn.Prop(BAnalyticAlert.timeRange,           flags),
        new MgrColumn.Prop(BAnalyticAlert.interval,            flags),
        new MgrColumn.Prop(BAnalyticAlert.aggregation,         flags),
        new MgrColumn.Prop(BAnalyticAlert.rollup,              flags),
        new MgrColumn.Prop(BAnalyticAlert.relatedData,         flags),
        new MgrColumn.Prop(BAnalyticAlert.description,         flags),
        new MgrColumn.Prop(BAnalyticAlert.alarm,               1),
        new MgrColumn.Prop(BAnalyticAlert.alarmClass,          flags),
        new MgrColumn.Prop(BAnalyticAlert.alarmData,           flags),
        new MgrColumn.Prop(BAnalyticAlert.alarmMessage,        flags),
        new MgrColumn.Prop(BAnalyticAlert.sourceName,          flags),

        new MgrColumn.Prop(BConfigurableObject.faultCause),
      };
    }
  }
}
