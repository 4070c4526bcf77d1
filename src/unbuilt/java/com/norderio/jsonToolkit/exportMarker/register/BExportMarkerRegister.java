package com.norderio.jsonToolkit.exportMarker.register;

import com.norderio.jsonToolkit.exportMarker.BJsonExportMarker;
import com.norderio.jsonToolkit.exportMarker.filter.ExportMarkerIdInvalidException;
import com.norderio.jsonToolkit.exportMarker.filter.ExportMarkerNotFoundException;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
import com.norderio.jsonToolkit.util.Log;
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

/**
 * Register of export markers, keyed by marker id. It may only be placed under
 * the {@link BJsonSchemaService}.
 */
@NiagaraType
@NiagaraActions({ @NiagaraAction(name = "resetAllMarkerIds", flags = 384), @NiagaraAction(name = "removeAllMarkers", flags = 384) })

@NiagaraTopics({ @NiagaraTopic(name = "markerAdded", flags = 8), @NiagaraTopic(name = "markerRemoved", flags = 8) })
public class BExportMarkerRegister extends BComponent {

	/*-
	 +------------------------------------------------------------------------------------+
	 |                                        ACTIONS                                     |
	 +------------------------------------------------------------------------------------+
	 */

	////////////////////////////////////////////////////////////////
	// Action "resetAllMarkerIds"
	////////////////////////////////////////////////////////////////

	/** Action to reset the ids for all markers in the register */
	public static final Action resetAllMarkerIds = newAction(384, null);

	/** Invoke the {@code resetAllMarkerIds} action with default arguments */
	public void resetAllMarkerIds() {
		invoke(resetAllMarkerIds, null, null);
	}

	////////////////////////////////////////////////////////////////
	// Action "removeAllMarkers"
	////////////////////////////////////////////////////////////////

	/** Action to remove all markers from the register and parents */
	public static final Action removeAllMarkers = newAction(384, null);

	/** Invoke the {@code removeAllMarkers} action with default arguments */
	public void removeAllMarkers() {
		invoke(removeAllMarkers, null, null);
	}

	/*-
	 +------------------------------------------------------------------------------------+
	 |                                        TOPICS                                      |
	 +------------------------------------------------------------------------------------+
	 */

	////////////////////////////////////////////////////////////////
	// Topic "markerAdded"
	////////////////////////////////////////////////////////////////

	/**
	 * Topic fired when a marker is added to the register
	 * 
	 * @see #fireMarkerAdded
	 */
	public static final Topic markerAdded = newTopic(8, null);

	/** Fire an event for the {@code markerAdded} topic. */
	public void fireMarkerAdded(BValue event) {
		fire(markerAdded, event, null);
	}

	////////////////////////////////////////////////////////////////
	// Topic "markerRemoved"
	////////////////////////////////////////////////////////////////

	/**
	 * Topic fired when a marker is removed from the register
	 * 
	 * @see #fireMarkerRemoved
	 */
	public static final Topic markerRemoved = newTopic(8, null);

	/** Fire an event for the {@code markerRemoved} topic. */
	public void fireMarkerRemoved(BValue event) {
		fire(markerRemoved, event, null);
	}

	////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////

	@Override
	public Type getType() {
		return TYPE;
	}

	/** Type literal for class {@code BExportMarkerRegister}. */
	public static final Type TYPE = Sys.loadType(BExportMarkerRegister.class);

	@Override
	public void stopped() {
		// Stopping drops every entry from the register.
		clearRegister();
	}

	public void clearRegister() {
		synchronized (markerMap) {
			markerMap.clear();
		}
	}

	/**
	 * Action to remove all markers contained in the register from their parents
	 * and clear the register.
	 * 
	 * @param cx the context
	 * @throws ExportMarkerIdInvalidException if a marker id is invalid
	 */
	public void doRemoveAllMarkers(Context cx) throws ExportMarkerIdInvalidException {
		Log.audit(cx, "Invoked", getName(), removeAllMarkers.getName(), null, null);

		// Each marker is taken off its parent component; the map is cleared afterwards either way.
		for (BJsonExportMarker exportMarker : getMarkers()) {
			BComponent component = (BComponent) exportMarker.getParent();
			component.remove(exportMarker);
		}

		clearRegister();
	}

	/**
	 * Action to reset the ids of all registered markers.
	 */
	public void doResetAllMarkerIds(Context cx) {
		Log.audit(cx, "Invoked", getName(), resetAllMarkerIds.getName(), null, null);

		for (BJsonExportMarker marker : getMarkers()) {
			// Every registered marker gets a new id through its own resetId.
			marker.resetId();
		}
	}

	/**
	 * Lookup a marker based on its key id
	 * 
	 * @param id the id of the marker
	 * @return located marker
	 * @throws ExportMarkerNotFoundException if the marker cannot be found
	 */
	public BJsonExportMarker lookupExportMarker(String id) throws ExportMarkerNotFoundException {
		BJsonExportMarker marker;

		// The lookup and the not-found check share one lock, so a missing id throws while the lock
		// is held.
		synchronized (markerMap) {
			marker = markerMap.get(id);

			if (null == marker) {
				throw new ExportMarkerNotFoundException(id);
			}
		}

		return marker;
	}

	/**
	 * Registers an export marker.
	 * 
	 * @param exportMarker marker component that is to be registered
	 */
	public void registerMarker(BJsonExportMarker exportMarker) throws ExportMarkerIdInvalidException {
		Log.log.finest(() -> "Adding markerMap entry: " + exportMarker.getId());

		// ensure that the id is valid
		exportMarker.checkInvalidId();

		synchronized (markerMap) {
			// A marker with an id that is already present replaces the earlier entry. No
			// markerAdded event is fired here; updateMarker fires it.
			markerMap.put(exportMarker.getId(), exportMarker);
		}
	}

	/**
	 * Unregisters a marker
	 *
	 * @param marker the marker to remove
	 * @throws ExportMarkerIdInvalidException if the id of the marker is invalid
	 */
	public void unregisterMarker(BJsonExportMarker marker) throws ExportMarkerIdInvalidException {
		Log.log.finest(() -> "Removing markerMap entry: " + marker.getId());

		// ensure that the id is valid
		marker.checkInvalidId();

		synchronized (markerMap) {
			// markerRemoved is fired even when no entry existed under this id.
			markerMap.remove(marker.getId());
			fireMarkerRemoved(marker);
		}
	}

	/**
	 * Replaces the marker registered under the old id with the given marker.
	 * 
	 * @param oldId  the id the marker was registered under
	 * @param marker the marker to register
	 * @throws ExportMarkerIdInvalidException if the id of the marker is invalid
	 * @throws ExportMarkerNotFoundException  if the old marker id could not be found
	 */
	public void updateMarker(String oldId, BJsonExportMarker marker) throws ExportMarkerNotFoundException, ExportMarkerIdInvalidException {
		synchronized (markerMap) {
			// The lookup throws before anything changes when oldId is unknown. The whole swap
			// holds the map lock, and unregister and register take it again reentrantly.
			unregisterMarker(lookupExportMarker(oldId));
			markerMap.remove(oldId); // the marker already carries its new id
			registerMarker(marker);
			fireMarkerAdded(marker);
		}
	}

	/**
	 * Retrieves an unmodifiable view of all the markers
	 *
	 * @return markers that have been registered
	 */
	public Collection<BJsonExportMarker> getMarkers() {
		// The view is a snapshot taken under the map lock, so it does not reflect later
		// registrations and removals.
		synchronized (markerMap) {
			return Collections.unmodifiableCollection(new ArrayList<>(markerMap.values()));
		}
	}

	@Override
	public void spy(SpyWriter out) throws Exception {
		out.startProps("Registered Export Markers");

		out.prop("Count", getMarkers().size());
		for (BJsonExportMarker m : getMarkers()) {
			// Each line shows the id and name of a marker, with the slot path of its parent.
			out.prop(m.getId() + " (" + m.getName() + ')', ((BComponent) m.getParent()).getSlotPath());
		}

		super.spy(out);
	}

	/**
	 * {@inheritDoc} <br>
	 * The icon carries the export badge.
	 */
	@Override
	public BIcon getIcon() {
		return BJsonExportMarker.addExportBadge(super.getIcon());
	}

	@Override
	public boolean isParentLegal(BComponent bComponent) {
		// The register is only legal under the JSON schema service.
		return ParentLegal.is(this, bComponent, BJsonSchemaService.TYPE);
	}

	// registered export markers keyed by marker id
	private final HashMap<String, BJsonExportMarker> markerMap = new HashMap<>();

}
