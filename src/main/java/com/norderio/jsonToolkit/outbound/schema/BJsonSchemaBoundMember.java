package com.norderio.jsonToolkit.outbound.schema;

import com.tridium.util.PrefixLogUtil;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaNameSource;
import com.norderio.jsonToolkit.outbound.schema.relative.BRelativeJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.subscription.SchemaBoundMemberSubscriber;
import com.norderio.jsonToolkit.outbound.schema.subscription.Subscription;
import com.norderio.jsonToolkit.outbound.schema.subscription.SubscriptionFactory;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
import com.norderio.jsonToolkit.outbound.schema.support.BSchemaEvent;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaNameUtil;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaSecurity;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  BJsonSchemaBoundMember
 *
 */
////////////////////////////////////////////////////////////////
//Property
////////////////////////////////////////////////////////////////

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "binding",
    type = "BOrd",
    defaultValue = "BOrd.DEFAULT",
    facets = {@Facet("BFacets.make(BFacets.FIELD_EDITOR, BString.make(\"jsonToolkit:SlotOrdFE\"))"), @Facet("BFacets.make(BFacets.UX_FIELD_EDITOR, BString.make(\"jsonToolkit:SlotOrdEditor\"))")}),
  @NiagaraProperty(
    name = "jsonName",
    type = "String",
    defaultValue = "BString.DEFAULT",
    flags = 9
  ),
  @NiagaraProperty(
    name = "jsonNameSource",
    type = "BJsonSchemaNameSource",
      defaultValue = "BJsonSchemaNameSource.displayName"
  )
})

public abstract class BJsonSchemaBoundMember extends BJsonSchemaMember {


  public void started() {
    super.started();
    if (getSchema().isRelative())
    {
      // if we are relative, then we aren't bound directly
      setFlags(jsonName, getFlags(jsonName) | 4);
    }
    else if (isRunning() && getSchema().getEnabled())
    {
      updateJsonName();
      setupSubscriptions();
    }
  }

  public void stopped() throws Exception {
    super.stopped();
    endSubscriptions();
  }

  public void changed(Property property, Context context) {
    if (!isRunning())
    {
      return;
    }

    BJsonSchema schema = getSchema();
    if((property.equals(jsonNameSource) || property.equals(binding)) && !schema.isRelative())
    {
      updateJsonName();
    }
    if (property.equals(binding))
    {
      if (schema.isRelative())
      {
        ( ( BRelativeJsonSchema ) schema.as( BRelativeJsonSchema.class ) ).unregister( this );
      }
      else
      {
        setupSubscriptions();
      }
    }
  }

  //region Engine Callbacks

  ////////////////////////////////////////////////////////////////
  //BIcon
  ////////////////////////////////////////////////////////////////
  public BIcon getIcon()  { return BIcon.std("bracesAsterisk.png"); }

  protected void updateJsonName()
  {
    String jsonName = JsonSchemaNameUtil.getJsonName(this);
    setJsonName( jsonName );
    clearCache();
  }

  //endregion



  ////////////////////////////////////////////////////////////////
  //Property getter/setter
  ////////////////////////////////////////////////////////////////

  //region Properties

  /**
   * Slot path binding to the target component
   */
  @Generated
  public static final Property binding = newProperty(0, BOrd.DEFAULT,
      BFacets.make(BFacets.make(BFacets.FIELD_EDITOR, BString.make("jsonToolkit:SlotOrdFE")),
      BFacets.make(BFacets.UX_FIELD_EDITOR, BString.make("jsonToolkit:SlotOrdEditor"))));

  @Generated
  public BOrd getBinding()
  {
    return (BOrd) get(binding);
  }

  @Generated
  public void setBinding(BOrd v)
  {
    set(binding, v, null);
  }

  /**
   * The JSON property name.
   */
  @Generated
  public static final Property jsonName = newProperty(9, BString.DEFAULT, null);

  @Override
  @Generated
  public String getJsonName()
  {
    return getString(jsonName);
  }

  @Generated
  public void setJsonName(String v)
  {
    setString(jsonName, v, null);
  }

  /**
   * The JSON property name source.
   */
  @Generated
  public static final Property jsonNameSource = newProperty(0, BJsonSchemaNameSource.displayName, null);

  @Generated
  public BJsonSchemaNameSource getJsonNameSource()
  {
    return (BJsonSchemaNameSource) get(jsonNameSource);
  }

  @Generated
  public void setJsonNameSource(BJsonSchemaNameSource v)
  {
    set(jsonNameSource, v, null);
  }
  //endregion

  //region type
  @Override
  @Generated
  public Type getType()
  {
    return TYPE;
  }

  @Generated
  public static final Type TYPE = Sys.loadType(BJsonSchemaBoundMember.class);

  //endregion type

  //region Subclass contract


  /**
   * @param target - will be the target complex if provided by client.
   *                 If not provided it will be found by extending classes
   * @return - list of slots to include from the schema in the payload
   */
   public abstract List<String> getPropertiesToIncludeInJson( BComplex target );

  //endregion


  //region Schema events
  @Override
   protected void onSchemaEvent( BSchemaEvent schemaEvent )
   {
     super.onSchemaEvent( schemaEvent );
     switch ( schemaEvent.getOrdinal() )
     {
       case 0:
       case 1:
       case 5:
       case 6:
         updateJsonName();
         break;
       case 2:
         setupSubscriptions();
         break;
       case 3:
         endSubscriptions();
         break;
       case 4:
         clearCache();
         break;
       default:
         PrefixLogUtil.logWithPrefix( BJsonSchemaService.log, Level.FINE, () -> String.format( "%s - unhandled event type: %s" , getSchemaPath(), schemaEvent) , this);
         break;
     }
   }

  public void updateCache( BObject value )
  {
    cache.set( value );
  }

  protected void clearCache()
  {
    if (cache.get() != null)
    {
      cache.set( null );
      PrefixLogUtil.logWithPrefix( BJsonSchemaService.log, Level.FINE, () -> String.format( "%s - Cache cleared" , getSchemaPath()) , this);
    }
  }

  //endregion



  //region Target resolution


  public boolean isBindOrdSet()
  {
    return getBinding() != null && !getBinding().isNull();
  }

  /**
   * Gets the target resolved from our ord, may return null if ord does not resolve for any reason
   * @return - the target or null if it is missing
   */
  protected BObject getTarget()
  {
    boolean useCache = getSchema().requiresMemberSubscriptions();
    if (isBindOrdSet() )
    {
      BObject value = null;
      if (useCache)
      {
        value = cache.get();
      }

      getSchema().getConfig().getDebug().getMetrics().cacheResult( value );

      if (value == null )
      {
        PrefixLogUtil.logWithPrefix( BJsonSchemaService.log, Level.FINE, ()-> "Cache miss: " + getSchemaPath() , this);
        OrdTarget ordTarget = getOrdTarget();
        if (ordTarget == null)
        {
          PrefixLogUtil.logWithPrefix( BJsonSchemaService.log, Level.SEVERE, () -> String.format( "Json schema member %s bound to invalid ord %s" ,
              getSchemaPath(), getBinding()) , this);
          return null;
        }

        value = getOrdTarget().get();

        if (useCache && value != null )
        {
          cache.set( value );
        }
      }
      else
      {
        PrefixLogUtil.logWithPrefix( BJsonSchemaService.log, Level.FINE, ()-> "Cache hit: " + getSchemaPath() , this);
      }

      return value;
    }
    else
    {
      PrefixLogUtil.logWithPrefix( BJsonSchemaService.log, Level.WARNING, ()-> "Skipping Null Ord @ " + getSchemaPath() , this);
      return null;
    }
  }

  /**
   * Obtains the slot target for this member, resolved against the default base.
   *
   * If wishing to get the target generally, then using {@link #getTarget()} is preferred
   *
   * @return - the ord target or null if the member finds an issue
   */
  public OrdTarget getOrdTarget()
  {
    return getOrdTarget( null );
  }

  /**
   * Gets the target ord for the slot, supplying the base as the basis for the resolution
   * @param overrideBase - the base for which an ord should be taken if overriding. or null for the default.
   * @return - the qualified ord for which resolution can continue
   */
  public OrdTarget  getOrdTarget( BObject overrideBase)
  {
    OrdTarget target = null;

    if (isBindOrdSet())
    {
      try
      {
        target = JsonSchemaSecurity.permissionsCheck( getSchema(), getSchema().getOrdTarget( this, overrideBase ));

        if (isRunning())
        {
          String targetOrd = target.toString();
          PrefixLogUtil.logWithPrefix( BJsonSchemaService.log, Level.FINE, () -> String.format( "Json schema member [%s] resolved ord to" +
              " [%s] with base [%s]" , getSchemaPath(), targetOrd, JsonSchemaUtil.currentBasePath( getSchema() ) ) , this);
        }
      }
      catch(UnresolvedException ue)
      {
        PrefixLogUtil.logWithPrefix( BJsonSchemaService.log, Level.WARNING, () -> String.format( "Json schema member [%s] INVALID ord [%s] with base [%s], [%s]" , getSchemaPath(), getBinding(), JsonSchemaUtil.currentBasePath( getSchema() ), ue.getMessage() ) , this);
        PrefixLogUtil.logWithPrefix( BJsonSchemaService.log, Level.FINEST, "", ue , this);

        getSchema().getConfig().getDebug().getMetrics().resolveError();
      }
    }
    else
    {
      PrefixLogUtil.logWithPrefix( BJsonSchemaService.log, Level.WARNING, () -> String.format( "Json schema member [%s] Skipping Null Ord" , getSchemaPath() ) , this);
    }

    return target;
  }


 //endregion


//region live updates, subscriptions

  /**
   * Our subscriber
   */
  private final Object subscribeMutex = new Object();
  private SchemaBoundMemberSubscriber subscriber;
  private final AtomicReference<BObject> cache = new AtomicReference<>();

  /**
   * Subscribe to our target - if this is actually allowed to fire .
   * This will unsubscribe anything pre-existing before subscribing.
   */
  void setupSubscriptions()
  {
    if (!getSchema().getEnabled() || !getSchema().requiresMemberSubscriptions())
    {
      //bail early, no need to set this stuff up
      return;
    }
    synchronized ( subscribeMutex )
    {
      PrefixLogUtil.logWithPrefix( BJsonSchemaService.log, Level.FINE, () -> String.format( "%s - setting up subscriptions" , getSchemaPath() ) , this);
      if (subscriber != null)
      {
        endSubscriptions();
      }

      OrdTarget ordTarget = getOrdTarget();
      if ( ordTarget == null )
      {
        PrefixLogUtil.logWithPrefix( BJsonSchemaService.log, Level.WARNING, () -> String.format( "%s - Invalid target ord %s, in  cannot subscribe", getSchemaPath(), getBinding()), this);
        return;
      }

      BObject target = ordTarget.get();
      updateCache( target );

      BComponent subscriptionTarget = SubscriptionFactory.getSubscriptionTarget( ordTarget, this );

      Subscription subscription = SubscriptionFactory.makeSubscription( this, ordTarget);
      PrefixLogUtil.logWithPrefix( BJsonSchemaService.log, Level.FINE, () -> String.format( "new subscription for [%s], target type [%s], target [%s]", getSchemaPath(), target.getType(), subscriptionTarget ) , this);

      subscriber = new SchemaBoundMemberSubscriber( this, subscription , event -> handleSubscriptionEvent( subscription, event ));

      subscriber.subscribeTo( subscriptionTarget);
    }
  }


  protected void handleSubscriptionEvent( Subscription subscription, BComponentEvent event )
  {
    if(event.getId() == 13 || event.getId() == 20)
    {
      synchronized ( subscribeMutex )
      {
        if ( subscriber != null ) subscriber.unsubscribe( event.getSourceComponent() );
      }
    }
    else if ( getSchema().requiresMemberSubscriptions() )
    {
      updateCacheWithLiveValue( subscription, event );
      getSchema().requestGenerateJson( null );
    }
  }

  /**
   * Stop our subscriptions immediately
   */
  void endSubscriptions()
  {
    synchronized ( subscribeMutex )
    {
      if (subscriber != null)
      {
        subscriber.unsubscribeAll();
        PrefixLogUtil.logWithPrefix( BJsonSchemaService.log, Level.FINE, () -> String.format( "%s - unsubscribing" , getSchemaPath()) , this);
        subscriber = null;
      }

      if (getSchema().isRelative() )
      {
        ( ( BRelativeJsonSchema ) getSchema().as( BRelativeJsonSchema.class ) ).unregister( this );
      }
    }
  }

  /**
   * Updates the cache, getting the live value based on the event fired.
   */
  protected void updateCacheWithLiveValue( Subscription subscription, BComponentEvent event)
  {
    BValue valueToCache = subscription.getLiveBindingValue(this, event);
    if (valueToCache != null) {
      updateCache( valueToCache );
    }
    else
    {
      PrefixLogUtil.logWithPrefix( BJsonSchemaService.log, Level.WARNING, ()-> String.format( "SUBS: [%s] failed to find value", getSchemaPath() ), this);
    }

  }

  //endregion


}
