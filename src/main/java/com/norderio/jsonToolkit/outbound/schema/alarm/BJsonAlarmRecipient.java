package com.norderio.jsonToolkit.outbound.schema.alarm;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.alarm.property.BIJsonAlarmDataResolver;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaUpdateStrategy;
import com.norderio.jsonToolkit.outbound.schema.object.BJsonSchemaObject;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaBuilder;
import com.norderio.jsonToolkit.util.BEngineCycleAlarmQueue;
import com.norderio.jsonToolkit.util.BEngineCycleMessageQueue;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.BAlarmRecipient;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.control.BStringWritable;
import javax.baja.naming.BOrd;
import javax.baja.naming.NullOrdException;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties
({
        @NiagaraProperty(
                name = "enabled",
                type = "boolean",
                defaultValue = "true"
        ),
        @NiagaraProperty(
                name = "publishPoint",
                type = "BOrd",
                defaultValue = "BOrd.DEFAULT",
                facets = @Facet(name = "BFacets.FIELD_EDITOR", value = "BString.make(\"jsonToolkit:SlotOrdFE\")")
        ),
        @NiagaraProperty(
                name = "jsonSchema",
                type = "BJsonSchema",
                defaultValue = "new JsonSchemaBuilder().withRootObject().withUpdateStrategy(BJsonSchemaUpdateStrategy.onDemandOnly).build()"
        ),
        @NiagaraProperty(
                name = "queue",
                type = "BEngineCycleAlarmQueue",
                flags = Flags.HIDDEN,
                defaultValue = "new BEngineCycleAlarmQueue()"
        )
})
@NiagaraAction(
    name = "processAlarm",
    flags = Flags.HIDDEN,
    parameterType = "BAlarmRecord",
    defaultValue = "new BAlarmRecord()"
)
public class BJsonAlarmRecipient
        extends BAlarmRecipient
{
/*- BJsonAlarmRecipient Definitions -*/
/*+ BJsonAlarmRecipient Definitions +*/
////////////////////////////////////////////////////////////////
// Property "enabled"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code enabled} property.
     * @see #getEnabled
     * @see #setEnabled
     */
    @Generated
    public static final Property enabled = newProperty(0, true, null);

    /**
     * Get the {@code enabled} property.
     * @see #enabled
     */
    @Generated
    public boolean getEnabled() { return getBoolean(enabled); }

    /**
     * Set the {@code enabled} property.
     * @see #enabled
     */
    @Generated
    public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

////////////////////////////////////////////////////////////////
// Property "publishPoint"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code publishPoint} property.
     * @see #getPublishPoint
     * @see #setPublishPoint
     */
    @Generated
    public static final Property publishPoint = newProperty(0, BOrd.DEFAULT, BFacets.make("fieldEditor", BString.make("jsonToolkit:SlotOrdFE")));

    /**
     * Get the {@code publishPoint} property.
     * @see #publishPoint
     */
    @Generated
    public BOrd getPublishPoint() { return (BOrd)get(publishPoint); }

    /**
     * Set the {@code publishPoint} property.
     * @see #publishPoint
     */
    @Generated
    public void setPublishPoint(BOrd v) { set(publishPoint, v, null); }

////////////////////////////////////////////////////////////////
// Property "jsonSchema"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code jsonSchema} property.
     * @see #getJsonSchema
     * @see #setJsonSchema
     */
    @Generated
    public static final Property jsonSchema = newProperty(0, new JsonSchemaBuilder().withRootObject().withUpdateStrategy(BJsonSchemaUpdateStrategy.onDemandOnly).build(), null);

    /**
     * Get the {@code jsonSchema} property.
     * @see #jsonSchema
     */
    @Generated
    public BJsonSchema getJsonSchema() { return (BJsonSchema)get(jsonSchema); }

    /**
     * Set the {@code jsonSchema} property.
     * @see #jsonSchema
     */
    @Generated
    public void setJsonSchema(BJsonSchema v) { set(jsonSchema, v, null); }

////////////////////////////////////////////////////////////////
// Property "queue"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code queue} property.
     * @see #getQueue
     * @see #setQueue
     */
    @Generated
    public static final Property queue = newProperty(Flags.HIDDEN, new BEngineCycleAlarmQueue(), null);

    /**
     * Get the {@code queue} property.
     * @see #queue
     */
    @Generated
    public BEngineCycleAlarmQueue getQueue() { return (BEngineCycleAlarmQueue)get(queue); }

    /**
     * Set the {@code queue} property.
     * @see #queue
     */
    @Generated
    public void setQueue(BEngineCycleAlarmQueue v) { set(queue, v, null); }

////////////////////////////////////////////////////////////////
// Action "processAlarm"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code processAlarm} action.
     * @see #processAlarm(BAlarmRecord parameter)
     */
    @Generated
    public static final Action processAlarm = newAction(Flags.HIDDEN, new BAlarmRecord(), null);

    /**
     * Invoke the {@code processAlarm} action.
     * @see #processAlarm
     */
    @Generated
    public void processAlarm(BAlarmRecord parameter) { invoke(processAlarm, parameter, null); }

/*+ BJsonAlarmRecipient Definitions +*/
/*- BJsonAlarmRecipient Member Variables -*/
/*+ BJsonAlarmRecipient Member Variables +*/
    /*--------------------------------------------------------------------------------------------*/
    @Override
    @Generated
    public Type getType() { return TYPE; }
    /**
     * Type
     */
    @Generated
    public static final Type TYPE = Sys.loadType(BJsonAlarmRecipient.class);

    @Override
    public void handleAlarm(BAlarmRecord record) {
        if(getEnabled()) {
           if(log.isLoggable(Level.FINE))
               log.fine(getName()+" Handling alarm " + record.toSummaryString());

           getQueue().enqueue((BAlarmRecord) record.newCopy());
        }
        else {
            if(log.isLoggable(Level.FINEST))
                log.finest(getName() + " Not Handing alarm when disabled");
        }
    }

    public void doProcessAlarm(BAlarmRecord record) {
        synchronized (mutex) {
            process(record, getJsonSchema());
            getJsonSchema().doGenerateJson(null);
        }
    }

    private static void process(BAlarmRecord record, BComponent component) {
        if(component.getType().is(BIJsonAlarmDataResolver.TYPE)) {
            if(log.isLoggable(Level.FINE))
                log.fine("Resolving "+component.getName());
            ((BIJsonAlarmDataResolver)component).resolve(record);
        }
        else{
            for(BComponent comp : component.getChildComponents())
                process(record,comp);
        }
    }

    @Override
    public boolean isChildLegal(BComponent child) {
        return !(child instanceof BIJsonAlarmDataResolver);
    }

    @Override
    public void started() {
        addRootObjectToSchema();
        linkOutputToPublish();
        linkEnabledToSchema();
        linkQueueToProcessAlarm();
    }

    @Override
    public void stopped() {
        unlinkPublishPoint();
    }

    @Override
    public void changed(Property property, Context context) {
        super.changed(property, context);

        if(isRunning() && property.equals(publishPoint)){
            unlinkPublishPoint();
            linkOutputToPublish();
        }
    }

    private void linkOutputToPublish() {
        if(isRunning() && getPublishPoint() != null && !getPublishPoint().equals(BOrd.NULL)) {
            try {
                BStringWritable point = (BStringWritable) getPublishPoint().get(Sys.getStation());
                if(point != null) {
                    for (BLink candidateLink : point.getLinks()) {
                        if(candidateLink.getName().startsWith(JSON_LINK_PREFIX)) { // remove old json links left on the point
                            try{
                                log.info("Removing duplicate link "+candidateLink.getName()+" from "+this.getName());
                                if(candidateLink.isActive())
                                    candidateLink.deactivate();
                                point.remove(candidateLink);
                            }catch (Exception e){
                                log.log(Level.WARNING,"Cleaning up old duplicate links",e);
                            }
                        }
                    }
                    publishLink = point.makeLink(getJsonSchema(), BJsonSchema.output, BStringWritable.in10, Context.NULL);
                    point.add("jsonLink?", publishLink, Flags.TRANSIENT);
                    publishLink.activate();
                }
            } catch (UnresolvedException | NullOrdException | ClassCastException e) {
                getJsonSchema().getConfig().getDebug().getMetrics().resolveError();
                log.log(Level.WARNING,getName()+": Unable to link to publish point: " + getPublishPoint(),e);
            }
        }
    }


    private void addRootObjectToSchema() {
        if(getJsonSchema().getRoot() == null)
            getJsonSchema().add("root", new BJsonSchemaObject());
    }

    private void unlinkPublishPoint() {
        if(publishLink != null) {
            try {
                if(publishLink.isActive())
                    publishLink.deactivate();
                BComponent target = (BComponent) publishLink.getTargetComponent();
                if(target != null)
                    target.remove(publishLink);
            }catch (Exception e) {
                log.log(Level.WARNING, "Un-linking publish point: " + e.getMessage(), e);
            }
        }
    }

    private void linkEnabledToSchema() {
        BJsonSchema schema = getJsonSchema();
        if(schema.get(ENABLED_LINK_NAME) == null) {
            BLink enabledLink = makeLink(this, enabled, BJsonSchema.enabled, Context.NULL);
            schema.add(ENABLED_LINK_NAME, enabledLink);
            enabledLink.activate();
            schema.setFlags(BJsonSchema.enabled, schema.getFlags(BJsonSchema.enabled) | Flags.READONLY);
        }
    }

    private void linkQueueToProcessAlarm(){
        if(get(QUEUE_LINK_NAME) == null){
            BLink queueLink = makeLink(getQueue(), BEngineCycleMessageQueue.out, processAlarm, Context.NULL);
            add(QUEUE_LINK_NAME,queueLink);
            queueLink.activate();
        }
    }


/*- BJsonAlarmRecipient Member Variables -*/
/*+ BJsonAlarmRecipient Member Variables +*/
    private BLink publishLink;
/*- BJsonAlarmRecipient Static Variables -*/



/*+ BJsonAlarmRecipient Static Variables +*/
    private final Object mutex = new Object();
    private static final String ENABLED_LINK_NAME = "enabledLink";
    private static final String JSON_LINK_PREFIX = "jsonLink";
    private static final String QUEUE_LINK_NAME = "queueLink";
    private static final Logger log = BIJsonAlarmDataResolver.log;

}
