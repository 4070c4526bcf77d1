/*
 * Export marker component that sits under a control point, keeps its id registered with the schema
 * service while running, and filters that point's subscription events. started() registers the
 * marker and adds or drops the tolerance slots, stopped() unregisters it, and changed() moves the
 * registration when the id slot is edited. The two id actions unregister, set the id and register
 * again while holding lock. test() lets non-numeric events through, ignores numeric changes on
 * slots other than out, and for out compares against the last published value, which is kept in a
 * dynamic slot under mutex.
 */
package com.norderio.jsonToolkit.exportMarker;

import com.norderio.jsonToolkit.exportMarker.filter.ExportMarkerIdInvalidException;
import com.norderio.jsonToolkit.exportMarker.filter.ExportMarkerNotFoundException;
import com.norderio.jsonToolkit.outbound.schema.subscription.SubscriptionEventFilter;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
import com.norderio.jsonToolkit.outbound.schema.support.FilterResult;
import com.norderio.jsonToolkit.util.Log;
import com.norderio.jsonToolkit.util.ParentLegal;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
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
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

//@formatter:off
/**
 * BJsonExportMarker is a point extension that stores export-related metadata
 * and assists with outbound filtering decisions.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "id", type = "String", defaultValue = "BString.DEFAULT",
    flags = 65,
    facets = {}),
  @NiagaraProperty(
    name = "sendHistorySince", 
    type = "baja:AbsTime", defaultValue = "BAbsTime.DEFAULT",
    flags = 69,
    facets = {}),
    @NiagaraProperty(
      name = "sendAlarmSince", 
      type = "baja:AbsTime", defaultValue = "BAbsTime.DEFAULT",
      flags = 69,
   facets = {}),
  @NiagaraProperty(
    name = "platformWritable", 
    type = "boolean", 
    defaultValue = "false",
    facets = {}
  )
})
@NiagaraActions({
  @NiagaraAction(
    name = "resetId",
    flags = 384
    ),
  @NiagaraAction(
    name = "forceSetId",
    parameterType = "baja:String",
    defaultValue = "BString.DEFAULT",
    flags = 388
    ),
})
//@formatter:on
public class BJsonExportMarker extends BComponent implements SubscriptionEventFilter {
   /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property id = newProperty(65, BString.DEFAULT, null);
  public String getId() { return getString(id); }
  public void setId(String v) { setString(id, v, null); }

 public static final Property sendHistorySince = newProperty(69, BAbsTime.DEFAULT, null);
  public BAbsTime getSendHistorySince() { return (BAbsTime)get(sendHistorySince); }
  public void setSendHistorySince(BAbsTime v) { set(sendHistorySince, v, null); }
  
  public static final Property sendAlarmSince = newProperty(69, BAbsTime.DEFAULT, null);
  public BAbsTime getSendAlarmSince() { return (BAbsTime)get(sendAlarmSince); }
  public void setSendAlarmSince(BAbsTime v) { set(sendAlarmSince, v, null); }
  
  public static final Property platformWritable = newProperty(0, false, null);
  public boolean getPlatformWritable() { return getBoolean(platformWritable); }
  public void setPlatformWritable(boolean v) { setBoolean(platformWritable, v, null); }

  public static final Action resetId = newAction(384, null);
  public void resetId() { invoke(resetId, null, null); }

  public static final Action forceSetId = newAction(388, BString.DEFAULT, null);
  public void forceSetId(BString parameter) { invoke(forceSetId, parameter, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonExportMarker.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
//region Factory
  
  public static BJsonExportMarker make(String id, boolean writable) {
    // Only sets slots; nothing is registered until the marker is started under a parent, since
    // register() reads the parent's children.
    BJsonExportMarker exportMarker = new BJsonExportMarker();
    exportMarker.setId(id);
    exportMarker.setPlatformWritable(writable);
    return exportMarker;
  }

//endregion Factory
//region Actions
  
  public void doResetId(Context cx) throws DuplicateExportIdException {
    // Holding lock keeps the unregister, set, register sequences of the two id actions from
    // interleaving.
    synchronized (lock) {
      // Order matters: unregister while the old id is still set, then register once the new one is
      // in place, because checkForDuplicateId would otherwise find this marker under its own id.
      unregister();
      // Writes EMPTY_STRING, the value checkInvalidId rejects.
      setId(EMPTY_STRING);
      register();
    }
  }

  public void doForceSetId(BString id, Context cx) throws DuplicateExportIdException {
    synchronized (lock) {    
      unregister();
      // If the new id is already used, register() throws DuplicateExportIdException out of the
      // action and the marker stays unregistered with the new id set.
      setId(id.toString());
      register();
    }
  }
//endregion Actions
//region Component
  
  public void checkInvalidId() throws ExportMarkerIdInvalidException {
    // Compares with EMPTY_STRING, the value doResetId writes; the exception carries the parent's
    // name, so this needs a parent.
    if (getId().equals(EMPTY_STRING)) {
      throw new ExportMarkerIdInvalidException(getParent().getName());
    }
  }
  
  @Override
  public void started() throws DuplicateExportIdException {
    // register() runs first and can throw DuplicateExportIdException, in which case the tolerance
    // slots are not adjusted on this start.
    register();
    ensureNumericToleranceSlots();
  }
  
  /**
   * Adds the change-tolerance slots at run-time when the parent is a numeric point,
   * and removes them when it is not.
   */
  private void ensureNumericToleranceSlots() {
    // Tolerance filtering only concerns numeric points; test() only reaches it for BStatusNumeric
    // values on the out slot.
    if (getParent() instanceof BNumericPoint) {
      // Each slot is added only when absent, so repeated calls keep a flag or tolerance already
      // stored.
      if (getProperty(FILTER_ENABLED_SLOT) == null) {
        add(FILTER_ENABLED_SLOT, BBoolean.TRUE, 2048);
    }
      if (getProperty(TOLERANCE_SLOT) == null) {
        add(TOLERANCE_SLOT, BDouble.DEFAULT, 2048);
    }
      if (getProperty(LAST_VALUE_SLOT) == null) {
        // changeToleranceExceeded overwrites this slot with every value it lets through.
        add(LAST_VALUE_SLOT, BDouble.DEFAULT, 3);
      }
    } else {
      // When the parent is not a numeric point the three slots are removed, so such a marker
      // carries no tolerance settings.
      if (getProperty(FILTER_ENABLED_SLOT) != null) {
        remove(FILTER_ENABLED_SLOT);
      }
      if (getProperty(TOLERANCE_SLOT) != null) {
        remove(TOLERANCE_SLOT);
      }
      if (getProperty(LAST_VALUE_SLOT) != null) {
        remove(LAST_VALUE_SLOT);
      }
    }
  }


  private void checkForDuplicateId() throws DuplicateExportIdException {
    try {
      // Any non-null result counts, including this marker itself, so callers must unregister
      // before re-registering under the same id.
      BJsonExportMarker existing = BJsonSchemaService.register().lookupExportMarker(getId());
      if (existing != null) {
        throw new DuplicateExportIdException(getId() + " already exists at " + existing.getSlotPath());
      }
    } catch (ExportMarkerNotFoundException e) {
      // Fine, there is no existing Marker with that Id.
    }
  }

  @Override
  public void stopped() {
    // unregister() skips the service call unless isRunning() reports true.
    unregister();
  }

  private void register() throws DuplicateExportIdException {
    // Counts export markers among the parent's children, this one included; more than one fails
    // registration, which BAlarmExportMarkerFilter.getMarker relies on when it takes the first.
    BJsonExportMarker[] markers = (BJsonExportMarker[]) getParentComponent().getChildren(BJsonExportMarker.class);
    if (markers.length > 1) {
      throw new DuplicateExportIdException(getParent().getName() + " has more that one export marker");
    }
    // Uniqueness is checked before registerMarker, so a conflicting id never reaches the service.
    checkForDuplicateId();
    try {
      BJsonSchemaService.register().registerMarker(this);
      // oldId advances only after a successful registration; when the id is rejected as invalid,
      // the failure is logged at FINEST and oldId keeps its previous value.
      oldId = getId();
    } catch (ExportMarkerIdInvalidException e) {
      if (log.isLoggable(Level.FINEST)) {
        log.log(Level.FINEST, "Could not register invalid id " + getId() + " on point " + getParent().getName());
      }
    }
  }

  private void unregister() {
    // Only a running marker calls the service, so an id action on a marker that has not started
    // leaves the service untouched.
    if (isRunning()) {
      try {
        BJsonSchemaService.register().unregisterMarker(this);
      } catch (ExportMarkerIdInvalidException e) {
        if (log.isLoggable(Level.FINEST)) {
          log.log(Level.FINEST, "Stopping marker", e);
        }
      }
    }
  }

  public void changed( Property property, Context context ) {
    // Reacts only to edits of the id slot while running; before start the id is picked up by
    // register() instead.
    if (isRunning() && property.equals(id)) {
      try {
        checkForDuplicateId();
        // updateMarker receives both the previous id, held in oldId, and the marker with its new
        // id; on any of the three exceptions oldId is left unchanged and the failure is logged as
        // a warning.
        BJsonSchemaService.register().updateMarker(oldId, this);
        oldId = getId();
      } catch (DuplicateExportIdException | ExportMarkerNotFoundException | ExportMarkerIdInvalidException e) {
        log.log(Level.WARNING, getParent().getName() + " Changing Export Id", e);
      }
    }
  }

  //endregion
//region SubscriptionEventFilter
  @Override
  public FilterResult test(BComponentEvent event) {
    // Only property changes carrying a BStatusNumeric are filtered; other event ids or value types
    // pass with CONTINUE.
    if ((event.getValue() instanceof BStatusNumeric) && (event.getId() == BComponentEvent.PROPERTY_CHANGED)) {
      // Numeric changes on any slot but out are ignored, so only changes to out can pass.
      if (!event.getSlotName().equals(NUMERIC_OUT)) {
        return FilterResult.IGNORE;
      } else {
        // A true result means the change stayed inside the tolerance, so it is ignored.
        return changeToleranceExceeded(event) ? FilterResult.IGNORE : FilterResult.CONTINUE;
      }
    } else {
      return FilterResult.CONTINUE;
    }
  }
  
  private boolean changeToleranceExceeded(BComponentEvent event) {
    // Makes sure the dynamic slots exist when the parent is numeric, since the getProperty lookups
    // below expect them.
    ensureNumericToleranceSlots();
    BValue newValue = event.getValue();
    double tolerance = getDouble(getProperty(TOLERANCE_SLOT));
    // mutex makes reading the last value and replacing it one step when events arrive on several
    // threads.
    synchronized (mutex) {
      // The comparison is skipped for the first event this instance sees, when filterEnabled is
      // false, or when the tolerance is zero or negative; those cases fall through and record the
      // new value. Example: tolerance 0.5 and last published 20.0, a new 20.3 gives diff 0.3 and
      // is ignored, while 20.6 gives 0.6, passes and becomes the last published value.
      if (!firstPublish && getBoolean(getProperty(FILTER_ENABLED_SLOT)) && tolerance > 0) {
        BNumber lastPublishedValue = (BNumber)get(LAST_VALUE_SLOT).as(BNumber.class);
        if (lastPublishedValue != null) {
          double diff = Math.abs(lastPublishedValue.getDouble() - ((BStatusNumeric)newValue.as(BStatusNumeric.class)).getValue());
          if (diff < tolerance) {
            if (log.isLoggable(Level.FINE)) {
              log.fine(String.format("Json schema filtering out change to [%s] slot [%s] difference [%s] tolerance [%s] last published [%s]",
                 event.getSourceComponent(), event.getSlotName(), diff, tolerance, lastPublishedValue.getDouble()));
            }
            // An ignored change does not update lastPublishedValue, so small steps build up
            // against the last passed value: 20.0, then 20.3 ignored, then 20.6 is compared with
            // 20.0 and passes.
            return true;
          }
        }
      }
      // Only passing values get here; the numeric part of the status value becomes the new
      // reference.
      firstPublish = false;
      set(LAST_VALUE_SLOT,
         (BValue)((BStatusNumeric)newValue.as(BStatusNumeric.class)).getValueValue().as(BNumber.class));
      return false;
    }
  }

//endregion SubscriptionEventFilter


  @Override
  public boolean isParentLegal(BComponent parent) {
    return ParentLegal.is(this, parent, BControlPoint.TYPE);
  }


  @Override
  public BIcon getIcon() {
    // Overlays the play badge on the inherited icon; the alarm filter reuses addExportBadge for
    // its own icon.
    return addExportBadge(super.getIcon());
  }

  static public BIcon addExportBadge(BIcon base) {
    return BIcon.make(base, BIcon.make("module://icons/x16/badges/play.png"));
  }

  // Shared logger, also used by the export marker filters through their base class.
  public static final Logger log = Log.child(TYPE.getDisplayName(Context.NULL));
  private final static String EMPTY_STRING = "";
  final static String FILTER_ENABLED_SLOT = "filterEnabled";
  final static String TOLERANCE_SLOT = "covTolerance";
  final static String LAST_VALUE_SLOT = "lastPublishedValue";
  // Slot name taken from BNumericPoint's out property, so test() matches the actual slot.
  final static String NUMERIC_OUT = BNumericPoint.out.getName();
  // True until the first numeric out change passes; read and cleared under mutex along with
  // lastPublishedValue.
  private boolean firstPublish = true;
  private final Object mutex = new Object();


  // Id the marker was last registered or updated under; changed() hands it to updateMarker.
  private String oldId = "";

  // Serializes the two id actions; separate from mutex, which guards only the tolerance state.
  private final Object lock = new Object();
}
