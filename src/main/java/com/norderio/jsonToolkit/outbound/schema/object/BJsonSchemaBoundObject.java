package com.norderio.jsonToolkit.outbound.schema.object;

import com.tridium.json.JSONWriter;
import com.norderio.jsonToolkit.outbound.schema.BIJsonObject;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaBoundSlotsContainer;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaPropertyNameSource;
import com.norderio.jsonToolkit.outbound.schema.support.BSchemaEvent;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaNameUtil;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Object schema member with binding to a BOrd. This allows an object schema to be created in
 * the station from a BOrd binding.
 */
@NiagaraType
@NiagaraProperty(
  name = "jsonSlotNameSource",
  type = "BJsonSchemaPropertyNameSource",
  defaultValue = "BJsonSchemaPropertyNameSource.displayName"
)
public class BJsonSchemaBoundObject
  extends BJsonSchemaBoundSlotsContainer
  implements BIJsonObject
{
  public static BJsonSchemaBoundObject make(BOrd ord)
  {
    BJsonSchemaBoundObject o = new BJsonSchemaBoundObject();
    o.setBinding(ord);
    return o;
  }

  @Override
  public void started()
  {
    super.started();
    if (!getSchema().isRelative() && getSchema().getEnabled())
    {
      updatePropertyJsonNames();
    }
  }

  @Override
  public void changed(Property property, Context context)
  {
    super.changed(property, context);
    if (!isRunning())
    {
      return;
    }
    if (property.equals(jsonSlotNameSource)
      || property.equals(binding)
      || property.equals(slotsToInclude)
      || property.equals(slotList))
    {
      if (!getSchema().isRelative())
      {
        updatePropertyJsonNames();
      }
    }
  }

  @Override
  public void populateObjectContent(JSONWriter json)
  {
    // Resolve the binding once here rather than once per property.
    BComplex resolvedTarget = getTarget();
    List<String> propNames = getPropertiesToIncludeInJson(resolvedTarget);
    if (jsonPropertyNames == null)
    {
      updatePropertyJsonNames(resolvedTarget);
    }
    propNames.forEach(propName -> {
      String jsonName = jsonPropertyNames.computeIfAbsent(propName, name -> getPropertyJsonName(name, resolvedTarget));
      json.key(jsonName)
        .value(jsonTypedSlotValue(propName, resolvedTarget));
    });
  }

  @Override
  protected void onSchemaEvent(BSchemaEvent event)
  {
    super.onSchemaEvent(event);
    if (event.getOrdinal() == 0 || event.getOrdinal() == 1)
    {
      updatePropertyJsonNames();
    }
  }

  private String getPropertyJsonName(String propName, BComplex target)
  {
    String name = "";
    BComplex resolvedTarget = target == null ? getTarget() : target;
    Property prop = resolvedTarget.getProperty(propName);
    if (prop == null)
    {
      JsonSchemaUtil.logger.warning(String.format(
        "Unknown property %s in object %s when parsing json schema " + getSchema().getName(),
        propName,
        resolvedTarget.getName()
      ));
      return name;
    }
    switch (getJsonSlotNameSource().getOrdinal())
    {
      case 0:
        name = resolvedTarget.getDisplayName(prop, null);
        break;
      case 1:
        name = prop.getName();
        break;
    }
    return JsonSchemaNameUtil.applyNamingRules(this, name);
  }

  private void updatePropertyJsonNames()
  {
    updatePropertyJsonNames(null);
  }

  private void updatePropertyJsonNames(BComplex target)
  {
    if (JsonSchemaUtil.logger.isLoggable(Level.FINEST))
    {
      JsonSchemaUtil.logger.finest("updatePropertyJsonNames " + getName());
    }
    jsonPropertyNames = new LinkedHashMap<>();
    BComplex resolvedTarget = target == null ? getTarget() : target;
    List<String> propNames = getPropertiesToIncludeInJson(resolvedTarget);
    propNames.forEach(propName -> jsonPropertyNames.put(propName, getPropertyJsonName(propName, resolvedTarget)));
    clearCache();
  }

  //region Property "jsonSlotNameSource"

  /**
   * Slot for the {@code jsonSlotNameSource} property.
   *
   * @see #getJsonSlotNameSource
   * @see #setJsonSlotNameSource
   */
  @Generated
  public static final Property jsonSlotNameSource = newProperty(
    0,
    BJsonSchemaPropertyNameSource.displayName,
    null
  );
  /**
   * Get the {@code jsonSlotNameSource} property.
   *
   * @see #jsonSlotNameSource
   */
  @Generated
  public BJsonSchemaPropertyNameSource getJsonSlotNameSource()
  {
    return (BJsonSchemaPropertyNameSource) get(jsonSlotNameSource);
  }
  /**
   * Set the {@code jsonSlotNameSource} property.
   *
   * @see #jsonSlotNameSource
   */
  @Generated
  public void setJsonSlotNameSource(BJsonSchemaPropertyNameSource v)
  {
    set(jsonSlotNameSource, v, null);
  }
  //endregion Property "jsonSlotNameSource"

  //region Type

  @Generated
  @Override
  public Type getType()
  {
    return TYPE;
  }

  @Generated
  public static final Type TYPE = Sys.loadType(BJsonSchemaBoundObject.class);
  //endregion Type

  //region Fields
  private Map<String, String> jsonPropertyNames;
  //endregion Fields
}
