package com.norderio.jsonToolkit.outbound.schema;

import com.norderio.jsonToolkit.outbound.schema.postprocess.BIPostProcessor;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
import com.norderio.jsonToolkit.outbound.schema.support.BSchemaEvent;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaConfigException;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;
import com.norderio.jsonToolkit.util.ParentLegal;

import java.util.Date;
import java.util.logging.Level;

import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

/**
 *  BJsonSchemaMember
 *
 */
////////////////////////////////////////////////////////////////
//Action
////////////////////////////////////////////////////////////////

@NiagaraType
@NiagaraAction(
  name="handleSchemaEvent",
  parameterType="BSchemaEvent",
  defaultValue="BSchemaEvent.DEFAULT",
  flags = 2068
)

public abstract class BJsonSchemaMember
  extends BComponent
  implements BIJsonSchemaMember
{
  //region type

  @Override
  @Generated
  public Type getType()
  {
    return TYPE;
  }

  @Generated
  public static final Type TYPE = Sys.loadType(BJsonSchemaMember.class);

  //endregion

  public void started()
  {
    if( isRunning() && 0 == getLinks( handleSchemaEvent ).length ) linkTo( getSchema(), BJsonSchema.schemaModified, handleSchemaEvent );
  }

  public void changed( Property property, Context context )
  {
    if( isRunning() && "displayNames".equals(property.getName()) ) getSchema().fireSchemaModified( BSchemaEvent.displayNameChanged );
  }

  public void added( Property property, Context context )
  {
    super.added( property, context );
    if( "displayNames".equals(property.getName()) ) getSchema().fireSchemaModified( BSchemaEvent.displayNameChanged );
  }

  public boolean isChildLegal( BComponent child ) {
    return child instanceof BIJsonSchemaMember && !( this instanceof BIJsonProperty );
  }

  public boolean isParentLegal( BComponent parent ) {
    return ParentLegal.is( getType(), parent.getType(), BJsonSchema.TYPE, TYPE );
  }

  public BIcon getIcon(){ return BIcon.std( "braces.png" ); }

  public IFuture post( Action action, BValue argument, Context cx )
  {
    if (isRunning())
    {
      return BJsonSchemaService.post( this, action, argument, cx );
    }
    else
    {
      return null;
    }
  }


  public void renamed( Property property, String oldName, Context context )
  {
    if( property.getType().is( BIJsonSchemaMember.TYPE ))
    {
      getSchema().fireSchemaModified( BSchemaEvent.nameChanged );
    }
  }

  /**
   * Generate the schema path for this - for debug
   *
   * @return e.g. root/folder/info
   */
  public String getSchemaPath()
  {
    return getSchemaPath( null );
  }

  private String getSchemaPath( String pathAlreadyCreated )
  {
    if ( !isRunning() )
    {
      return "unmounted";
    }
    else if ( this instanceof BJsonSchema )
    {
      return getName() + ( pathAlreadyCreated == null ? "" : '/' + pathAlreadyCreated );
    }
    else if ( getParent() instanceof BJsonSchemaMember )
    {
      return ( ( BJsonSchemaMember ) getParent() ).
          getSchemaPath( getName() + ( pathAlreadyCreated == null ? "" : '/' + pathAlreadyCreated ) );
    }
    else
    {
      throw new JsonSchemaConfigException( getParent().getType() + " should not be parent of: " + getType() );
    }
  }

  //region Schema events

  /**
   * Keeps track of when last schema event was processed.
   */
  private Date lastSchemaEventTime = new Date(  );

  /**
   * recurse through all postProcessors, invoking with the exception
   * @param e -
   */
  void postProcessors(Exception e)
  {
    postProcessors(this, e);
  }

  void postProcessors( BComponent component, Exception e )
  {
    BIPostProcessor[] postProcessors = component.getChildren( BIPostProcessor.class );
    for ( BIPostProcessor postProcessor : postProcessors )
    {
      postProcessor.postProcess( getSchema(), e);
    }
    BComponent[] children = component.getChildComponents();
    for ( BComponent child : children )
    {
      postProcessors( child , e );
    }
  }

  public BJsonSchema getSchema()
  {
    if (mySchema != null)
    {
      return mySchema;
    }
    else if (this instanceof BJsonSchema)
    {
      mySchema = (BJsonSchema) this;
    }
    else if ( getParent() instanceof BIJsonSchemaMember )
    {
      mySchema = ( ( BIJsonSchemaMember ) getParent() ).getSchema();
    }

    if (mySchema != null)
    {
      return mySchema;
    }
    else
    {
      throw new JsonSchemaConfigException( getParent().getType() + " should not be parent of: " + getType() );
    }
  }

  ////////////////////////////////////////////////////////////////
  // Action - handleSchemaEvent
  ////////////////////////////////////////////////////////////////

  @Generated
  public static final Action handleSchemaEvent = newAction(2068, BSchemaEvent.DEFAULT, null);

  @Generated
  public void handleSchemaEvent(BSchemaEvent schemaEvent)
  {
    invoke(handleSchemaEvent, schemaEvent, null);
  }

  //region subclass contract

  /**
   * Schema name, for use in event logging
   * @return - the schema's name
   */
  public String schemaName()
  {
    return getSchema().getName();
  }

  //endregion

//endregion



  public Date getLastSchemaEventTime()
  {
    return lastSchemaEventTime;
  }

  //region Sync Schema events
  public void doHandleSchemaEvent( BSchemaEvent schemaEvent )
  {
    onSchemaEvent( schemaEvent );
  }

  /**
   * Run the given schema event synchronously across all members within this framework member
   */
  public void synchronousSchemaEvent( BSchemaEvent schemaEvent )
  {
    BJsonSchemaMember[] children = getChildren( BJsonSchemaMember.class );

    for ( BJsonSchemaMember child : children )
    {
      child.onSchemaEvent( schemaEvent );
      child.synchronousSchemaEvent( schemaEvent );
    }
  }
  //endregion


  void onSchemaEvent( BSchemaEvent schemaEvent )
  {
    if ( JsonSchemaUtil.logger.isLoggable( Level.FINE ))
    {
      JsonSchemaUtil.logger.fine( String.format( "%s: %s processing schema event %s", getSchema().getName(), getName(), schemaEvent.getTag() ) );
    }
    lastSchemaEventTime = new Date(  );
  }



  private BJsonSchema mySchema;


}
