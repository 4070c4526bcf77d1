/*
 * Tests a JSON schema running in the shared test station: change-of-value updates from a bound
 * point, the min-write and max-write timers, slot selection with a tolerance, the on-demand
 * strategy and the global slot blacklist, query results written as an objects array, query
 * timeouts, a relative schema that writes one document per base item, and the coalescing, BQL
 * count and twinned logger tools. covSchema builds most schemas, and TestStation.add gives every
 * component a fresh name so that the tests do not collide in the one station. A
 * FeatureNotLicensedException is how the tests see that a generation was actually reached.
 */
package com.norderio.jsonToolkit.outbound.schema;

import static com.norderio.jsonToolkit.outbound.schema.JsonSchemaTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaUpdateStrategy;
import com.norderio.jsonToolkit.outbound.schema.config.BSlotSelectionType;
import com.norderio.jsonToolkit.outbound.schema.object.BJsonSchemaBoundObject;
import com.norderio.jsonToolkit.outbound.schema.object.BJsonSchemaObject;
import com.norderio.jsonToolkit.outbound.schema.query.*;
import com.norderio.jsonToolkit.outbound.schema.query.style.BObjectsArray;
import com.norderio.jsonToolkit.outbound.schema.relative.BBaseAndOutputPair;
import com.norderio.jsonToolkit.outbound.schema.relative.BBaseQuery;
import com.norderio.jsonToolkit.outbound.schema.relative.BRelativeJsonSchema;
import com.norderio.jsonToolkit.exportMarker.BJsonExportMarker;
import com.norderio.jsonToolkit.outbound.schema.subscription.BSubscriptionSlotBlacklist;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
import com.norderio.jsonToolkit.outbound.schema.support.FilterResult;
import com.norderio.jsonToolkit.proofOfConcept.tools.*;
import com.tridium.json.JSONException;
import example.TestStation;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.baja.collection.BITable;
import javax.baja.control.BNumericPoint;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.naming.BOrd;
import javax.baja.sys.*;
import javax.baja.util.BFolder;
import org.json.JSONArray;
import org.junit.jupiter.api.Test;

/** Cov updates, queries, relative schemas, tools. */
class SchemaUpdatesTest
{
  /** A running schema (no write on start, no query timer) with an object bound to the point's slot out. */
  static BJsonSchema covSchema(String name, BNumericPoint p, BSlotSelectionType slots) throws Exception
  {
    // Uses the cov update strategy, so each change of the bound slot requests a generation.
    return covSchema(name, p, slots, BJsonSchemaUpdateStrategy.cov);
  }

  /**
   * The only bound slot is "out", and only when slots is selectedSlots; write on start is off, so
   * the first counted request comes from a point change.
   */
  static BJsonSchema covSchema(String name, BNumericPoint p, BSlotSelectionType slots, BJsonSchemaUpdateStrategy strategy) throws Exception
  {
    BJsonSchemaBoundObject o = BJsonSchemaBoundObject.make(ord(p));
    o.setSlotsToInclude(slots);
    o.getSlotList().addItem(BString.make("out"));
    BJsonSchemaObject root = new BJsonSchemaObject();
    root.add("p", o);
    BJsonSchema s = new BJsonSchema();
    s.add("root", root);
    s.getQueries().setQueryInterval(BRelTime.DEFAULT);
    s.getConfig().getTuningPolicy().setWriteOnStart(false);
    s.getConfig().getTuningPolicy().setUpdateStrategy(strategy);
    TestStation.add(name, s);
    Thread.sleep(200); // the schema's posted start-up events
    return s;
  }

  @Test
  void covMemberFollowsItsPointThrottledByMinWriteForcedByMaxWrite() throws Exception
  {
    BNumericPoint p = TestStation.add("covPt", new BNumericPoint());
    BJsonSchema s = covSchema("covSchema", p, BSlotSelectionType.selectedSlots);
    // A baseline rather than zero, because start-up may already have counted requests.
    long requests = s.getMetrics().getRequestSchemaGenerations();
    p.setOut(num(5));
    // One setOut gives exactly one request, and the document then holds the new value.
    assertEquals(requests + 1, s.getMetrics().getRequestSchemaGenerations());
    assertEquals("{\"p\":{\"out\":5}}", json(s));
    p.setFacets(BFacets.make("units", "kW")); // a slot the member does not write
    assertEquals(requests + 1, s.getMetrics().getRequestSchemaGenerations());

    // A 1-minute min write and a 5-minute max write; the private timer method is invoked directly
    // so that the throttle window is open without running a generation.
    s.getConfig().getTuningPolicy().setMinWriteTime(BRelTime.makeMinutes(1));
    s.getConfig().getTuningPolicy().setMaxWriteTime(BRelTime.makeMinutes(5));
    Method open = BJsonSchema.class.getDeclaredMethod("updateMinWriteTimer"); // as a finished generation does
    open.setAccessible(true);
    open.invoke(s);
    // The last update is now, inside the 5-minute max, so the next request is held back by the
    // min-write window.
    s.setLastUpdated(BAbsTime.now());
    s.requestGenerateJson(null); // deferred: does not reach the generation (and its licence check)
    // At expiry the held-back request runs and reaches the licence check.
    assertThrows(FeatureNotLicensedException.class, () -> s.doMinWriteExpired(null), "deferred request runs at expiry");
    // The pending request was used up by the previous call, so this expiry does not generate and
    // does not throw.
    s.doMinWriteExpired(null); // nothing pending
    // Six minutes since the last update is more than the 5-minute max, so the request generates at
    // once despite the open window.
    s.setLastUpdated(BAbsTime.now().subtract(BRelTime.makeMinutes(6)));
    assertThrows(FeatureNotLicensedException.class, () -> s.requestGenerateJson(null), "max write forces");
    // Stops the min-write timer so that it does not fire later in the shared station.
    s.cancelMinWritePublishTimer();

    BJsonSchemaBoundObject o = (BJsonSchemaBoundObject)s.getRoot().get("p");
    o.setSlotsToInclude(BSlotSelectionType.allVisibleSlots); // changed at runtime: the selection is dropped
    o.setSlotsToInclude(BSlotSelectionType.selectedSlots);
    // With an empty slot selection the bound object writes `{}`.
    assertEquals("{\"p\":{}}", json(s));
  }

  @Test
  void filterOrderBlacklistAndOnDemand() throws Exception
  {
    BNumericPoint p = new BNumericPoint();
    BJsonExportMarker m = new BJsonExportMarker();
    // A covTolerance of 10 on the point's export marker.
    m.add("covTolerance", BDouble.make(10));
    p.add("jsonExportMarker", m);
    TestStation.add("ordPt", p);
    BJsonSchema selected = covSchema("ordSel", p, BSlotSelectionType.selectedSlots);
    BJsonSchema all = covSchema("ordAll", p, BSlotSelectionType.allSlots);
    BJsonSchema onDemand = covSchema("ordDemand", p, BSlotSelectionType.allSlots, BJsonSchemaUpdateStrategy.onDemandOnly);
    long sel = selected.getMetrics().getRequestSchemaGenerations(), al = all.getMetrics().getRequestSchemaGenerations();
    p.setOut(num(1));
    p.setOut(num(2)); // within the tolerance
    // With selected slots one of the two changes counts, while the all-slots schema counts both;
    // the onDemandOnly schema counts none.
    assertEquals(sel + 1, selected.getMetrics().getRequestSchemaGenerations());
    assertEquals(al + 2, all.getMetrics().getRequestSchemaGenerations());
    assertEquals(0, onDemand.getMetrics().getRequestSchemaGenerations());
    // The document holds the point's current out, 2, even though that change requested no
    // generation.
    assertEquals("{\"p\":{\"out\":2}}", json(selected));
    // the service's global filter (used when licensed) drops events of blacklisted slots
    BSubscriptionSlotBlacklist black = ((BJsonSchemaService)Sys.getService(BJsonSchemaService.TYPE)).getGlobalCovSlotFilter();
    // An event on the marker slot is ignored, while the same kind of event on out goes on through
    // the filter.
    assertEquals(FilterResult.IGNORE, black.test(new BComponentEvent(BComponentEvent.PROPERTY_CHANGED, p, p.getProperty("jsonExportMarker"), m, null)));
    assertEquals(FilterResult.CONTINUE, black.test(new BComponentEvent(BComponentEvent.PROPERTY_CHANGED, p, BNumericPoint.out, num(3), null)));
  }

  public static class BSlowPoint extends BNumericPoint
  {
    /**
     * Volatile because the flag is set on the test thread and read on whatever thread runs the
     * query.
     */
    static volatile boolean slow;
    public Type getType()
    {
      // Any getType call on the point during a query is delayed by 400 ms, four times the 100 ms
      // limit set in the test.
      if (slow) try { Thread.sleep(400); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
      return TYPE;
    }
    public static final Type TYPE = Sys.loadType(BSlowPoint.class);
  }

  @Test
  void queryResultsAreWrittenAsObjectsArrayAndASlowQueryTimesOut() throws Exception
  {
    BFolder f = TestStation.add("qFolder", new BFolder());
    BNumericPoint a = new BNumericPoint();
    a.setOut(num(1.5));
    f.add("Zone A", a);
    f.add("b", new BNumericPoint());
    BJsonSchemaObject root = new BJsonSchemaObject();
    // Binds "rows" to the results of the query named "pts", written in the objects-array style.
    root.add("rows", BJsonSchemaBoundQueryResult.make("pts", BObjectsArray.TYPE.getTypeSpec()));
    BJsonSchema s = new BJsonSchema();
    s.add("root", root);
    s.getQueries().setQueryInterval(BRelTime.DEFAULT);
    s.getQueries().add("pts", BJsonSchemaQuery.make("station:|" + f.getSlotPath() + "|bql:select name, out from control:NumericPoint"));
    TestStation.add("qSchema", s);
    assertEquals("{\"rows\":[]}", json(s), "no result before the first run");
    s.doExecuteQueries(null);
    // One object per point in folder order with the selected columns; b was never set, so its out
    // is 0.
    assertEquals(new JSONArray("[{name:'Zone A',out:1.5},{name:'b',out:0}]").toString(),
      new org.json.JSONObject(json(s)).getJSONArray("rows").toString());
    ((BJsonSchemaBoundQueryResult)root.get("rows")).setQuery("nope");
    assertThrows(JSONException.class, () -> json(s));

    f.add("slow", new BSlowPoint());
    s.getQueries().setQueriesMaxExecutionTime(BRelTime.make(100));
    long fails = s.getMetrics().getQueryFails();
    BSlowPoint.slow = true;
    try
    {
      // Runs the queries directly on the schema's runner, so that the timeout surfaces as a
      // QueryFailException on this thread.
      assertThrows(QueryFailException.class, () -> s.queryRunner.executeQueries(Sys.getStation(), null));
    }
    finally
    {
      // Reset even if the assertion fails, so that later tests in the shared station are not
      // slowed.
      BSlowPoint.slow = false;
    }
    assertEquals(fails + 1, s.getMetrics().getQueryFails());
    // The timeout is counted as a failure, and its reason is recorded.
    assertEquals(QueryFailReasons.TIMEOUT.getReason(), s.getMetrics().getLastQueryFailReason());
  }

  /** Records what a component's topics fire. */
  public static class BRecorder extends BComponent
  {
    /**
     * Records any value linked to it, for example the tools' outputs.
     */
    public static final Action hit = newAction(0, BString.DEFAULT, null);
    public void doHit(BValue v) { hits.add(v); }
    /**
     * Copy-on-write lists, because the actions run on station threads while the test reads the
     * lists.
     */
    final List<BValue> hits = new CopyOnWriteArrayList<>();
    public static final Action doc = newAction(0, BString.DEFAULT, null);
    /**
     * Records the base item's slot path followed by the schema output at the moment the action
     * runs, so each entry shows the document written for that base.
     */
    public void doDoc(BBaseAndOutputPair v) { docs.add(v.getBaseItem().getSlotPath() + json(schema)); hits.add(v); }
    final List<String> docs = new CopyOnWriteArrayList<>();
    BJsonSchema schema;
    public static final Type TYPE = Sys.loadType(BRecorder.class);
    public Type getType() { return TYPE; }
  }

  @Test
  void relativeSchemaWritesOneDocumentPerBase() throws Exception
  {
    BFolder f = TestStation.add("relFolder", new BFolder());
    for (int i = 1; i <= 2; i++)
    {
      BNumericPoint p = new BNumericPoint();
      p.setOut(num(i));
      f.add("p" + i, p);
    }
    BRelativeJsonSchema s = new BRelativeJsonSchema();
    BJsonSchemaObject root = new BJsonSchemaObject();
    // An empty slot ord, resolved against each base item in turn.
    BJsonSchemaBoundObject out = BJsonSchemaBoundObject.make(BOrd.make("slot:"));
    out.setSlotsToInclude(BSlotSelectionType.selectedSlots);
    out.getSlotList().addItem(BString.make("out"));
    root.add("point", out);
    s.add("root", root);
    s.setEnabled(false); // the base cycle runs; its generation step (licence-checked) is skipped
    BBaseQuery base = s.getBaseQuery();
    base.setBaseQuery(BOrd.make("station:|" + f.getSlotPath() + "|bql:select from control:NumericPoint"));
    TestStation.add("relSchema", s);
    BRecorder rec = TestStation.add("relRecorder", new BRecorder());
    rec.schema = s;
    rec.linkTo(s, BRelativeJsonSchema.currentBaseAndOutput, BRecorder.doc); // still at the base: write its document

    assertThrows(FeatureNotLicensedException.class, () -> TestStation.call(base, "publish"), "publish checks the licence");
    // The reflected steps are resolving the query and queuing its items, without the licence check
    // done by publish.
    TestStation.call(base, "enqueueBaseItems", TestStation.call(base, "resolveBaseQuery")); // publish, after its licence check
    // Two points match the base query, so two hits are expected.
    TestStation.await(3000, () -> rec.hits.size() == 2);
    String path = f.getSlotPath().toString();
    // Each document holds only its own base's out value (1, then 2), in folder order.
    assertEquals(List.of(path + "/p1{\"point\":{\"out\":1}}", path + "/p2{\"point\":{\"out\":2}}"), rec.docs);
    assertEquals(s.getOutput(), ((BBaseAndOutputPair)rec.hits.get(0)).getSchemaOutput());
    // The publish count and the OK status both reflect the two bases.
    assertEquals(2, base.getLastPublishCount());
    assertTrue(base.getStatus().isOk());

    // No BooleanPoint exists in the folder, so the empty base set puts the query in fault and
    // publishes nothing.
    base.setBaseQuery(BOrd.make("station:|" + f.getSlotPath() + "|bql:select from control:BooleanPoint"));
    TestStation.call(base, "enqueueBaseItems", TestStation.call(base, "resolveBaseQuery"));
    assertTrue(base.getStatus().isFault());
    assertEquals(0, base.getLastPublishCount());
  }

  @Test
  void toolsCoalesceCountAndLog() throws Exception
  {
    BCoalescingActionDelay delay = new BCoalescingActionDelay();
    // Five inputs arrive within the 150 ms delay; after 400 ms they have been coalesced into a
    // single output.
    delay.setDelay(BRelTime.make(150));
    TestStation.add("coalesce", delay);
    BRecorder rec = TestStation.add("coalesceRec", new BRecorder());
    rec.linkTo(delay, BCoalescingActionDelay.output, BRecorder.hit);
    for (int i = 0; i < 5; i++) delay.input();
    Thread.sleep(400);
    assertEquals(1, rec.hits.size());

    BFolder f = TestStation.add("countFolder", new BFolder());
    f.add("a", new BNumericPoint());
    f.add("b", new BNumericPoint());
    BCountBql count = new BCountBql();
    count.setQuery(BOrd.make("station:|" + f.getSlotPath() + "|bql:select count(*) from control:NumericPoint"));
    TestStation.add("countBql", count);
    // Awaited, since the count is computed asynchronously; the two points give 2.
    TestStation.await(3000, () -> count.getOut() == 2);

    BTwinnedMessageLogger log = TestStation.add("twinLog", new BTwinnedMessageLogger());
    // Clears the shared message log so that rows from earlier runs do not count.
    log.clear();
    log.inputA(BString.make("ping"));
    log.inputB(BString.make("pong"));
    BOrd history = BOrd.make("history:/jsonToolkit/messageLog|bql:select value");
    TestStation.await(3000, () -> rows(history).size() == 2);
    // The A input is logged with "<- " and the B input with "-> ", in the order they were sent.
    assertEquals(List.of("<- ping", "-> pong"), rows(history));
  }

  static List<String> rows(BOrd table)
  {
    List<String> out = new java.util.ArrayList<>();
    // Each row's "value" column as text, in table order.
    new QueryResultHolder((BITable<?>)table.get()).getResultList().forEach(r -> out.add(String.valueOf(r.get("value"))));
    return out;
  }
}
