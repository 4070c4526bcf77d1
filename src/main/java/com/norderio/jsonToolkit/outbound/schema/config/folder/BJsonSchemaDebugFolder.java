/*
 * Groups a schema's debugging aids: a schema output history debug component and a metrics
 * component, each created fresh as the default value. Like the override folder, it accepts a
 * parent whose type is BJsonSchema or BJsonSchemaConfigFolder. Otherwise it only exposes the two
 * slots and a badged icon.
 */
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
 * {@link BFolder} used in the configuration of {@link BJsonSchemaConfigFolder}.
 */
@NiagaraType
@NiagaraProperties({
  // These annotation entries mirror the Property fields below; the flags value given here must
  // stay equal to the first argument of the metrics newProperty call, since both describe the same
  // slot.
  @NiagaraProperty( name = "schemaOutputHistoryDebug",
    type = "BSchemaHistoryDebug",
    defaultValue = "new BSchemaHistoryDebug()"
  ),
  @NiagaraProperty( name = "metrics",
    type = "BJsonSchemaMetrics",
    defaultValue = "new BJsonSchemaMetrics()",
    flags = 64
  )
})
public class BJsonSchemaDebugFolder
  extends BFolder
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public static final Property schemaOutputHistoryDebug = newProperty( 0, new BSchemaHistoryDebug(), null );

  public BSchemaHistoryDebug getSchemaOutputHistoryDebug()
  {
    return (BSchemaHistoryDebug) get( schemaOutputHistoryDebug );
  }

  public void setSchemaOutputHistoryDebug( BSchemaHistoryDebug value )
  {
    set( schemaOutputHistoryDebug, value, null );
  }

  public static final Property metrics = newProperty( 64, new BJsonSchemaMetrics(), null );

  public BJsonSchemaMetrics getMetrics()
  {
    return (BJsonSchemaMetrics) get( metrics );
  }

  public void setMetrics( BJsonSchemaMetrics value )
  {
    set( metrics, value, null );
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType( BJsonSchemaDebugFolder.class );

///////////////////////////////////////////////////////////
// Parent
///////////////////////////////////////////////////////////

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    // Compares types rather than instances, and passes both BJsonSchema and
    // BJsonSchemaConfigFolder to ParentLegal as the accepted parent types.
    return
      ParentLegal.is(getType(), parent.getType(), BJsonSchema.TYPE, BJsonSchemaConfigFolder.TYPE);
  }

////////////////////////////////////////////////////////////////
// Icon
////////////////////////////////////////////////////////////////

  @Override
  public BIcon getIcon()
  {
    BIcon base = super.getIcon();
    // Overlays a find badge on the base folder icon.
    return BIcon.make(base, BIcon.make("module://icons/x16/badges/find.png"));
  }
}
