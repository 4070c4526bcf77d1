package com.norderio.jsonToolkit.outbound.schema.property;

import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;
import com.norderio.jsonToolkit.util.Log;

import java.util.logging.Level;

import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Resolves the binding and returns a facet value of the specified component.
 *
 * @see BJsonSchemaProperty
 */
@NiagaraType

@NiagaraProperties({
        @NiagaraProperty(name = "ord",
                         type = "baja:Ord",
                         defaultValue = "BOrd.DEFAULT",
                         facets = @Facet(name = "BFacets.FIELD_EDITOR",
                                         value = "BString.make(\"jsonToolkit:SlotOrdFE\")")),
        @NiagaraProperty(name = "facetKey", type = "String",
                         defaultValue = "units"
        )
})
public class BJsonSchemaFacetProperty
        extends BJsonSchemaProperty<BObject> {

    /* ----------------------------------------------------------------
     * Property "ord"
     * ---------------------------------------------------------------- */

    /**
     * Slot for the {@code ord} property.
     *
     * @see #getOrd
     * @see #setOrd
     */
    public static final Property ord = newProperty(0, BOrd.DEFAULT, BFacets.make("fieldEditor", BString.make("jsonToolkit:SlotOrdFE")));

    public BOrd getOrd() {
        return (BOrd) get(ord);
    }

    public void setOrd(BOrd v) {
        set(ord, v, null);
    }

    /* ----------------------------------------------------------------
     * Property "facetKey"
     * ---------------------------------------------------------------- */

    /**
     * Slot for the {@code facetKey} property.
     *
     * @see #getFacetKey
     * @see #setFacetKey
     */
    public static final Property facetKey = newProperty(0, "units", null);

    public String getFacetKey() {
        return getString(facetKey);
    }

    public void setFacetKey(String v) {
        setString(facetKey, v, null);
    }


    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BJsonSchemaFacetProperty.class);

    /**
     * Factory method with parameters.
     */
    public static BJsonSchemaFacetProperty make(BOrd ord, String facetKey) {
        // The facet key is stored as given; it is only looked up when getJsonValue runs.
        BJsonSchemaFacetProperty facetProperty = new BJsonSchemaFacetProperty();
        facetProperty.setOrd(ord);
        facetProperty.setFacetKey(facetKey);
        return facetProperty;
    }

    /**
     * Locate the facets and look up the value.
     * @param facetKey key from Facets.
     * @param target target object to look up facets from.
     * @return facet value
     */
    private BObject lookupFacet(String facetKey, BValue target) {

        // A null result is not fatal: it is logged, the try block is skipped and BString.DEFAULT
        // is returned.
        BFacets foundFacets = JsonSchemaUtil.getFacetsForTarget(target);

        if (foundFacets == null)
            Log.log.warning(String.format("Json schema [%s] Cannot fetch facets from object [%s]", this.getSchema().getName(), target.toDebugString()));

        try {
            if (foundFacets != null)
            {
                BObject facet = foundFacets.getFacet(facetKey);
                if (Log.log.isLoggable(Level.FINE)) Log.log.fine("Found facet " + facet);
                if (facet != null) return facet;
            }
        } catch ( Exception e) {
            // Both branches log at WARNING, but the stack trace is attached only when FINE logging
            // is enabled.
            if (Log.log.isLoggable(Level.FINE)) Log.log.log(Level.WARNING, "Error reading facets from " + target.toDebugString(), e);
            else Log.log.log(Level.WARNING,  "Error reading facets " +  target.toDebugString());

        }
        // Missing facets and read errors both end here, so the caller cannot tell them apart from
        // a facet that really holds BString.DEFAULT.
        return BString.DEFAULT;
    }

    /**
     * Returns facets from the target component.
     * If there's problem looking up value then, log the warning and return default {@code BString.DEFAULT}
     * @return a BValue from facets.
     */
    @Override
    public BObject getJsonValue() {
        BComplex base = getSchema().getBaseObject();

        // A null ord and an ord whose isNull() is true are both rejected here, and both end in
        // BString.DEFAULT after a warning.
        if(getOrd() != null && !getOrd().isNull())
        {
            try
            {
                // The ord is resolved relative to the schema's base object. Only
                // UnresolvedException is handled below, so any other exception from resolving or
                // from the BValue cast reaches the caller.
                BValue target = (BValue) getOrd().get(base);
                return lookupFacet(getFacetKey(), target);
            }
            catch (UnresolvedException ue)
            {
                // A binding that cannot be resolved is logged with its cause and falls through to
                // the default value.
                Log.log.log(Level.WARNING, getSchema() + ": base:" + base.getName() + ": cannot find child component with facets: " + getOrd() , ue);
            }
        }
        else
        {
            Log.log.warning(String.format("Json schema: [%s] cannot function with null ord in [%s]", getSchema().getName(), this.getName() ));
        }
        return BString.DEFAULT;

    }



}
