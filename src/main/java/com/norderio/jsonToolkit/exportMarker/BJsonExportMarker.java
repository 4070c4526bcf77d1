package com.norderio.jsonToolkit.exportMarker;

import com.norderio.jsonToolkit.exportMarker.filter.ExportMarkerIdInvalidException;
import com.norderio.jsonToolkit.exportMarker.filter.ExportMarkerNotFoundException;
import com.norderio.jsonToolkit.outbound.schema.subscription.SubscriptionEventFilter;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
import com.norderio.jsonToolkit.outbound.schema.support.FilterResult;
import com.norderio.jsonToolkit.util.ParentLegal;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BIcon;
import javax.baja.sys.BNumber;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This component is added to any control point that is to be
 * exported via a subscription.
 * <p>
 * The string id must be unique across the station.
 */
@NiagaraType(

)
@NiagaraProperties({
  @NiagaraProperty(
    name = "id",
    type = "String",
    defaultValue = "BString.DEFAULT",
    flags = 65
  ),
  @NiagaraProperty(
    name = "sendHistorySince",
    type = "BAbsTime",
    defaultValue = "BAbsTime.DEFAULT",
    flags = 69
  ),
  @NiagaraProperty(
    name = "sendAlarmSince",
    type = "BAbsTime",
    defaultValue = "BAbsTime.DEFAULT",
    flags = 69
  ),
  @NiagaraProperty(
    name = "platformWritable",
    type = "boolean",
    defaultValue = "false"
  )
})
@NiagaraActions({
  @NiagaraAction(
    name = "resetId",
    flags = 384
  ),
  @NiagaraAction(
    name = "forceSetId",
    parameterType = "BString",
    defaultValue = "BString.DEFAULT",
    flags = 388
  )
})
public class BJsonExportMarker extends BComponent implements SubscriptionEventFilter
{
  /*- id - begin -*/
  @Generated
  public static final Property id = newProperty(65, BString.DEFAULT, null);

  @Generated
  public String getId() { return getString(id); }

  @Generated
  public void setId(String v) { setString(id, v, null); }

  /*- id - end -*/

  /*- sendHistorySince - begin -*/
  @Generated
  public static final Property sendHistorySince = newProperty(69, BAbsTime.DEFAULT, null);

  @Generated
  public BAbsTime getSendHistorySince() { return (BAbsTime)get(sendHistorySince); }

  @Generated
  public void setSendHistorySince(BAbsTime v) { set(sendHistorySince, v, null); }

  /*- sendHistorySince - end -*/

  /*- sendAlarmSince - begin -*/
  @Generated
  public static final Property sendAlarmSince = newProperty(69, BAbsTime.DEFAULT, null);

  @Generated
  public BAbsTime getSendAlarmSince() { return (BAbsTime)get(sendAlarmSince); }

  @Generated
  public void setSendAlarmSince(BAbsTime v) { set(sendAlarmSince, v, null); }

  /*- sendAlarmSince - end -*/

  /*- platformWritable - begin -*/
  @Generated
  public static final Property platformWritable = newProperty(0, false, null);

  @Generated
  public boolean getPlatformWritable() { return getBoolean(platformWritable); }

  @Generated
  public void setPlatformWritable(boolean v) { setBoolean(platformWritable, v, null); }

  /*- platformWritable - end -*/

  /*- resetId - begin -*/
  @Generated
  public static final Action resetId = newAction(384, null);

  @Generated
  public void resetId() { invoke(resetId, null, null); }

  /*- resetId - end -*/

  /*- forceSetId - begin -*/
  @Generated
  public static final Action forceSetId = newAction(388, BString.DEFAULT, null);

  @Generated
  public void forceSetId(BString parameter) { invoke(forceSetId, parameter, null); }

  /*- forceSetId - end -*/

  @Override
  @Generated
  public Type getType() { return TYPE; }

  @Generated
  public static final Type TYPE = Sys.loadType(BJsonExportMarker.class);

  public static BJsonExportMarker make(String id, boolean writable)
  {
    BJsonExportMarker exportMarker = new BJsonExportMarker();
    exportMarker.setId(id);
    exportMarker.setPlatformWritable(writable);
    return exportMarker;
  }

  public void doResetId(Context cx)
    throws DuplicateExportIdException
  {
    synchronized (lock)
    {
      unregister();
      setId(EMPTY_STRING);
      register();
    }
  }

  public void doForceSetId(BString id, Context cx)
    throws DuplicateExportIdException
  {
    synchronized (lock)
    {
      unregister();
      setId(id.toString());
      register();
    }
  }

  public void checkInvalidId()
    throws ExportMarkerIdInvalidException {
    if (getId().equals(EMPTY_STRING))
    {
      throw new ExportMarkerIdInvalidException(getParent().getName());
    }
  }

  public void started()
  {
    try
    {
      register();
    } catch (ServiceNotFoundException notFoundException)
    {
      log.log(Level.WARNING, "JsonSchemaService not found in this station", notFoundException);
    } catch (DuplicateExportIdException exportIdException)
    {
      log.log(Level.WARNING, "Duplicate ExportId in this station: " + getId(), exportIdException);
    }
    ensureNumericToleranceSlots();
  }

  private void ensureNumericToleranceSlots()
  {
    if (getParent() instanceof BNumericPoint)
    {
      if (getProperty(FILTER_ENABLED_SLOT) == null)
      {
        add(FILTER_ENABLED_SLOT, BBoolean.TRUE, 2048);
      }
      if (getProperty(TOLERANCE_SLOT) == null)
      {
        add(TOLERANCE_SLOT, BDouble.DEFAULT, 2048);
      }
      if (getProperty(LAST_VALUE_SLOT) == null)
      {
        add(LAST_VALUE_SLOT, BDouble.DEFAULT, 3);
      }
    } else
    {
      if (getProperty(FILTER_ENABLED_SLOT) != null)
      {
        remove(FILTER_ENABLED_SLOT);
      }
      if (getProperty(TOLERANCE_SLOT) != null)
      {
        remove(TOLERANCE_SLOT);
      }
      if (getProperty(LAST_VALUE_SLOT) != null)
      {
        remove(LAST_VALUE_SLOT);
      }
    }
  }

  private void checkForDuplicateId()
    throws DuplicateExportIdException
  {
    try
    {
      BJsonExportMarker[] existing = { BJsonSchemaService.register().lookupExportMarker(getId()) };
      if(existing[0] != null)
      {
        throw new DuplicateExportIdException(getId() + " already exists at " + existing[0].getSlotPath());
      }
    } catch (ExportMarkerNotFoundException e)
    {
      return;
    }
  }

  @Override
  public void stopped()
  {
    unregister();
  }

  private void register()
    throws DuplicateExportIdException
  {
    if (getParentComponent().getChildren(BJsonExportMarker.class).length > 1)
    {
      throw new DuplicateExportIdException(getParent().getName() + " has more that one export marker");
    }
    checkForDuplicateId();
    try
    {
      BJsonSchemaService.register().registerMarker(this);
      oldId = getId();
    } catch (ExportMarkerIdInvalidException e)
    {
      if (log.isLoggable(Level.FINE))
      {
        log.log(Level.FINE, String.format("Could not register invalid id %s on point %s", getId(), getParent().getName()));
      }
    }
  }

  private void unregister()
  {
    if (isRunning())
    {
      try
      {
        BJsonSchemaService.register().unregisterMarker(this);
      } catch (ExportMarkerIdInvalidException e)
      {
        if (log.isLoggable(Level.FINEST))
        {
          log.log(Level.FINEST, "Stopping marker", e);
        }
      }
    }
  }

  /**
   * When the id changes, the marker registry is updated.
   */
  public void changed(Property property, Context context)
  {
    if (isRunning())
    {
      if (property.equals(id))
      {
        try
        {
          checkForDuplicateId();
          BJsonSchemaService.register().updateMarker(oldId, this);
          oldId = getId();
        } catch (DuplicateExportIdException | ExportMarkerNotFoundException | ExportMarkerIdInvalidException e)
        {
          log.log(Level.WARNING, getParent().getName() + " Changing Export Id", e);
        }
      }
    }
  }

  /**
   * Check if event should be sent.
   * <p>
   * Numeric value events on this marker's parent are filtered by slot name
   * and change tolerance; all other events continue.
   */
  @Override
  public FilterResult test(BComponentEvent event)
  {
    final boolean skipToleranceCheckForThisEvent = !(event.getValue() instanceof BStatusNumeric) ||
      event.getId() != 0;
    final boolean eventIsForAnotherMarker = !event.getSourceComponent().equals(getParent());
    if (log.isLoggable(Level.FINEST))
    {
      log.finest(
        String.format("Evaluating event %s using %s [skipToleranceCheckForThisEvent:%s,eventIsForAnotherMarker:%s]",
          event,
          getSlotPath(),
          skipToleranceCheckForThisEvent,
          eventIsForAnotherMarker
        )
      );
    }
    if (skipToleranceCheckForThisEvent || eventIsForAnotherMarker)
    {
      return FilterResult.CONTINUE;
    }
    if (!event.getSlotName().equals(NUMERIC_OUT))
    {
      return FilterResult.IGNORE;
    }
    return changeToleranceExceeded(event) ? FilterResult.IGNORE : FilterResult.CONTINUE;
  }

  private boolean changeToleranceExceeded(BComponentEvent event)
  {
    ensureNumericToleranceSlots();
    final BValue newValue = event.getValue();
    final double tolerance = getDouble(getProperty(TOLERANCE_SLOT));
    synchronized (mutex)
    {
      if (!firstPublish && getBoolean(getProperty(FILTER_ENABLED_SLOT)) && tolerance > 0)
      {
        final BNumber oldValue = (BNumber) get(LAST_VALUE_SLOT).as(BNumber.class);
        if (oldValue != null)
        {
          double diff = Math.abs(
            oldValue.getDouble() - ((BStatusNumeric)newValue.as(BStatusNumeric.class)).getValue()
          );
          if (diff < tolerance)
          {
            if (log.isLoggable(Level.FINE))
            {
              log.fine(String.format("Json schema filtering out change to [%s] slot [%s] difference [%s] tolerance [%s] last published [%s]",
                event.getSourceComponent(), event.getSlotName(), diff, tolerance, oldValue.getDouble()));
            }
            return true;
          }
        }
      }
      firstPublish = false;
      set(LAST_VALUE_SLOT, (BValue) ((BStatusNumeric) newValue.as(BStatusNumeric.class))
        .getValueValue().as(BNumber.class));
      return false;
    }
  }

  @Override
  public boolean isParentLegal(javax.baja.sys.BComponent newParent)
  {
    return ParentLegal.is(this, newParent, BControlPoint.TYPE);
  }

  @Override
  public BIcon getIcon()
  {
    return addExportBadge(super.getIcon());
  }

  public BDouble accessLastPublishedValue() {return (BDouble)get(LAST_VALUE_SLOT);}

  public static BIcon addExportBadge(BIcon base)
  {
    return BIcon.make(base, BIcon.make("module://icons/x16/badges/play.png"));
  }

  public static final Logger log = BJsonSchemaService.childLogger("export");
  private static final String EMPTY_STRING = "";
  public static final String FILTER_ENABLED_SLOT = "filterEnabled";
  public static final String TOLERANCE_SLOT = "covTolerance";
  public static final String LAST_VALUE_SLOT = "lastPublishedValue";
  final static String NUMERIC_OUT = BNumericPoint.out.getName();
  private boolean firstPublish = true;
  private final Object mutex = new Object();
  private String oldId = EMPTY_STRING;
  private final Object lock = new Object();
}
