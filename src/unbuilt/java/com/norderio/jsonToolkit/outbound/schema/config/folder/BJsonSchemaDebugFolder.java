package com.norderio.jsonToolkit.outbound.schema.config.folder;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.postprocess.BJsonSchemaMetrics;
import com.norderio.jsonToolkit.outbound.schema.postprocess.BSchemaHistoryDebug;
import com.norderio.jsonToolkit.util.ParentLegal;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * Debug aids for a schema: output history debugging and metrics. It can sit under the schema
 * itself or under its config folder.
 */
@SuppressWarnings("Duplicates")
@NiagaraType
@NiagaraProperties({
                       // Both children are created with the folder. The metrics slot carries flags
                       // 64, while the history debug slot has none.
                       @NiagaraProperty(
                         name = "schemaOutputHistoryDebug",
                         type = "jsonToolkit:SchemaHistoryDebug",
                         defaultValue = "new BSchemaHistoryDebug()"),
                       @NiagaraProperty(
                         name = "metrics",
                         type = "jsonToolkit:JsonSchemaMetrics",
                         defaultValue = "new BJsonSchemaMetrics()",
                         flags = 64)
                   
                    
                                   })
public class BJsonSchemaDebugFolder
extends BFolder
{
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@formatter:off*/
  // Property "schemaOutputHistoryDebug"

  /**
   * Slot for the {@code schemaOutputHistoryDebug} property.
   * @see #getSchemaOutputHistoryDebug
   * @see #setSchemaOutputHistoryDebug
   */
  public static final Property schemaOutputHistoryDebug = newProperty(0, 
    new BSchemaHistoryDebug(),
    null);

  /**
   * Get the {@code schemaOutputHistoryDebug} property.
   * @see #schemaOutputHistoryDebug
   */
  public BSchemaHistoryDebug getSchemaOutputHistoryDebug() { return (BSchemaHistoryDebug)get(schemaOutputHistoryDebug); }

  /**
   * Set the {@code schemaOutputHistoryDebug} property.
   * @see #schemaOutputHistoryDebug
   */
  public void setSchemaOutputHistoryDebug(BSchemaHistoryDebug v) { set(schemaOutputHistoryDebug, v, null); }

  ////////////////////////////////////////////////////////////
  // Property "metrics"
  ////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code metrics} property.
   * @see #getMetrics
   * @see #setMetrics
   */
  public static final Property metrics = newProperty(64, 
    new BJsonSchemaMetrics(),
    null);

  /**
   * Get the {@code metrics} property.
   * @see #metrics
   */
  public BJsonSchemaMetrics getMetrics() { return (BJsonSchemaMetrics)get(metrics); }

  /**
   * Set the {@code metrics} property.
   * @see #metrics
   */
  public void setMetrics(BJsonSchemaMetrics v) { set(metrics, v, null); }

  ////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////

/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/
    /*@formatter:on*/
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BJsonSchemaDebugFolder.class);
   // Uses the type-based ParentLegal overload. The parent's type is checked against both
   // BJsonSchema and BJsonSchemaConfigFolder, not just one type.
   @Override public boolean isParentLegal(final BComponent parent)
   {
     return ParentLegal.is(this.getType(),parent.getType(),BJsonSchema.TYPE,BJsonSchemaConfigFolder.TYPE);
   }

  // Overlays a find badge on the normal folder icon.
  @Override
  public BIcon getIcon()
  {
    BIcon base = super.getIcon();
    return BIcon.make(base, BIcon.make("module://icons/x16/badges/find.png"));

  }

}
