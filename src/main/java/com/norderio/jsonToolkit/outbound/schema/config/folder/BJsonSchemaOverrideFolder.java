/*
 * Runs a value through the user's BTypeOverride children in child order, returning the final
 * result. Each override receives the output of the one before it, so replacements chain. An
 * override that throws is logged with the schema's name and skipped, and the value passes on
 * unchanged to the next one. isChildLegal accepts only BTypeOverride children and throws for
 * anything else instead of returning false.
 */
package com.norderio.jsonToolkit.outbound.schema.config.folder;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.program.BTypeOverride;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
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

/**
 * User-defined instances of {@link BTypeOverride} (in this folder) are passed each
 * value in turn and may replace it with another value.
 */
@NiagaraType
public class BJsonSchemaOverrideFolder
  extends BFolder
{
///////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType( BJsonSchemaOverrideFolder.class );

///////////////////////////////////////////////////////////
// Overrides
///////////////////////////////////////////////////////////

  public BValue processOverrides( BValue value )
  {
    // Children come back in slot order, which fixes the chain order. For example, if the first
    // override turns 5 into 10 and the second turns 10 into 20, the result is 20, and the second
    // never sees 5.
    BTypeOverride[] typeOverrides = getChildren(BTypeOverride.class);
    for ( BTypeOverride typeOverride : typeOverrides )
    {
      if ( ovLog.isLoggable( Level.FINEST ) )
      {
        ovLog.finest( "Passing " + typeOverride.getName() + " a " + value.getClass() + ' ' + value.toString() );
      }

      try
      {
        BValue result = typeOverride.override( value );
        // Uses reference identity, so an override that returns a new but equal object still counts
        // as a replacement and is logged at FINE.
        if ( result != value )
        {
          ovLog.fine( typeOverride.getName() + " replaced " + value + " with " + result );
          value = result;
        }
        else
        {
          if ( ovLog.isLoggable( Level.FINEST ) )
          {
            ovLog.finest( "Value not replaced " + result );
          }
        }
      }
      catch ( Exception e )
      {
        // The failing override's effect is dropped, and value keeps whatever the earlier overrides
        // produced. The message takes the schema name by casting the parent to the config folder
        // and calling getSchema.
        ovLog.log( Level.WARNING, ((BJsonSchemaConfigFolder) getParent())
          .getSchema()
          .getName() + " attempting to use Type Override " + typeOverride.getName(), e );
      }
    }
    return value;
  }

///////////////////////////////////////////////////////////
// Parent and children
///////////////////////////////////////////////////////////

  @Override
  public boolean isParentLegal( BComponent parent )
  {
    return ParentLegal.is( getType(), parent.getType(), BJsonSchema.TYPE, BJsonSchemaConfigFolder.TYPE );
  }

  @Override
  public boolean isChildLegal( BComponent child )
  {
    if ( child instanceof BTypeOverride )
    {
      return true;
    }
    ovLog.warning( "Found child " + child.getType() );
    // Throws instead of returning false, after logging the rejected child's type. The exception
    // carries this module's name, the key expectsChild and the accepted type name as its argument.
    throw new IllegalChildException( TYPE.getModule().getModuleName(), "expectsChild", VALID_CHILD_NAME );
  }

///////////////////////////////////////////////////////////
// Icon
///////////////////////////////////////////////////////////

  @Override
  public BIcon getIcon()
  {
    BIcon base = super.getIcon();
    return BIcon.make(base, BIcon.make("module://icons/x16/badges/export.png"));
  }

///////////////////////////////////////////////////////////
// Fields
///////////////////////////////////////////////////////////

  public static final Logger ovLog = BJsonSchemaService.childLogger( "typeOverride" );
  /**
   * Holds the accepted child type name, which isChildLegal passes as the argument for the
   * expectsChild message.
   */
  private static final Object[] VALID_CHILD_NAME = {
    BTypeOverride.TYPE.getTypeName()
  };
}
