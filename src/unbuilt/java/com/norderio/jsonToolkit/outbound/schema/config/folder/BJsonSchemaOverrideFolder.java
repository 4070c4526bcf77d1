/*
 * Runs a value through a chain of type-override children. `processOverrides` hands the current
 * value to each `BTypeOverride` child in child order, and any replacement becomes the input for
 * the next child. An override that throws is logged with the owning schema's name, and the chain
 * continues. Children of any other type are refused by throwing, and the folder may sit only under
 * a schema or its config folder.
 */
package com.norderio.jsonToolkit.outbound.schema.config.folder;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.program.BTypeOverride;
import com.norderio.jsonToolkit.util.Log;
import com.norderio.jsonToolkit.util.ParentLegal;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.IllegalChildException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

@NiagaraType
public class BJsonSchemaOverrideFolder
  extends BFolder
{
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@formatter:off*/

  //////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////

/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/
    /*@formatter:on*/

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BJsonSchemaOverrideFolder.class);

    public  BValue processOverrides(BValue value)
    {
        // Child order matters. For example, if the first override turns A into B, the second
        // receives B, not A.
        BTypeOverride to[] = getChildren(BTypeOverride.class);
        for (BTypeOverride t : to)
        {
            if (ovLog.isLoggable(Level.FINEST))
            {
                ovLog.finest("Passing " + t.getName() + " a " + value.getClass() + ' ' + value.toString());
            }

            // If an override fails, `value` keeps what the earlier overrides produced, and the
            // loop moves on to the next child.
            try
            {
                BValue result = t.override(value);
                // This is an identity test. An override signals "no change" by returning the same
                // instance, so a new but equal object still counts as a replacement.
                if (result != value)
                {
                    ovLog.fine(t.getName() + " replaced " + value + " with " + result);
                    value = result;
                }
                else
                {
                    if (ovLog.isLoggable(Level.FINEST))
                        ovLog.finest("Value not replaced " + result);
                }
            }
            catch (Exception e)
            {
                // The warning names the schema, either the parent itself or through the config folder.
                String schemaName = getParent() instanceof BJsonSchemaConfigFolder
                    ? ((BJsonSchemaConfigFolder) getParent()).getSchema().getName()
                    : getParent().getName();
                ovLog.log(Level.WARNING, schemaName + " attempting to use Type Override " + t.getName(), e);
            }
        }

        // With no override children, the input is returned unchanged.
        return value;
    }

   @Override public boolean isParentLegal(final BComponent parent)
   {
     return ParentLegal.is(this.getType(),parent.getType(),BJsonSchema.TYPE,BJsonSchemaConfigFolder.TYPE);
   }

    public static final Logger ovLog = Log.child("typeOverride");

    /**
     * This is the argument list for the `IllegalChildException` message, naming the only accepted
     * child type.
     */
    private final static Object[] VALID_CHILD_NAME =  {BTypeOverride.TYPE.getTypeName()};

    @Override
    public boolean isChildLegal(BComponent child)
    {
        // Any other child causes a logged warning and then an exception, rather than a plain false
        // return.
        if (child instanceof BTypeOverride)
            return true;

        ovLog.warning("Found child " + child.getType());
        throw new IllegalChildException(TYPE.getModule().getModuleName(), "expectsChild", VALID_CHILD_NAME);
    }

    @Override
   public BIcon getIcon()
   {
     BIcon base = super.getIcon();
     return BIcon.make(base, BIcon.make("module://icons/x16/badges/export.png"));

   }
}
