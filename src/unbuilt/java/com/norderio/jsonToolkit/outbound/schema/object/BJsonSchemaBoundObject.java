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
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An object is a component within the schema tree whose bound target's properties are written as JSON values.
 */
@NiagaraType
@NiagaraProperty(
  name = "jsonSlotNameSource",
  type = "jsonToolkit:JsonSchemaPropertyNameSource",
  defaultValue = "BJsonSchemaPropertyNameSource.displayName"
)
public class BJsonSchemaBoundObject
  extends BJsonSchemaBoundSlotsContainer
  implements BIJsonObject
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public static final Property jsonSlotNameSource = newProperty(0, BJsonSchemaPropertyNameSource.displayName, null);

  /**
   * Chooses whether each JSON key comes from the target property's display name or its slot name.
   */
  public BJsonSchemaPropertyNameSource getJsonSlotNameSource() { return (BJsonSchemaPropertyNameSource)get(jsonSlotNameSource); }

  public void setJsonSlotNameSource(BJsonSchemaPropertyNameSource v) { set(jsonSlotNameSource, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonSchemaBoundObject.class);

////////////////////////////////////////////////////////////////
// CreatObject
////////////////////////////////////////////////////////////////
  /**
   * Create a Object with the specified binding.
   */
  public static BJsonSchemaBoundObject make(BOrd ord)
  {
    BJsonSchemaBoundObject boundObject = new BJsonSchemaBoundObject();
    boundObject.setBinding(ord);
    return boundObject;
  }

////////////////////////////////////////////////////////////////
// @Override section
////////////////////////////////////////////////////////////////
  /** Override to update json property names. */
  @Override
  public void started() {
    super.started();
    // Relative schemas skip this and rebuild the name cache from onSchemaEvent instead. Disabled
    // schemas leave the cache null until first output.
    if (!getSchema().isRelative() && getSchema().getEnabled()) {
      updatePropertyJsonNames();
    }
  }

  /** Override to update json property names. */
  @Override
  public void changed(Property property, Context context)
  {
    super.changed(property, context);
    // Changes made before start are ignored, because started() builds the cache anyway.
    if(!isRunning()) return;
    // These four properties decide which target properties are written or how their keys are
    // named, so any of them invalidates the cache.
    if(property.equals(jsonSlotNameSource) || property.equals(binding) || property.equals(slotsToInclude) || property.equals(slotList)) {
      if(!getSchema().isRelative()) {
        updatePropertyJsonNames();
      }
    }
  }

////////////////////////////////////////////////////////////////
// BJsonSchemaBound Implementation
////////////////////////////////////////////////////////////////

  /**
   * Add each included property of the resolved target to the JSON, keyed by its cached json name.
   */
  @Override
  public void populateObjectContent(JSONWriter json)
  {
    final BComplex resolvedTarget = getTarget();
    final List<String> propNames = getPropertiesToIncludeInJson(resolvedTarget);
    // The cache is null until first built. Building it here against the already resolved target
    // avoids resolving the binding twice.
    if(jsonPropertyNames == null) {
      updatePropertyJsonNames(resolvedTarget);
    }
    propNames.forEach(propName -> {
      // A property that is included but absent from the cache gets its name computed now and kept
      // for later writes.
      final String jsonName = jsonPropertyNames.computeIfAbsent(propName, (name) -> getPropertyJsonName(name, resolvedTarget));
      json.key(jsonName)
        .value(jsonTypedSlotValue(propName, resolvedTarget));
    });
  }

////////////////////////////////////////////////////////////////
// Support
////////////////////////////////////////////////////////////////

  /** Override if relative, reset cache when base item changes. */
  @Override
  protected void onSchemaEvent(BSchemaEvent event) {
    super.onSchemaEvent(event);
    // Only event ordinal 0 rebuilds the names. Other events leave the cache as it is.
    if(event.getOrdinal() == 0) {
      updatePropertyJsonNames();
    }
  }

  /**
   * Return object name for JSON, based on slot name source.
   * @param propName property to find the property json name for.
   * @param target can be null.
   * @return json name.
   */
  private String getPropertyJsonName(String propName, BComplex target) {
    String name = "";
    // A null target means the target is resolved again from the binding.
    final BComplex resolvedTarget = target == null ? getTarget() : target;
    final Property prop = resolvedTarget.getProperty(propName);
    // An unknown property logs a warning and yields an empty name, without naming rules applied.
    if(prop == null) {
      JsonSchemaUtil.logger.warning(String.format("Unknown property %s in object %s when parsing json schema " + getSchema().getName(), propName, resolvedTarget.getName()));
      return name;
    }
    // Case 0 uses the target's display name for the property and case 1 its slot name. Any other
    // ordinal leaves the name empty before naming rules apply.
    switch(getJsonSlotNameSource().getOrdinal()) {
      case 0:
        name = resolvedTarget.getDisplayName(prop, null);
        break;
      case 1:
        name = prop.getName();
        break;
    }
    return JsonSchemaNameUtil.applyNamingRules(this, name);
  }

  /** Update cache of property names. */
  private void updatePropertyJsonNames() {
     updatePropertyJsonNames(null);
  }

  /**
   * Update cache of property names.
   * Optimized method, to pass target which slots are accessed against.
   * @param target if null will retrieve from binding.
   */
  private void updatePropertyJsonNames(BComplex target) {
    if(JsonSchemaUtil.logger.isLoggable(Level.FINEST)) {
      JsonSchemaUtil.logger.finest("updatePropertyJsonNames " + getName());
    }
    // A new LinkedHashMap replaces the old one rather than being cleared, and it keeps keys in the
    // order of the included properties.
    jsonPropertyNames = new LinkedHashMap<>();
    final BComplex resolvedTarget = target == null ? getTarget() : target;
    final List<String> propNames = getPropertiesToIncludeInJson(resolvedTarget);
    propNames.forEach(propName -> {
      String s = jsonPropertyNames.put(propName, getPropertyJsonName(propName, resolvedTarget));
    });
    clearCache();
  }

  /**
   * Maps slot name to JSON key. It stays null until the first rebuild.
   */
  private Map<String, String> jsonPropertyNames;
}
