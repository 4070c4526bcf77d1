/*
 * Exports history data for every registered export marker by driving a JSON schema one history
 * query at a time. An action or doSendSince calls send, which holds the inherited lock and walks
 * the markers taken from the service register. For each enabled history extension next to a
 * marker, it builds a BQL ord, writes it to currentQuery and calls generateJson on the
 * historyExportFilter schema. Because currentQuery is linked into the schema's first query, the
 * schema reads each new ord. A generation counts as finished when the schema's combined generation
 * and failure counters rise, and a marker's since time can then move to now.
 */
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

@NiagaraType

@NiagaraProperties({
                       // Holds the ord of the history query being exported. linkToSchemaQuery
                       // links it into the schema's first query, and exportHistory rewrites it for
                       // each history extension.
                       @NiagaraProperty(name = "currentQuery",
                                        type = "BOrd",
                                        defaultValue = "BOrd.DEFAULT",
                                        flags = 65),
                       @NiagaraProperty(name = "columns",
                                        type = "String",
                                        defaultValue = "timestamp, value, status"),
                       @NiagaraProperty(name = "updateSendSinceTime",
                                        type = "boolean",
                                        defaultValue = "false"),
                       @NiagaraProperty(name = "historyExportFilter",
                                        type = "BJsonSchema",
                                        defaultValue = "new JsonSchemaBuilder()" +
                                          ".withRootObject()" +
                                          ".withUpdateStrategy(BJsonSchemaUpdateStrategy.onDemandOnly)" +
                                          ".build()")
                   })

@NiagaraAction(name = "sendSinceLastExport", flags = 24)
public class BHistoryExportMarkerFilter
  extends BAbstractExportMarkerFilter
{

  //region Properties

  public static final Property currentQuery = newProperty(65, BOrd.DEFAULT, null);

  public BOrd getCurrentQuery()
  {
    return (BOrd) get(currentQuery);
  }

  public void setCurrentQuery(BOrd v)
  {
    set(currentQuery, v, null);
  }

  // Inserted as written after "select" in the BQL that exportHistory builds, so it must be a valid
  // column list; the default gives "select timestamp, value, status where ...".
  public static final Property columns = newProperty(0, "timestamp, value, status", null);

  public String getColumns()
  {
    return getString(columns);
  }

  public void setColumns(String v)
  {
    setString(columns, v, null);
  }

  // When true, a marker's send-since time is set to now, but only after every export for that
  // marker finished within the time limit.
  public static final Property updateSendSinceTime = newProperty(0, false, null);

  public boolean getUpdateSendSinceTime()
  {
    return getBoolean(updateSendSinceTime);
  }

  public void setUpdateSendSinceTime(boolean v)
  {
    setBoolean(updateSendSinceTime, v, null);
  }

  // The default schema is built with a root object and the onDemandOnly update strategy.
  // exportHistory starts each generation itself by calling generateJson.
  public static final Property historyExportFilter = newProperty(0, new JsonSchemaBuilder()
      .withRootObject()
      .withUpdateStrategy(BJsonSchemaUpdateStrategy.onDemandOnly)
      .build(), null);

  public BJsonSchema getHistoryExportFilter()
  {
    return (BJsonSchema) get(historyExportFilter);
  }

  public void setHistoryExportFilter(BJsonSchema v)
  {
    set(historyExportFilter, v, null);
  }
  //endregion

  //region Actions
  public static final Action sendSinceLastExport = newAction(24, null);

  public void sendSinceLastExport()
  {
    invoke(sendSinceLastExport, null, null);
  }
  //endregion

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BHistoryExportMarkerFilter.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  private static final String EXPORT_MARKER_QUERY = "ExportMarkerQuery?";
  // Names under which linkToSchemaQuery adds a query and its bound result when the schema has no
  // query yet.
  private static final String RESULT_NAME         = "RenameMe?";

  // Makes sure the schema has at least one query and that the first query's queryOrd is fed from
  // currentQuery. With no queries, it adds one and binds that query's result to the schema root as
  // an objects array. The link is made only when the first query has no queryOrd link yet, so
  // repeated sends do not stack links.
  private void linkToSchemaQuery()
  {
    BJsonSchemaQueryFolder queryFolder = getHistoryExportFilter().getQueries();

    BJsonSchemaQuery[] queries = queryFolder.getChildren(BJsonSchemaQuery.class);
    if (queries == null || queries.length == 0) {
      BJsonSchemaQuery               query  = new BJsonSchemaQuery();
      queryFolder.add(EXPORT_MARKER_QUERY, query);
      // Reloaded so the check below sees the query that was just added.
      queries = queryFolder.getChildren(BJsonSchemaQuery.class);
      BJsonSchemaBoundQueryResult result = BJsonSchemaBoundQueryResult.make(
          query.getName(), BObjectsArray.TYPE.getTypeSpec());
      getHistoryExportFilter().getRoot().add(RESULT_NAME, result);
    }

    if (queries != null && queries.length > 0) {
      BJsonSchemaQuery targetFirstQuery = queries[0];
      if (0 == targetFirstQuery.getLinks(BJsonSchemaQuery.queryOrd).length) {
        targetFirstQuery.linkTo(this, currentQuery, BJsonSchemaQuery.queryOrd);
      }
    }
  }

  //region Exportation
  @Override
  public void doSendSince(BAbsTime time)
  {
    send(false, time);
  }

  public void doSendSinceLastExport()
  {
    send(true, BAbsTime.NULL);
  }

  // With useExportMarkerTime true, each marker's own since time replaces the time argument. With
  // false, the given time applies to every marker.
  private void send(boolean useExportMarkerTime, BAbsTime time)
  {
    if (!isRunning()) {
      return;
    }

    // Runs before every send, so a schema whose queries were removed since the last send gets its
    // query and link back.
    linkToSchemaQuery();

    // The lock is held for the whole loop, so the counter reset, the increments in exportHistory
    // and the final setCount all belong to one send.
    synchronized (lock) {
      resetCounter();
      for (BJsonExportMarker m : getMarkers()) {

        if (useExportMarkerTime) {
          time = m.getSendHistorySince();
        }
        boolean exported = false;
        try {
          exported = exportHistory(m, time);

        } catch (Exception e) {
          // A failure for one marker is logged and the loop goes on to the next marker. An
          // interrupt is logged, the interrupt status is restored and the loop stops.
          log.log(Level.WARNING, "Error exporting " + m, e);
          if (e instanceof InterruptedException) {
            Thread.currentThread().interrupt();
            break;
          }
        }

        // The since time moves to now only when the export above completed in time.
        if(exported && getUpdateSendSinceTime()){
          m.setSendHistorySince(BAbsTime.now());
        }
      }
      setCount(counter);
    }
  }

  // Logs and throws ServiceNotFoundException when the service gives no register. This is called
  // outside the per-marker try, so the whole send stops.
  private static Collection<BJsonExportMarker> getMarkers()
  {
    BExportMarkerRegister register = BJsonSchemaService.register();
    if (register == null) {
      final ServiceNotFoundException se = new ServiceNotFoundException(
          "Could not locate export maker register, is service installed");
      log.log(Level.WARNING, "Exporting History Data", se);
      throw se;
    }
    return register.getMarkers();
  }

  // Returns false when a schema generation did not finish within the query time limit.
  private boolean exportHistory(BJsonExportMarker marker, BAbsTime startFrom)
      throws InterruptedException
  {
    boolean inTime = true;
    updateActiveId(marker);
    // Histories come from the BHistoryExt children of the marker's parent component, so a marker
    // exports the extensions it sits beside.
    BHistoryExt[] exts = ((BComponent) marker.getParent()).getChildren(BHistoryExt.class);

    for (BHistoryExt e : exts) {
      BHistoryId  hid  = e.getHistoryConfig().getId();
      if(!e.getEnabled()){
        log.info("Not exporting data for disabled history extension " + e.getSlotPath());
        continue;
      }
      // With the default columns the ord reads history:<id>|bql:select timestamp, value, status
      // where timestamp >= '<encoded start time>'.
      String bql = String.format("history:%s|bql:select %s where timestamp >= '%s'",
                                 hid,
                                 getColumns(),
                                 startFrom.encodeToString());

      if (log.isLoggable(Level.FINE)) {
        log.fine(String.format("[%s] Built query: %s", getName(), bql));
      }
      BOrd query = BOrd.make(bql);

      // Generations and failed generations are added together, so a failure also ends the wait
      // below.
      long startCount = getSchemaGenerationCount();
      long startTime  = Clock.ticks();

      // currentQuery must be set before generateJson, because the linked schema query reads its
      // ord from this property.
      setCurrentQuery(query);
      getHistoryExportFilter().generateJson();

      // wait until the schema has finished a generation or the query time limit has passed
      while (getSchemaGenerationCount() <= startCount && checkQueryTimeoutExpired(startTime)) {
        Thread.sleep(10);
      }
      // If neither counter moved, the result is counted as late. The loop still goes on to the
      // next extension, but the marker's since time will not advance.
      if (getSchemaGenerationCount() <= startCount) {
        inTime = false;
      }
      counter++;
      interMessageSleep();
    }
    return inTime;
  }

  private boolean checkQueryTimeoutExpired(long startTime)
  {
    // Returns true while the elapsed ticks are still under the schema's queriesMaxExecutionTime,
    // which keeps the wait loop running. For example, a 5000 ms limit started at tick 1000 waits
    // until tick 6000.
    return Clock.ticks() < startTime + getHistoryExportFilter()
        .getQueries()
        .getQueriesMaxExecutionTime()
        .getMillis();
  }

  private long getSchemaGenerationCount()
  {
    // Sum of successful and failed generations. It grows by one for each finished attempt,
    // whatever the outcome.
    return getHistoryExportFilter().getMetrics().getSchemaGenerations() + getHistoryExportFilter()
        .getMetrics()
        .getSchemaGenerationFails();
  }
  //endregion

  @Override
  public BIcon getIcon()
  {
    return BJsonExportMarker.addExportBadge(BIcon.std("history.png"));
  }
}
