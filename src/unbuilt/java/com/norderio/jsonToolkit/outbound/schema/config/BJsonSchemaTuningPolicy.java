/*
 * A driver tuning policy that may sit only under a JSON schema config folder. It adds an
 * `updateStrategy` property (default `cov`) and overrides the inherited `writeOnEnabled`,
 * `writeOnUp` and `staleTime` defaults and flags. While the component is running, a change to
 * `updateStrategy` is forwarded to the owning schema, which is reached through the parent config
 * folder.
 */
package com.norderio.jsonToolkit.outbound.schema.config;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.config.folder.BJsonSchemaConfigFolder;
import com.norderio.jsonToolkit.util.ParentLegal;

import javax.baja.driver.point.BTuningPolicy;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
                       @NiagaraProperty(
                         name = "updateStrategy",
                         type = "jsonToolkit:JsonSchemaUpdateStrategy",
                         defaultValue = "BJsonSchemaUpdateStrategy.cov"),
                       @NiagaraProperty(
                         name = "writeOnEnabled",
                         type = "boolean",
                         defaultValue = "false",
                         flags = 1,
                         override = true),
                       @NiagaraProperty(
                         name = "writeOnUp",
                         type = "boolean",
                         defaultValue = "false",
                         flags = 4,
                         override = true),
                       @NiagaraProperty(
                         name = "staleTime",
                         type = "baja:RelTime",
                         defaultValue = "BRelTime.DEFAULT",
                         flags = 4,
                         override = true),
                                    })
public class BJsonSchemaTuningPolicy extends BTuningPolicy
{


    // The tuning policy itself holds this value. It has no slot flags, and it is the only property
    // whose change `changed()` passes on to the schema.
    public static final Property updateStrategy = newProperty(0, BJsonSchemaUpdateStrategy.cov, null);

    public BJsonSchemaUpdateStrategy getUpdateStrategy() { return (BJsonSchemaUpdateStrategy)get(updateStrategy); }

    public void setUpdateStrategy(BJsonSchemaUpdateStrategy v) { set(updateStrategy, v, null); }

    // These three override inherited `BTuningPolicy` slots, so their flags and defaults must match
    // the annotation above. The flag values are 1, 4 and 4, and both write options default to
    // false.
    public static final Property writeOnEnabled = newProperty(1, false, null);
    public static final Property writeOnUp = newProperty(4, false, null);
    public static final Property staleTime = newProperty(4, BRelTime.DEFAULT, null);
    /*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BJsonSchemaTuningPolicy.class);


    public void changed(final Property property, final Context context)
    {
        // Changes that arrive before the component is running are ignored, so the parent casts in
        // `getSchema()` are not tried on an incomplete tree.
        if (!isRunning())
            return;

        if (property.equals(updateStrategy))
        {
            // The schema receives this policy's own `updateStrategy` slot, not one of its own
            // slots, and the caller's context is replaced with `Context.NULL`.
            getSchema().changed(property, Context.NULL);
        }

    }

    public BJsonSchema getSchema()
    {
        // This works only when the parent is a `BJsonSchemaConfigFolder`, which `isParentLegal` is
        // there to keep true.
        return (BJsonSchema) ((BJsonSchemaConfigFolder) (getParent())).getSchema();
    }

    @Override public boolean isParentLegal(final BComponent parent)
    {
        // The check is delegated to `ParentLegal`, with the config folder type as the accepted
        // parent type.
        return ParentLegal.is(this, parent, BJsonSchemaConfigFolder.TYPE);
    }

}
