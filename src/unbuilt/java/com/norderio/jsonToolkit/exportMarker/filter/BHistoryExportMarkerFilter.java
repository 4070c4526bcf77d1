package com.norderio.jsonToolkit.exportMarker.filter;

import com.norderio.jsonToolkit.exportMarker.BJsonExportMarker;
import com.norderio.jsonToolkit.exportMarker.register.BExportMarkerRegister;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaUpdateStrategy;
import com.norderio.jsonToolkit.outbound.schema.query.BJsonSchemaBoundQueryResult;
import com.norderio.jsonToolkit.outbound.schema.query.BJsonSchemaQuery;
import com.norderio.jsonToolkit.outbound.schema.query.BJsonSchemaQueryFolder;
import com.norderio.jsonToolkit.outbound.schema.query.style.BObjectsArray;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaBuilder;

import java.util.Collection;
import java.util.logging.Level;

import javax.baja.history.BHistoryId;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Exports the history data of every registered export marker through the
 * {@code historyExportFilter} schema, running one history query per history
 * extension found on the marker's parent component.
 */
@NiagaraType

@NiagaraProperties({

		/** The query currently being used for the schema generation */
		@NiagaraProperty(name = "currentQuery", type = "baja:Ord", flags = 65, defaultValue = "BOrd.DEFAULT", facets = {}),

		/** Columns required to be generated during the export */
		@NiagaraProperty(name = "columns", type = "String", defaultValue = "timestamp, value, status", facets = {}),

		@NiagaraProperty(name = "updateSendSinceTime", type = "boolean", defaultValue = "false"),

		/** The object used to generate the json file */
		@NiagaraProperty(name = "historyExportFilter", type = "jsonToolkit:JsonSchema", flags = 0, defaultValue = "new JsonSchemaBuilder().withRootObject().withUpdateStrategy(BJsonSchemaUpdateStrategy.onDemandOnly).build()", facets = {})

})

/**
 * Action to send since the last export using the markers own timestamp
 */
@NiagaraAction(name = "sendSinceLastExport", flags = 24)

public class BHistoryExportMarkerFilter extends BAbstractExportMarkerFilter {

	// @formatter:off
	////////////////////////////////////////////////////////////////
	// Property "currentQuery"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code currentQuery} property. The query currently being used
	 * for the schema generation
	 * 
	 * @see #getCurrentQuery
	 * @see #setCurrentQuery
	 */
	public static final Property currentQuery = newProperty(65, BOrd.DEFAULT, null);

	/** Get the {@code currentQuery} property. */
	public BOrd getCurrentQuery() { return (BOrd)get(currentQuery ); }
	
	/** Set the {@code currentQuery} property. */
	public void setCurrentQuery(BOrd v) { set(currentQuery, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "columns"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code columns} property. Columns required to be generated
	 * during the export
	 * 
	 * @see #getColumns
	 * @see #setColumns
	 */
	public static final Property columns = newProperty(0, "timestamp, value, status", null);

	/** Get the {@code columns} property. */
	public String getColumns() { return getString(columns ); }
	
	/** Set the {@code columns} property. */
	public void setColumns(String v) { setString(columns, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "updateSendSinceTime"
	////////////////////////////////////////////////////////////////
	
	/** Slot for the {@code updateSendSinceTime} property. */
	public static final Property updateSendSinceTime = newProperty(0, false, null);

	/** Get the {@code updateSendSinceTime} property. */
	public boolean getUpdateSendSinceTime() { return getBoolean(updateSendSinceTime ); }
	
	/** Set the {@code updateSendSinceTime} property. */
	public void setUpdateSendSinceTime(boolean v) { setBoolean(updateSendSinceTime, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "historyExportFilter"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code historyExportFilter} property. The object used to
	 * generate the json file
	 * 
	 * @see #getHistoryExportFilter
	 * @see #setHistoryExportFilter
	 */
	public static final Property historyExportFilter = newProperty(0,
			new JsonSchemaBuilder().withRootObject().withUpdateStrategy(BJsonSchemaUpdateStrategy.onDemandOnly)
					.build(),
			null);

	/** Get the {@code historyExportFilter} property. */
	public BJsonSchema getHistoryExportFilter() {
		return (BJsonSchema) get(historyExportFilter);
	}

	/** Set the {@code historyExportFilter} property. */
	public void setHistoryExportFilter(BJsonSchema v) {
		set(historyExportFilter, v, null);
	}
	
	////////////////////////////////////////////////////////////////
	// Action "sendSinceLastExport"
	////////////////////////////////////////////////////////////////
	
	/** Action to send since the time stored on each marker */
	public static final Action sendSinceLastExport = newAction(24, null);

	/** Invoke the {@code sendSinceLastExport} action with default arguments */
	public void sendSinceLastExport() {
		invoke(sendSinceLastExport, null, null);
	}

	////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////
	
	@Override
	public Type getType() {
		return TYPE;
	}

	/** Type literal for class {@code BHistoryExportMarkerFilter}. */
	public static final Type TYPE = Sys.loadType(BHistoryExportMarkerFilter.class);

	// @formatter:on

	private static final String EXPORT_MARKER_QUERY = "ExportMarkerQuery?";
	private static final String RESULT_NAME = "RenameMe?";

	/**
	 * In running, setup the query handling
	 */
	private void linkToSchemaQuery() {

		BJsonSchemaQueryFolder queryFolder = getHistoryExportFilter().getQueries();
		BJsonSchemaQuery[] queries = queryFolder.getChildren(BJsonSchemaQuery.class);

		// With no query in the folder, one query is created and its result is bound as an objects
		// array under the schema root. This happens once; later sends reuse it.
		if (null == queries || queries.length == 0) {
			BJsonSchemaQuery q = new BJsonSchemaQuery();
			queryFolder.add(EXPORT_MARKER_QUERY, q);
			queries = queryFolder.getChildren(BJsonSchemaQuery.class);

			// bind the result of the new query as an array of objects
			BJsonSchemaBoundQueryResult componentArrayBinder = BJsonSchemaBoundQueryResult.make(q.getName(),
					BObjectsArray.TYPE.getTypeSpec());

			// the object sits off the root
			getHistoryExportFilter().getRoot().add(RESULT_NAME, componentArrayBinder);
		}

		// process 1:1 link association with the filter
		if (null != queries && queries.length > 0) {
			BJsonSchemaQuery targetFirstQuery = queries[0];
			// The first query is linked to the currentQuery property on this component.
			if (0 == targetFirstQuery.getLinks(BJsonSchemaQuery.queryOrd).length) {
				targetFirstQuery.linkTo(this, currentQuery, BJsonSchemaQuery.queryOrd);
			}
		}
	}

	@Override
	public void doSendSince(BAbsTime timestamp) {
		// The same start time is used for every marker.
		send(false, timestamp);
	}

	public void doSendSinceLastExport() {
		// NULL is only a placeholder; send replaces it with each marker's own send-since time.
		send(true, BAbsTime.NULL);
	}

	private void send(boolean isUseExportMarkersTime, BAbsTime timestamp) {
		// Nothing is exported, linked or counted while the component is not running.
		if (!isRunning()) {
			return;
		}

		// Runs before the lock on every send, so a schema whose query was removed is rebuilt.
		linkToSchemaQuery();

		synchronized (lock) {
			resetCounter();

			for (BJsonExportMarker m : getMarkers()) {

				// use the marker's own send since time
				if (isUseExportMarkersTime) {
					// The parameter is overwritten for each marker, so each marker uses its own
					// stored time instead of a shared one.
					timestamp = m.getSendHistorySince();
				}

				// Any exception is logged and the remaining markers are still attempted; an
				// interrupted wait restores the thread's interrupt status and stops the loop.
				boolean exported = false;
				try {
					exportHistory(m, timestamp);
					exported = true;
				} catch (Exception e) {
					log.log(Level.WARNING, "Interrupt exporting " + m, e);
					if (e instanceof InterruptedException) {
						Thread.currentThread().interrupt();
						break;
					}
				}

				// record the export time on the marker
				if (exported && getUpdateSendSinceTime()) {
					// Skipped when the export above threw, so the marker's send-since time stays
					// where it was.
					m.setSendHistorySince(BAbsTime.now());
				}
			}

			// The count is the number of enabled histories processed in this run. Histories whose
			// wait timed out are included.
			setCount(counter);
		}
	}

	// Throws when no register is found; inside send this ends the run before setCount.
	private static Collection<BJsonExportMarker> getMarkers() {
		BExportMarkerRegister register = BJsonSchemaService.register();
		if (null == register) {
			ServiceNotFoundException se = new ServiceNotFoundException("Could not locate export maker register, is service installed");
			log.log(Level.WARNING, "Exporting History Data", se);
			throw se;
		}

		return register.getMarkers();
	}

	/**
	 * Exports the history of each history extension on the marker's parent
	 * component, one schema generation per history.
	 * 
	 * @param marker    the export marker
	 * @param startFrom filter to start from
	 * @throws InterruptedException if interrupted while waiting for the schema
	 *                              generation
	 */
	private void exportHistory(BJsonExportMarker marker, BAbsTime startFrom) throws InterruptedException {
		updateActiveId(marker);

		// Only direct children of the marker's parent are searched, and the parent must be a
		// BComponent.
		BHistoryExt[] exts = ((BComponent) marker.getParent()).getChildren(BHistoryExt.class);

		for (BHistoryExt e : exts) {
			BHistoryId hid = e.getHistoryConfig().getId();

			// Disabled extensions are skipped and not counted.
			if (!e.getEnabled()) {
				log.info("Not exporting data for disabled history extension " + e.getSlotPath());
				continue;
			}

			// example: history:/A3/B9/B1_4/|bql:select timestamp, value, status where timestamp >= '...'
			String bql = String.format("history:%s|bql:select %s where timestamp >= '%s'", hid, getColumns(),
					startFrom.encodeToString());

			if (log.isLoggable(Level.FINE)) {
				log.fine(String.format("[%s] Built query: %s", getName(), bql));
			}

			// Build query
			BOrd query = BOrd.make(bql);

			// Export all requested data
			long startCount = getSchemaGenerationCount();
			long startTime = Clock.ticks();
			// The first schema query's queryOrd is linked to this property, so setting it here
			// points that query at this history before generateJson runs.
			setCurrentQuery(query);

			getHistoryExportFilter().generateJson();

			// wait until the generation finished or the query time limit passed
			while (getSchemaGenerationCount() <= startCount && checkQueryTimeoutExpired(startTime)) {
				Thread.sleep(10);
			}

			// Incremented after the wait whether the generation finished or the time limit passed.
			counter++;

			// Pauses between histories.
			interMessageSleep();
		}
	}

	// Returns true while the time limit has not yet passed: the current ticks are still below the
	// start plus queriesMaxExecutionTime. For example, a start of 1000 and a limit of 5000 ms give
	// true until the ticks reach 6000.
	private boolean checkQueryTimeoutExpired(long startTime) {
		return Clock.ticks() < startTime
				+ getHistoryExportFilter().getQueries().getQueriesMaxExecutionTime().getMillis();
	}

	// Failures are counted with successes, so a failed generation also ends the wait loop.
	private long getSchemaGenerationCount() {
		return getHistoryExportFilter().getMetrics().getSchemaGenerations()
				+ getHistoryExportFilter().getMetrics().getSchemaGenerationFails();
	}

	@Override
	public BIcon getIcon() {
		return BJsonExportMarker.addExportBadge(BIcon.std("history.png"));
	}

}
