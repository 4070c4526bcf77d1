package com.norderio.jsonToolkit.outbound.schema.alarm;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.alarm.property.BIJsonAlarmDataResolver;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaUpdateStrategy;
import com.norderio.jsonToolkit.outbound.schema.object.BJsonSchemaObject;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaBuilder;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.BAlarmRecipient;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.control.BStringWritable;
import javax.baja.naming.BOrd;
import javax.baja.naming.NullOrdException;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A implementation of AlarmRecipient that produces a Json object in response to an alarm.
 * When added it will add a root component named 'root'. Alarm record values can be mapped
 * to this root node or to any other components directly nested as children on the root node.
 * When the recipient is configured with a target point Ord, the schema of this alarm recipient
 * will be linked to the target point configured in the recipient. This linking ensures that
 * the point can be configured when adding the recipient and then the recipient can be
 * configured as an alarm recipient.
 * With a second link in the schema it will output the Json result whenever an alarm record is received
 * and the recipient is enabled.
 *
 */
@NiagaraType
@NiagaraProperties
({
  @NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "true"),
  @NiagaraProperty(
    name = "publishPoint",
    type = "baja:Ord",
    defaultValue = "BOrd.DEFAULT",
    facets = { @Facet(name = "BFacets.FIELD_EDITOR", value = "BString.make(\"jsonToolkit:SlotOrdFE\")") }
  ),
  @NiagaraProperty(name = "jsonSchema",
                   type = "jsonToolkit:JsonSchema",
                   defaultValue = "new JsonSchemaBuilder().withRootObject().withUpdateStrategy(BJsonSchemaUpdateStrategy.onDemandOnly).build()"
  ),
})
public class BJsonAlarmRecipient extends BAlarmRecipient
{

  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  //enabled
  public static final Property enabled = newProperty(0, true, null);

  public BOrd getPublishPoint() { return (BOrd) get(publishPoint); }
  public void setPublishPoint(BOrd v) { set(publishPoint, v, null); }
  //publishPoint
  public static final Property publishPoint = newProperty(0, BOrd.DEFAULT,
      BFacets.make("fieldEditor", BString.make("jsonToolkit:SlotOrdFE")));

  public BJsonSchema getJsonSchema() { return (BJsonSchema) get(jsonSchema); }
  public void setJsonSchema(BJsonSchema v) { set(jsonSchema, v, null); }
  //jsonSchema
  public static final Property jsonSchema = newProperty(0,  new JsonSchemaBuilder()
    .withRootObject()
    .withUpdateStrategy(BJsonSchemaUpdateStrategy.onDemandOnly)
    .build(), null);

  //region Overrides
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonAlarmRecipient.class);
  //endregion

  /**
   * When the alarm recipient is enabled, will allow any components on the json
   * schema which are resolvers resolve the value into the json node.
   * @param record the alarm record, json nodes link to values in this record
   */
  public void handleAlarm(BAlarmRecord record)
  {
    if(getEnabled())
    {
      if(log.isLoggable(Level.FINE)) log.fine(getName() + " Handling alarm " + record.toSummaryString());
      // Resolvers must take the new record's values before generateJson, or the output would carry
      // the previous alarm's data.
      process(record, getJsonSchema());
      getJsonSchema().generateJson();
    }
    else
    {
      if(log.isLoggable(Level.FINEST)) log.finest(getName() + " Not Handing alarm when disabled");
    }
  }

  // Walks the schema tree depth first. The descent stops at the first resolver on each branch, so
  // anything nested below a resolver is left for that resolver to handle.
  private static void process(BAlarmRecord record, BComponent component)
  {
      if(component.getType().is(BIJsonAlarmDataResolver.TYPE))
      {
          if(log.isLoggable(Level.FINE)) log.fine("Resolving " + component.getName());
          //pass the alarm record and let the json node resolve its own value
          BIJsonAlarmDataResolver.class.cast(component).resolve(record);
      }
      else
      {
          //continue to search until a resolver is found
          for(BComponent comp : component.getChildComponents())
          {
            process(record, comp);
          }

      }
  }

  // Resolvers placed directly on the recipient would never run, because process only walks the
  // schema, so they are refused here.
  @Override
  public boolean isChildLegal(BComponent child)
  {
    return !(child instanceof BIJsonAlarmDataResolver);
  }

  @Override
  public void started()
  {
    // The root object is ensured first so the schema has its root node before any links are made.
    addRootObjectToSchema();
    linkOutputToPublish();
    replaceEnabledInSchema();
  }

  @Override
  public void stopped() { unlink(); }

  @Override
  public void changed(Property property, Context context)
  {
    super.changed(property, context);
    // Only relinks while running; at startup started() makes the first link, and stopped() removes
    // it.
    if(isRunning() && property.equals(publishPoint))
    {
      unlink();
      linkOutputToPublish();
    }
   }

  // Holds only the most recent publish link, and unlink removes only this one.
  private BLink link; //link to the target
  public static final String ENABLED_LINK_NAME = "enabledLink"; //link to the enabled property
  public static final String JSON_LINK_PREFIX = "jsonLink"; //name prefix of links to the publish point

  private void linkOutputToPublish()
  {
    // An empty or null ord means no publish point is configured, so no link is attempted.
    if(isRunning() && getPublishPoint() != null && !getPublishPoint().equals(BOrd.NULL))
    {
        try
        {
          // The publish point must resolve to a BStringWritable, because the link targets its in10
          // slot.
          BStringWritable point = (BStringWritable) getPublishPoint().get(Sys.getStation());
          if(point != null)
          {
            // find and remove any old json links before adding a new one
            BLink[] links = point.getLinks();
            // Any link on the point whose name starts with the prefix is removed, whichever
            // recipient made it. As a result, only one recipient publishes to a given point at a
            // time.
            for(BLink candidateLink : links)
            {
              if(candidateLink.getName().startsWith(JSON_LINK_PREFIX))
              {
                try
                {
                  log.info("Removing duplicate link " + candidateLink.getName() + " from " + getName());
                  if(candidateLink.isActive())
                  {
                    candidateLink.deactivate();
                  }
                  point.remove(candidateLink);
                }
                catch(Exception e)
                {
                  log.log(Level.WARNING, "Cleaning up old duplicate links", e);
                }
              }
            }

            link = point.makeLink(getJsonSchema(), BJsonSchema.output, BStringWritable.in10, Context.NULL);
            // The trailing "?" lets the point pick a unique name that still starts with the
            // prefix, so the cleanup above can find it later.
            point.add(JSON_LINK_PREFIX + "?", link, 2);
            link.activate();
          }
        }
        catch(UnresolvedException | NullOrdException | ClassCastException e)
        {
          // Counts the failed resolve in the schema's debug metrics as well as logging it.
          getJsonSchema().getConfig().getDebug().getMetrics().resolveError();
          log.log(Level.WARNING, getName() + ": Unable to link to publish point: " + getPublishPoint(), e);
        }
    }
  }

  private void addRootObjectToSchema()
  {
    // Only added when missing, so a restart keeps the existing root and its mapped children.
    if(getJsonSchema().getRoot() == null)
    {
      getJsonSchema().add("root", new BJsonSchemaObject());
    }
  }

  private void unlink()
  {
    if(link != null)
    {
      try
      {
        if(link.isActive()) link.deactivate();
        // The target may already have been removed, in which case there is nothing to detach.
        BComponent target = link.getTargetComponent();
        if(target != null) target.remove(link);
      }
      catch(Exception e)
      {
        log.log(Level.WARNING, "Un-linking publish point: " + e.getMessage(), e);
      }

    }
  }

  private void replaceEnabledInSchema()
  {
    BJsonSchema schema = getJsonSchema();
    // The presence of the named link is the marker that this was already done, so repeated starts
    // add it only once.
    if(schema.get(ENABLED_LINK_NAME) == null)
    {
      // Drives the schema's enabled slot from the recipient's, so the two stay in step.
      BLink enabledLink = makeLink(this, BJsonAlarmRecipient.enabled, BJsonSchema.enabled, Context.NULL);
      schema.add(ENABLED_LINK_NAME, enabledLink);
      enabledLink.activate();
      schema.setFlags(BJsonSchema.enabled, schema.getFlags(BJsonSchema.enabled) | 1);
    }
  }

  //region Logging
  private static final Logger log = BIJsonAlarmDataResolver.log;
  //endregion
}
