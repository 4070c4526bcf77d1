/*
 * A workbench folder manager for analytic data definitions that supplies only a custom model, so
 * the BFolderManager default controller is used. The model sets the folder type to
 * BAnalyticDataFolder, offers BAnalyticDataDefinition as the only type to create, and lays out a
 * name column plus id, aggregation, rollup, facets and faultCause property columns.
 */
package com.norderio.analytics.ui;

import com.norderio.analytics.data.BAnalyticDataDefinition;
import com.norderio.analytics.data.BAnalyticDataFolder;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;
import javax.baja.workbench.mgr.folder.BFolderManager;
import javax.baja.workbench.mgr.folder.FolderModel;

public class BAnalyticDataManager extends BFolderManager
{
  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BAnalyticDataManager.class);

  @Override
  protected MgrModel makeModel() { return new MyModel(this); }

  private static class MyModel extends FolderModel
  {
    public MyModel(BFolderManager mgr) { super(mgr); }


    @Override
    public Type getFolderType() { return BAnalyticDataFolder.TYPE; }

    @Override
    public MgrTypeInfo[] getNewTypes()
    {
      return new MgrTypeInfo[] { 
        MgrTypeInfo.make(BAnalyticDataDefinition.TYPE),
      };
    }

    @Override
    protected MgrColumn[] makeColumns()
    {
      // Columns appear in this order. The name column passes 3, the four editable-looking
      // properties pass 1, and faultCause passes 0.
      return new MgrColumn[]
      {
        new MgrColumn.Name(3),
        new MgrColumn.Prop(BAnalyticDataDefinition.id,1),
        new MgrColumn.Prop(BAnalyticDataDefinition.aggregation,1),
        new MgrColumn.Prop(BAnalyticDataDefinition.rollup,1),
        new MgrColumn.Prop(BAnalyticDataDefinition.facets,1),
        new MgrColumn.Prop(BAnalyticDataDefinition.faultCause,0)
      };
    }
  }
}
