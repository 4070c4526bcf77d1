package com.norderio.jsonToolkit.outbound.schema.property;

import com.tridium.util.PrefixLogUtil;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;

import java.util.Collection;
import java.util.Optional;
import java.util.logging.Level;

import javax.baja.data.BIDataValue;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Id;
import javax.baja.tag.Tag;

/**
 * This property value is sourced from a tag on a baja component. It can either query tags on the schema.base object
 * or tags on any other component on the station pointed to by the binding ord.
 *
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "binding",
    type = "BOrd",
    defaultValue = "BOrd.DEFAULT",
    facets = {
      @Facet(name = "BFacets.FIELD_EDITOR", value = "BString.make(\"jsonToolkit:SlotOrdFE\")")
    }),
  @NiagaraProperty(
    name = "tagId",
    type = "String",
    defaultValue = "n:name"),
  @NiagaraProperty(
    name = "searchParents",
    type = "boolean",
    defaultValue = "false")
})
public class BJsonSchemaTagProperty extends BJsonSchemaProperty<BIDataValue> {

  /**
   * Ord that points to the component holding the tag, resolved against schema.base.
   */
  @Generated
  public static final Property binding = newProperty(0, BOrd.DEFAULT,
    BFacets.make(BFacets.FIELD_EDITOR, BString.make("jsonToolkit:SlotOrdFE")));

  @Generated
  public BOrd getBinding() {
    return (BOrd) get(binding);
  }

  @Generated
  public void setBinding(BOrd v) {
    set(binding, v, null);
  }

  /**
   * Id of the tag to use, e.g. 'n:name'.
   */
  @Generated
  public static final Property tagId = newProperty(0, "n:name", null);

  @Generated
  public String getTagId() {
    return getString(tagId);
  }

  @Generated
  public void setTagId(String v) {
    setString(tagId, v, null);
  }

  /**
   * If enabled, walk up the tree looking for the tag in the first available parent.
   */
  @Generated
  public static final Property searchParents = newProperty(0, false, null);

  @Generated
  public boolean getSearchParents() {
    return getBoolean(searchParents);
  }

  @Generated
  public void setSearchParents(boolean v) {
    setBoolean(searchParents, v, null);
  }

  @Override
  @Generated
  public Type getType() {
    return TYPE;
  }

  @Generated
  public static final Type TYPE = Sys.loadType(BJsonSchemaTagProperty.class);

  public static BJsonSchemaTagProperty make(BOrd ord, String tagId) {
    BJsonSchemaTagProperty tagProperty = new BJsonSchemaTagProperty();
    tagProperty.setBinding(ord);
    tagProperty.setTagId(tagId);
    return tagProperty;
  }

  private static BIDataValue lookupTag(String tag, BComponent c) {
    try {
      Id id = Id.newId(tag);
      Collection<Tag> tags = c.tags().getAll();
      Optional<Tag> found = tags.stream().filter(t -> t.getId().equals(id)).findFirst();
      if (!found.isPresent()) {
          throw new BajaRuntimeException("tag: not present" + tag + " on " + c.getName());
      }

      BIDataValue v = found.get().getValue();

        if (BJsonSchemaService.log.isLoggable(Level.FINEST)) {
          BJsonSchemaService.log.finest("Found tag: " + v.toString());
        }
        return v;

      
    } catch (Exception e) {
        
        
        throw new BajaRuntimeException("Error reading tag " + tag + " from " + c.getName(), e);
    }
  }

  @Override
  public BIDataValue getJsonValue() {
    BComplex base = getSchema().getBaseObject();

    if ((getBinding() == null) || getBinding().isNull()) {
      // If the binding is null, skip the lookup altogether
      PrefixLogUtil.logWithPrefix(BJsonSchemaService.log, Level.WARNING,"Cannot function with null ord in " + getSlotPath(), this);

      return BString.DEFAULT;
    }

      try {
        BObject object = getBinding().get(base);

        if (object != null) {

          if (!object.getType().is(BComponent.TYPE)) {
            PrefixLogUtil.logWithPrefix(BJsonSchemaService.log, Level.WARNING,"Tags can only be fetched from BComponent type, not: " + object.toDebugString(), this);
          } else {
            try {
              return findTagInComponent(object.asComponent());
            } catch (BajaRuntimeException bre) {
              // Tag not on the bound component: optionally search its parents
              if (getSearchParents()) {
                return searchParents(object.asComponent());
                
              }
              PrefixLogUtil.logWithPrefix(BJsonSchemaService.log, Level.WARNING,"Fetching Tag", bre, this);
            }
          }

        }
      } catch (UnresolvedException ue) {
        getSchema().getConfig().getDebug().getMetrics().resolveError();
        PrefixLogUtil.logWithPrefix(BJsonSchemaService.log, Level.WARNING,"base:" + base.getName() + ": cannot find child tagged component: " + getBinding(), ue, this);

      }
    

    return BString.DEFAULT;
  }

  private BIDataValue searchParents(BComponent component){
   
    while (true){
       BComponent parent = (BComponent)  component.getParent();
       if (parent == null)  return BString.DEFAULT;
          try {
            return findTagInComponent(parent);
          } catch (BajaRuntimeException bre1) {
            component = parent;
          }
    }

  }

  private BIDataValue findTagInComponent(BComponent component){
    BIDataValue value = lookupTag(getTagId(), component);

    // If using escape characters is false, string tag values are unescaped
    if (!getSchema().getConfig().getUseEscapeCharacters() && value.getType().is(BString.TYPE)) {
      try {
        String unescaped = SlotPath.unescape(value.toString());
        value = BString.make(unescaped);
      } catch (Exception e) {
        if(BJsonSchemaService.log.isLoggable(Level.FINE))
          BJsonSchemaService.log.log(Level.FINE, "Could not unescape value " + value, e);
      }
    }
    return value;
  }
}
