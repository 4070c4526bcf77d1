package com.norderio.jsonToolkit.outbound.schema.query;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.relative.BRelativeJsonSchema;
import com.norderio.jsonToolkit.util.ParentLegal;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.IllegalChildException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;
import javax.baja.util.BFormat;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "queriesMaxExecutionTime",
    type = "BRelTime",
    defaultValue = "BRelTime.makeSeconds(30)",
    flags = 4,
    facets = @Facet(name = "BFacets.MIN", value = "BRelTime.make(1)")
  ),
  @NiagaraProperty(
    name = "queryInterval",
    type = "BRelTime",
    defaultValue = "BRelTime.makeMinutes(10)",
    facets = @Facet(name = "BFacets.MIN", value = "BRelTime.DEFAULT")
  ),
  @NiagaraProperty(
    name = "lastQueryCompletedTimestamp",
    type = "BAbsTime",
    defaultValue = "BAbsTime.DEFAULT",
    flags = 1
  ),})
public class BJsonSchemaQueryFolder extends BFolder {

  /**
   * Amount of time to wait for the queries to execute.
   */
  @Generated
  public static final Property queriesMaxExecutionTime = newProperty(4, BRelTime.makeSeconds(30),
    BFacets.make(BFacets.MIN, BRelTime.make(1L)));

  @Generated
  public BRelTime getQueriesMaxExecutionTime() {
    return (BRelTime) get(queriesMaxExecutionTime);
  }

  @Generated
  public void setQueriesMaxExecutionTime(BRelTime v) {
    set(queriesMaxExecutionTime, v, null);
  }

  /**
   * Interval at which the queries in this schema are executed.
   */
  @Generated
  public static final Property queryInterval = newProperty(0, BRelTime.makeMinutes(10),
    BFacets.make(BFacets.MIN, BRelTime.DEFAULT));

  @Generated
  public BRelTime getQueryInterval() {
    return (BRelTime) get(queryInterval);
  }

  @Generated
  public void setQueryInterval(BRelTime v) {
    set(queryInterval, v, null);
  }

  /**
   * Time the last query run completed.
   */
  @Generated
  public static final Property lastQueryCompletedTimestamp = newProperty(1, BAbsTime.DEFAULT, null);

  @Generated
  public BAbsTime getLastQueryCompletedTimestamp() {
    return (BAbsTime) get(lastQueryCompletedTimestamp);
  }

  @Generated
  public void setLastQueryCompletedTimestamp(BAbsTime v) {
    set(lastQueryCompletedTimestamp, v, null);
  }

  @Override
  @Generated
  public Type getType() {
    return TYPE;
  }

  @Generated
  public static final Type TYPE = Sys.loadType(BJsonSchemaQueryFolder.class);

  public void started() {
    // For relative schemas the interval is shown as the publish interval
    BJsonSchema schema = (BJsonSchema) getParent();
    if (schema.getType().is(BRelativeJsonSchema.TYPE) || !isRunning()) {
      setDisplayName(queryInterval, BFormat.make("Publish Interval"), null);
    }
  }

  public void changed(Property property, Context cx) {
    if (isRunning() && property.equals(queryInterval)) {
      BJsonSchema parent = (BJsonSchema)getParent();
      parent.changed(property, Context.NULL);
    }
  }

  public boolean isParentLegal(BComponent component) {
    return ParentLegal.is(this, component, BJsonSchema.TYPE);
  }

  public boolean isChildLegal(BComponent child) {
    if (child instanceof BJsonSchemaQuery)
      return true;
    else
      throw new IllegalChildException(BJsonSchemaQueryFolder.TYPE.getModule().getModuleName(), "expectsChild", VALID_CHILD_NAME);
  }

  public BIcon getIcon() {
    return BIcon.std( "findInFiles.png" );
  }

  private static final Object[] VALID_CHILD_NAME = {
    BJsonSchemaQuery.class.getName()
  };
}
