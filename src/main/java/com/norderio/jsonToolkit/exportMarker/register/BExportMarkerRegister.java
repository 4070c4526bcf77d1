/*
 * Keeps an in-memory map from export marker id to marker. Markers fill it through registerMarker
 * and unregisterMarker, and lookups, the history filter and the actions read it. Each map access
 * is synchronized on the map itself, and getMarkers hands out a snapshot so callers can iterate
 * while markers change. The actions either remove every marker from its parent or reset every id,
 * each after an audit entry. Stopping the component empties the map.
 */
package com.norderio.jsonToolkit.exportMarker.register;

import com.norderio.jsonToolkit.exportMarker.BJsonExportMarker;
import com.norderio.jsonToolkit.exportMarker.filter.ExportMarkerIdInvalidException;
import com.norderio.jsonToolkit.exportMarker.filter.ExportMarkerNotFoundException;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
import com.norderio.jsonToolkit.util.ParentLegal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraTopics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

@NiagaraType

@NiagaraActions({
                    @NiagaraAction(
                        name = "resetAllMarkerIds",
                        flags = 384
                    ),
                    @NiagaraAction(
                        name = "removeAllMarkers",
                        flags = 384
                    )
                })

@NiagaraTopics({
                   @NiagaraTopic(
                       name = "markerAdded",
                       flags = 8
                   ),
                   @NiagaraTopic(
                       name = "markerRemoved",
                       flags = 8
                   )
               })
public class BExportMarkerRegister
  extends BComponent
{

  /**
   * This action resets the id of every registered export marker
   */
  public static final Action resetAllMarkerIds = newAction(384, null);

  public void resetAllMarkerIds()
  {
    invoke(resetAllMarkerIds, null, null);
  }

  public static final Action removeAllMarkers = newAction(384, null);

  public void removeAllMarkers()
  {
    invoke(removeAllMarkers, null, null);
  }

  public static final Topic markerAdded = newTopic(8, null);

  public void fireMarkerAdded(BValue event)
  {
    fire(markerAdded, event, null);
  }

  public static final Topic markerRemoved = newTopic(8, null);

  public void fireMarkerRemoved(BValue event)
  {
    fire(markerRemoved, event, null);
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BExportMarkerRegister.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public void stopped()
  {
    // Entries do not outlive the running component; markers must register again after a restart.
    clearRegister();
  }

  public void clearRegister()
  {
    synchronized (markerMap) {
      markerMap.clear();
    }
  }

  public void doRemoveAllMarkers(Context cx)
    throws ExportMarkerIdInvalidException
  {
    BJsonSchemaService.audit(cx, "Invoked", getName(), removeAllMarkers.getName(), null, null);

    // Loops over a copied array, so removing markers from their parents does not disturb the loop.
    for (BJsonExportMarker exportMarker : getMarkers().toArray(new BJsonExportMarker[0])) {
      BComponent component = (BComponent) exportMarker.getParent();

      component.remove(exportMarker);
    }

    // Cleared again afterwards, so no entry is left even for a marker whose removal did not
    // unregister it.
    clearRegister();
  }

  public void doResetAllMarkerIds(Context cx)
  {
    BJsonSchemaService.audit(cx, "Invoked", getName(), resetAllMarkerIds.getName(), null, null);

    for (BJsonExportMarker marker : getMarkers().toArray(new BJsonExportMarker[0])) {
      marker.resetId();
    }
  }

  public BJsonExportMarker lookupExportMarker(final String id)
    throws ExportMarkerNotFoundException
  {
    BJsonExportMarker marker;
    synchronized (markerMap) {
      marker = markerMap.get(id);

      // An unknown id throws instead of returning null, for example an id that was never
      // registered or was cleared on stop.
      if (marker == null) {
        throw new ExportMarkerNotFoundException(id);
      }
    }
    return marker;
  }

  public void registerMarker(BJsonExportMarker exportMarker)
    throws ExportMarkerIdInvalidException
  {
    BJsonSchemaService.log.finest(() -> "Adding markerMap entry: " + exportMarker.getId());

    // The id is checked before the map is touched, so an invalid id throws and leaves the map
    // unchanged. A duplicate id replaces the earlier marker, because put overwrites.
    exportMarker.checkInvalidId();

    synchronized (markerMap) {
      markerMap.put(exportMarker.getId(), exportMarker);
    }
  }

  public void unregisterMarker(BJsonExportMarker marker)
    throws ExportMarkerIdInvalidException
  {
    BJsonSchemaService.log.finest(() -> "Removing markerMap entry: " + marker.getId());

    marker.checkInvalidId();

    synchronized (markerMap) {
      markerMap.remove(marker.getId());
      // markerRemoved fires while the map lock is held, so its handlers run under that lock.
      fireMarkerRemoved(marker);
    }
  }

  public void updateMarker(final String oldId, BJsonExportMarker marker)
    throws ExportMarkerNotFoundException, ExportMarkerIdInvalidException
  {
    // The called methods enter their own synchronized blocks on the same map, which Java allows
    // because the monitor is reentrant. The whole swap is therefore one step for other threads.
    synchronized (markerMap) {
      // The marker under oldId is looked up first, so an unknown oldId throws before anything
      // changes. unregisterMarker removes the entry by the marker's current id.
      unregisterMarker(lookupExportMarker(oldId));
      markerMap.remove(oldId); // the marker already carries its new id
      registerMarker(marker);
      // Only updateMarker fires markerAdded; registerMarker on its own does not.
      fireMarkerAdded(marker);
    }
  }

  public Collection<BJsonExportMarker> getMarkers()
  {
    // A read-only copy of the map values, taken under the map lock. It does not reflect later changes.
    synchronized (markerMap) {
      return Collections.unmodifiableCollection(new ArrayList<>(markerMap.values()));
    }
  }

  @Override
  public void spy(SpyWriter out)
    throws Exception
  {
    out.startProps("Registered Export Markers");
    // getMarkers is called twice, so the count and the listed entries come from separate
    // snapshots.
    out.prop("Count", getMarkers().size());
    for (BJsonExportMarker m : getMarkers()) {
      out.prop(m.getId() + " (" + m.getName() + ')', ((BComponent) m.getParent()).getSlotPath());
    }
    super.spy(out);
  }

  @Override
  public BIcon getIcon()
  {
    return BJsonExportMarker.addExportBadge(super.getIcon());
  }

  public boolean isParentLegal(BComponent bComponent)
  {
    // Delegates to ParentLegal, passing BJsonSchemaService.TYPE as the parent type to check
    // against.
    return ParentLegal.is(this, bComponent, BJsonSchemaService.TYPE);
  }

  // A plain HashMap is not thread-safe by itself, so each use here is wrapped in a block
  // synchronized on this map.
  private final HashMap<String, BJsonExportMarker> markerMap = new HashMap<>();

}
