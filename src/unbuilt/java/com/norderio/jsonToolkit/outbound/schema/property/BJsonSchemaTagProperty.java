package com.norderio.jsonToolkit.outbound.schema.property;

import com.norderio.jsonToolkit.util.Log;

import java.util.Collection;
import java.util.Optional;
import java.util.logging.Level;

import javax.baja.data.BIDataValue;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.Facet;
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
 * Represents a JSON key/value property on the schema.
 * A single tag within a <code>BComponent</code>.
 *
 * @see BJsonSchemaProperty
 */
@NiagaraType

@NiagaraProperties({
        // By default the "n:name" tag is read from the bound component itself, and parents are not
        // searched.
        @NiagaraProperty(name = "binding",
                         type = "baja:Ord",
                         defaultValue = "BOrd.DEFAULT",
                         facets = @Facet(name = "BFacets.FIELD_EDITOR",
                                         value = "BString.make(\"jsonToolkit:SlotOrdFE\")")),
        @NiagaraProperty(name = "tagId", type = "String", defaultValue = "n:name"),
        @NiagaraProperty(name = "searchParents", type = "boolean", defaultValue = "false")
})
public class BJsonSchemaTagProperty
        extends BJsonSchemaProperty<BIDataValue> {

    /* ----------------------------------------------------------------
     * Property "binding"
     * ---------------------------------------------------------------- */

    /**
     * Slot for the {@code binding} property.
     *
     * @see #getBinding
     * @see #setBinding
     */
    public static final Property binding = newProperty(0, BOrd.DEFAULT, BFacets.make("fieldEditor", BString.make("jsonToolkit:SlotOrdFE")));

    public BOrd getBinding() {
        return (BOrd) get(binding);
    }

    public void setBinding(BOrd v) {
        set(binding, v, null);
    }

    /* ----------------------------------------------------------------
     * Property "tagId"
     * ---------------------------------------------------------------- */

    /**
     * Slot for the {@code tagId} property.
     *
     * @see #getTagId
     * @see #setTagId
     */
    public static final Property tagId = newProperty(0, "n:name", null);

    public String getTagId() {
        return getString(tagId);
    }

    public void setTagId(String v) {
        setString(tagId, v, null);
    }

    /* ----------------------------------------------------------------
     * Property "searchParents"
     * ---------------------------------------------------------------- */

    /**
     * Slot for the {@code searchParents} property.
     *
     * @see #getSearchParents
     * @see #setSearchParents
     */
    public static final Property searchParents = newProperty(0, false, null);

    public boolean getSearchParents() {
        return getBoolean(searchParents);
    }

    public void setSearchParents(boolean v) {
        setBoolean(searchParents, v, null);
    }


    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BJsonSchemaTagProperty.class);

    /**
     * Factory method with parameters.
     */
    public static BJsonSchemaTagProperty make(BOrd ord, String tagId) {
        BJsonSchemaTagProperty tagProperty = new BJsonSchemaTagProperty();
        tagProperty.setBinding(ord);
        tagProperty.setTagId(tagId);

        return tagProperty;
    }

    /**
     * Resolve the tag value from the component. Throws if the tag is not found or cannot be read.
     * @param tag tag id
     * @param c component to look up tags from.
     * @return a BValue corresponding to the tag.
     */
    private static BIDataValue lookupTag(String tag,  BComponent c) {
        try {
            // A bad id string is caught below and rethrown as BajaRuntimeException, the same as a
            // missing tag. Either case can therefore trigger the parent search.
            Id id = Id.newId(tag);

            Collection<Tag> tags = c.tags().getAll();
            // Ids are compared with Id.equals, not with the case-insensitive upper-case matching
            // used by BJsonSchemaTagList.
            Optional<Tag> found = tags.stream().filter(t -> t.getId().equals(id)).findFirst();
            if (!found.isPresent()) throw new BajaRuntimeException("tag: not present" + tag + " on " + c.getName());
            BIDataValue v= found.get().getValue();
            if (Log.log.isLoggable(Level.FINEST))
                Log.log.finest("Found tag: " + v.toString());
            return v;
        } catch (Exception e) {
            // The "not present" exception thrown above is also caught here and wrapped a second
            // time.
            throw new BajaRuntimeException("Error reading tag " + tag +" from " +  c.getName(), e);
        }
    }

    /**
     * Returns tags value from object specified by the binding.
     * If there's problem looking up value then, log the warning and return BString.DEFAULT
     * @return a BValue from tags.
     */
    @Override
    public BIDataValue getJsonValue() {
        BComplex base = getSchema().getBaseObject();

        if(getBinding() != null && ! getBinding().isNull())
        {
            try {
                // The binding is resolved relative to the schema's base object. A null result
                // skips straight to the default value without a warning.
                BObject object = getBinding().get(base);
                if(object != null)
                {
                    // Tags exist only on components, so other resolved objects are logged and give
                    // BString.DEFAULT.
                    if(!object.getType().is(BComponent.TYPE))
                        Log.log.warning(getSchema()  + ": Tags can only be fetched from BComponent type, not: "+ object.toDebugString());
                    else {

                        try {
                            return findTagInComponent(object.asComponent());

                        } catch ( BajaRuntimeException bre) {
                            // Parents are searched only after the bound component itself fails.
                            // Any BajaRuntimeException starts the search, including one caused by
                            // an unparsable tag id.
                            if (getSearchParents())
                                return searchParents(object.asComponent());
                            else{
                                Log.log.log(Level.WARNING, getSchema() + ": Fetching Tag", bre);

                            }
                        }

                    }
                }

            } catch ( UnresolvedException ue) {
                // Unresolved bindings are counted in the debug metrics. The other failure paths
                // here only log.
                this.getSchema().getConfig().getDebug().getMetrics().resolveError();
                Log.log.log(Level.WARNING, getSchema() + ": base:" + base.getName() + ": cannot find child tagged component: " + getBinding() , ue);
            }
        }
        else
        {
            Log.log.warning(getSchema().getName() + ": Cannot function with null ord in " + this.getSlotPath() );
        }
        // Every failure path that does not search parents ends here.
        return BString.DEFAULT;
    }

    /**
     * Search tags among parents of a component.
     * @param component non null component
     * @return the tag value of the nearest parent having it, or BString.DEFAULT when no parent has it
     */
    private BIDataValue searchParents(BComponent component) {
        while(true)
        {
            // The walk goes upward until getParent yields null, and each parent is cast to
            // BComponent. The nearest ancestor that has the tag wins.
            BComponent parent = (BComponent)  component.getParent();
            if (null == parent)
                break;
            try {
                // A match found on a parent goes through the same unescape step as a match on the
                // bound component.
                return findTagInComponent(parent);
            } catch (BajaRuntimeException bre) {
                //still searching
                component = parent;
            }
        }

        return BString.DEFAULT;
    }

    /**
     * Looks up tag in component
     * @param component component to look up the component from
     * @return non null tag found {@link BIDataValue}
     */
    private BIDataValue findTagInComponent(BComponent component)
    {
        BIDataValue value =  lookupTag(getTagId(), component);
        // When output does not use escape characters, string tag values are decoded from slot path
        // escaping first, because the writer escapes them again during serialization. For example,
        // "a$20b" becomes "a b".
        if(!getSchema().getConfig().getUseEscapeCharacters())
        {
            //escape characters should be unescaped because they will be escaped during serialization
            if(value.getType().is(BString.TYPE))
            {
                // If decoding fails, the original value is kept, and the failure is logged only at
                // FINE.
                try {
                    String unescaped = SlotPath.unescape(value.toString());
                    value = BString.make(unescaped);
                } catch (Exception e) {
                    if (Log.log.isLoggable(Level.FINE))
                        Log.log.log(Level.FINE, "Could not unescape value " +value, e);
                }
            }

        }
        return value;
    }


}
