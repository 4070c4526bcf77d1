package com.norderio.jsonToolkit.outbound.schema;

import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaNameSource;
import com.norderio.jsonToolkit.outbound.schema.relative.BRelativeJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.subscription.SchemaBoundMemberSubscriber;
import com.norderio.jsonToolkit.outbound.schema.subscription.Subscription;
import com.norderio.jsonToolkit.outbound.schema.subscription.SubscriptionFactory;
import com.norderio.jsonToolkit.outbound.schema.support.BSchemaEvent;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaNameUtil;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaSecurity;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;
import com.norderio.jsonToolkit.util.Log;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.Facet;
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
 * The abstract json schema bound member contract requires subclasses to implement
 * core functionality for schema generation for bound schemas.
 *
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
      name = "binding",
      type = "baja:Ord",
      defaultValue = "BOrd.DEFAULT",
      facets = { @Facet("BFacets.make(BFacets.FIELD_EDITOR, BString.make(\"jsonToolkit:SlotOrdFE\"))"), @Facet("BFacets.make(BFacets.UX_FIELD_EDITOR, BString.make(\"jsonToolkit:SlotOrdEditor\"))") }
  ),
  @NiagaraProperty(
      name = "jsonName",
      type = "String",
      defaultValue = "BString.DEFAULT",
      flags = 9
  ),
  @NiagaraProperty(
      name = "jsonNameSource",
      type = "jsonToolkit:JsonSchemaNameSource",
      defaultValue = "BJsonSchemaNameSource.displayName"
  ),
})
public abstract class BJsonSchemaBoundMember extends BJsonSchemaMember {
    /*+ ----------- BEGIN NIAGARA ----------- +*/
    /* Niagara Developer: Do NOT edit or move this comment block.  */
    /* <editor-fold defaultstate="collapsed" desc="begin boilerplate"> */
    public static final Property binding = newProperty(0, BOrd.DEFAULT,
            BFacets.make(
                    BFacets.make(BFacets.FIELD_EDITOR, BString.make("jsonToolkit:SlotOrdFE")),
                    BFacets.make(BFacets.UX_FIELD_EDITOR, BString.make("jsonToolkit:SlotOrdEditor"))
            ));

    public BOrd getBinding() { return (BOrd)get(binding); }
    public void setBinding(BOrd v) { set(binding, v, null); }
    /* </editor-fold> */

    /* <editor-fold defaultstate="collapsed" desc="begin boilerplate"> */
    public static final Property jsonName = newProperty(9, BString.DEFAULT, null);

    @Override
    public String getJsonName() { return getString(jsonName); }
    public void setJsonName(String v) { setString(jsonName, v, null); }
    /* </editor-fold> */

    /* <editor-fold defaultstate="collapsed" desc="begin boilerplate"> */
    public static final Property jsonNameSource = newProperty(0, BJsonSchemaNameSource.displayName, null);

    public BJsonSchemaNameSource getJsonNameSource() { return (BJsonSchemaNameSource)get(jsonNameSource); }
    public void setJsonNameSource(BJsonSchemaNameSource v) { set(jsonNameSource, v, null); }
    /* </editor-fold> */

//region Type

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BJsonSchemaBoundMember.class);

//endregion Type

//region Marker interface & related overrides

    @Override
    public void started() {
        super.started();
        if (getSchema().isRelative()){
            //Relative json schemas do not use the json name
            setFlags(jsonName, getFlags(jsonName) | 4);
        } else if (isRunning() && getSchema().getEnabled()){
            // keep the json name cache updated while running.
            updateJsonName();
            setupSubscriptions();
        }
    }

    @Override
    public void stopped() throws Exception {
        super.stopped();
        endSubscriptions();
    }

    @Override
    public void changed(Property property, Context context) {
        if (! isRunning()){
            return;
        }

        BJsonSchema schema = getSchema();
        if ((property.equals(jsonNameSource) || property.equals(binding)) && !schema.isRelative()){
            updateJsonName();
        }
        if (property.equals(binding)){
            if (schema.isRelative()){
                schema.as(BRelativeJsonSchema.class).unregister(this);
            }else{
                setupSubscriptions();
            }
        }
    }

    @Override
    public BIcon getIcon(){ return BIcon.std("bracesAsterisk.png"); }

//endregion Marker interface & related overrides

    protected void updateJsonName(){
        String jsonName = JsonSchemaNameUtil.getJsonName(this);

        setJsonName(jsonName);
        clearCache();
    }

    /**
     * Helper method used in both resolving the given bound ord and generating json value.
     * @param target - a potentially null inbound context.
     * @return      - the names of the properties of the target to include in the json.
     */
    public abstract List<String> getPropertiesToIncludeInJson(BComplex target);

//region Enabled and subscription Management

    @Override
    protected void onSchemaEvent(BSchemaEvent event) {
        super.onSchemaEvent(event);
        switch (event.getOrdinal()){
            case 0:
            case 1:
            case 5:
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
                if (Log.log.isLoggable(Level.FINE)){
                    Log.log.fine(String.format("%s - unhandled event type: %s", getSchemaPath(), event));
                }
                break;
        }
    }

    public void updateCache(BObject value){
        cache.set(value);
    }

    /**
     * Clears the bound object cache.
     */
    protected void clearCache(){
        if (cache.get() != null) {
            cache.set(null);
            if (Log.log.isLoggable(Level.FINE)){
                Log.log.fine(String.format("%s - Cache cleared", getSchemaPath()));
            }
        }
    }

    public boolean isBindOrdSet(){
        return getBinding() != null && ! getBinding().isNull();
    }

    /**
     *
     * Resolves the bound object, using the cache when the schema requires member subscriptions.
     *
     * @return the bound object, null if the bind ord is not set or cannot be resolved.
     */
    protected BObject getTarget(){
        //caching is only avail when the schema requires it.
        boolean useCache = getSchema().requiresMemberSubscriptions();

        if (!isBindOrdSet()) {
            Log.log.warning("Skipping Null Ord @ " + getSchemaPath());
            return null;
        }

        BObject value = null;
        if (useCache) {
            value = cache.get();
        }
        getSchema().getConfig().getDebug().getMetrics().cacheResult(value);

        if (value == null){
            if (Log.log.isLoggable(Level.FINE)) {
                Log.log.fine("Cache miss: " + getSchemaPath());
            }

            OrdTarget ordTarget = getOrdTarget();
            if (ordTarget == null){
                Log.log.severe(String.format("Json schema member %s bound to invalid ord %s", getSchemaPath(), getBinding()));
                return null;
            }
            value = getOrdTarget().get();

            if (useCache && value != null){
                cache.set(value);
            }
        }else if (Log.log.isLoggable(Level.FINE)){
            Log.log.fine("Cache hit: " + getSchemaPath());
        }
        return value;
    }

    /**
     * @return the ord for this member resolved with the containers base ord
     */
    public OrdTarget getOrdTarget() {
        return getOrdTarget(null);
    }

    /**
     * Helper method used in both resolving the given bound ord and generating json value.
     * @param overrideBase a potentially null BObject that serves as the base of a series of relative ord's if this member is nested.
     * @return a valid Ord target (having the base ord resolved to the given overrideBase) or null if the bound
     * slot is invalid, or unresolvable.
     */
    public OrdTarget getOrdTarget(BObject overrideBase){
        OrdTarget target = null;
        if (isBindOrdSet()){
            try {
                target = JsonSchemaSecurity.permissionsCheck(getSchema(),
                        getSchema().getOrdTarget(this, overrideBase));

                if (Log.log.isLoggable(Level.FINE) && isRunning()){
                    Log.log.fine(String.format("Json schema [%s] member [%s] resolved ord to [%s] with base [%s]",
                            getSchema().getName(), getSchemaPath(), target.toString(), JsonSchemaUtil.currentBasePath(getSchema())));
                }
            } catch (UnresolvedException ue) {
                Log.log.warning(String.format("Json schema [%s] member [%s] INVALID ord [%s] with base [%s], [%s]",
                        getSchema().getName(),
                        getSchemaPath(),
                        getBinding(),
                        JsonSchemaUtil.currentBasePath(getSchema()),
                        ue.getMessage()
                ));
                Log.debugStack(Log.log, ue);
                getSchema().getConfig().getDebug().getMetrics().resolveError();
            }
        }else {
            Log.log.warning(String.format("Json schema [%s] member [%s] Skipping Null Ord", getSchema().getName(), getSchemaPath()));
        }
        return target;
    }

    final private Object subscribeMutex = new Object();

    /**
     * defaults to null. binding subscribers are only created if this member exists in an enabled and
     * building json schema which requires subscriptions.
     */
    private SchemaBoundMemberSubscriber subscriber;
    //note: synchronizes on subscribeMutex, shared with endSubscriptions
    void setupSubscriptions(){
        if (!getSchema().getEnabled() || !getSchema().requiresMemberSubscriptions()){
            return;
        }
        synchronized(subscribeMutex){
            if (Log.log.isLoggable(Level.FINE)) {
                Log.log.fine(String.format("%s - setting up subscriptions", getSchemaPath()));
            }

            if (subscriber != null) {
                endSubscriptions();
            }

            OrdTarget ordTarget = getOrdTarget();
            if (ordTarget == null) {
                Log.log.warning(String.format("%s - Invalid target ord %s, in  cannot subscribe", getSchemaPath(), getBinding()));
                return;
            }

            BObject target = ordTarget.get();
            updateCache(target);

            BComponent subscriptionTarget = SubscriptionFactory.getSubscriptionTarget(ordTarget, this);

            Subscription subscription = SubscriptionFactory.makeSubscription(this, ordTarget);

            if (Log.log.isLoggable(Level.FINE)) {
                Log.log.fine(String.format("new subscription for [%s], target type [%s], target [%s]", getSchemaPath(), target.getType(), subscriptionTarget));
            }

            final Subscription finalSubscription = subscription;
            subscriber = new SchemaBoundMemberSubscriber(this, subscription, event-> handleSubscriptionEvent(finalSubscription, event));
            subscriber.subscribeTo(subscriptionTarget);
        }
    }

    /**
     * Common implementation for subscription events. Event ids 13 and 20 end the subscription to the
     * source component, other events update the cache and request json generation.
     * @param subscription the subscription instance for this member
     * @param event the component event to react to.
     */
    protected void handleSubscriptionEvent(Subscription subscription, BComponentEvent event) {
        if (event.getId() == 13 || event.getId() == 20) {
            // stop listening to the source component
            synchronized (subscribeMutex) {
                if (subscriber != null) {
                    subscriber.unsubscribe(event.getSourceComponent());
                }
            }
        } else if (getSchema().requiresMemberSubscriptions()) {
            //update the cache so it does not serve the old target
            updateCacheWithLiveValue(subscription, event);
            getSchema().requestGenerateJson(null);
        }
    }

    void endSubscriptions(){
        synchronized (subscribeMutex) {
            if (subscriber != null) {
                subscriber.unsubscribeAll();
                if (Log.log.isLoggable(Level.FINE)) {
                    Log.log.fine(String.format("%s - unsubscribing", getSchemaPath()));
                }
                subscriber = null;
            }

            if (getSchema().isRelative()) {
                getSchema().as(BRelativeJsonSchema.class).unregister(this);
            }
        }
    }

    /**
     * Grab the latest and greatest from the given event/subscription config duo and update the cache with it.
     * @param subscription  the subscription instance for this member
     * @param event         the event that triggered the cache update.
     */
    protected void updateCacheWithLiveValue(Subscription subscription, BComponentEvent event){
        BValue valueToCache  = subscription.getLiveBindingValue(this, event);
        if (valueToCache != null) {
            updateCache(valueToCache);
        }else{
            Log.log.warning(String.format("Json Schema [%s] SUBS: [%s] failed to find value", schemaName(), getSchemaPath()));
        }
    }

    /**
     * cache target as a strong ref to a bobject
     */
    private final AtomicReference<BObject> cache = new AtomicReference<>();

//endregion Enabled / subscription Management

}
