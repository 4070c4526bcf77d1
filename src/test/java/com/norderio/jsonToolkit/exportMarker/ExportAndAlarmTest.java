/*
 * Exercises the export-marker side of the toolkit against the test station. The areas covered are
 * alarms routed through an alarm class into a JSON recipient, the marker register keyed by id, a
 * marker's numeric tolerance, and the alarm and history export filters. Each test builds its
 * components, adds them to the station through TestStation, and drives them directly, usually at
 * the step that follows a licence check rather than the licensed entry point. The JSON checks
 * reuse json, ord and num from JsonSchemaTest, so a schema's text comes from its own processing
 * rather than from a published output.
 */
package com.norderio.jsonToolkit.exportMarker;

import static com.norderio.jsonToolkit.outbound.schema.JsonSchemaTest.json;
import static com.norderio.jsonToolkit.outbound.schema.JsonSchemaTest.num;
import static com.norderio.jsonToolkit.outbound.schema.JsonSchemaTest.ord;
import static org.junit.jupiter.api.Assertions.*;

import com.norderio.jsonToolkit.exportMarker.filter.*;
import com.norderio.jsonToolkit.exportMarker.register.BExportMarkerRegister;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.query.BJsonSchemaQuery;
import com.norderio.jsonToolkit.outbound.schema.alarm.BJsonAlarmRecipient;
import com.norderio.jsonToolkit.outbound.schema.alarm.property.BBFormatString;
import com.norderio.jsonToolkit.outbound.schema.alarm.property.BJsonSchemaAlarmRecordProperty;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
import com.norderio.jsonToolkit.outbound.schema.support.FilterResult;
import com.norderio.jsonToolkit.util.format.BBFormatErrorSubstituteValue;
import example.TestStation;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.baja.alarm.*;
import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringWritable;
import javax.baja.history.ext.BCovHistoryExt;
import javax.baja.naming.BOrdList;
import javax.baja.sys.*;
import javax.baja.util.BFormat;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Alarms to JSON, export markers, their register and the export filters. */
class ExportAndAlarmTest
{
  /**
   * Link target that records every value its hit action receives; the list is copy-on-write
   * because the linked action may append while the test thread clears and counts it.
   */
  public static class BRecorder extends BComponent
  {
    public static final Action hit = newAction(0, new BAlarmRecord(), null);
    public void doHit(BValue v) { hits.add(v); }
    final List<BValue> hits = new CopyOnWriteArrayList<>();
    public static final Type TYPE = Sys.loadType(BRecorder.class);
    public Type getType() { return TYPE; }
  }

  /**
   * Builds a format-string schema member from a BFormat pattern and the substitute used when a
   * %key% in it cannot be resolved; the first test shows each mode on the unknown key nope.
   */
  static BBFormatString format(String pattern, BBFormatErrorSubstituteValue onError)
  {
    BBFormatString f = new BBFormatString();
    f.set(BBFormatString.format, BFormat.make(pattern));
    f.set(BBFormatString.ErrorSubstitute, onError);
    return f;
  }

  @Test
  void alarmRoutedToRecipientBecomesJsonOnItsPublishPoint() throws Exception
  {
    TestStation.get();
    BAlarmService alarms = (BAlarmService)Sys.getService(BAlarmService.TYPE);
    BAlarmClass cls = new BAlarmClass();
    alarms.add("jsonAlarms", cls);
    BStringWritable publish = TestStation.add("alarmJson", new BStringWritable());
    BJsonAlarmRecipient r = new BJsonAlarmRecipient();
    // The recipient's JSON is delivered to this string point; the check further down reads it from
    // the point's in10 slot.
    r.set(BJsonAlarmRecipient.publishPoint, ord(publish));
    BJsonSchema s = (BJsonSchema)r.get(BJsonAlarmRecipient.jsonSchema);
    BComponent root = s.getRoot();
    // Each member becomes a key of the alarm's JSON. With count 3 as a facet, %count% renders 3.0.
    // With alarmClass resolvable but nope not, keyOnly gives 'jsonAlarms nope', blank gives '[]'
    // and ignore leaves '%err:nope%'.
    root.add("state", BJsonSchemaAlarmRecordProperty.make("sourceState"));
    root.add("msg", BJsonSchemaAlarmRecordProperty.make("msgText"));
    root.add("count", format("%count%", BBFormatErrorSubstituteValue.blank));
    root.add("keyOnly", format("%alarmClass% %nope%", BBFormatErrorSubstituteValue.keyOnly));
    root.add("blank", format("[%nope%]", BBFormatErrorSubstituteValue.blank));
    root.add("ignore", format("%nope%", BBFormatErrorSubstituteValue.ignore));
    TestStation.add("alarmRecipient", r);
    // Alarms routed into the class reach the recipient only through this link, so it has to be in
    // place before routeAlarm below.
    r.linkTo(cls, BAlarmClass.alarm, BAlarmRecipient.routeAlarm);

    BAlarmRecord rec = new BAlarmRecord();
    rec.setAlarmClass("jsonAlarms");
    rec.setSourceState(BSourceState.offnormal);
    // The message text itself holds a %alarmClass% key, which the output shows resolved to 'High
    // in jsonAlarms'.
    rec.addAlarmFacet("msgText", BString.make("High in %alarmClass%"));
    rec.addAlarmFacet("count", BInteger.make(3));
    alarms.routeAlarm(rec);
    TestStation.await(3000, () -> json(s).contains("%err:nope%")); // queued, then resolved (last member) by processAlarm
    String out = json(s);
    JSONObject o = new JSONObject(out);
    // The state is taken out and compared in lower case so the check does not depend on the case
    // of the state's text; the rest is compared as one object.
    assertEquals("offnormal", o.remove("state").toString().toLowerCase());
    assertEquals(new JSONObject("{msg:'High in jsonAlarms',count:3.0,keyOnly:'jsonAlarms nope',"
      + "blank:'[]',ignore:'%err:nope%'}").toString(), o.toString());
    s.setOutput(out); // as the generation ends, after its licence check
    // Only the start of in10 is compared, so anything the point's value text adds after the JSON
    // does not fail the check.
    assertTrue(publish.get("in10").toString().startsWith(out), "linked to in10");

    // a publish point that is not a string point is only a resolve fault: the recipient still takes its alarms
    BJsonAlarmRecipient wrong = new BJsonAlarmRecipient();
    wrong.set(BJsonAlarmRecipient.publishPoint, ord(TestStation.add("alarmNumber", new BNumericWritable())));
    TestStation.add("alarmRecipientWrong", wrong);
    // The recipient is still added and gets its queueLink slot although the numeric point cannot
    // take its text.
    assertNotNull(wrong.get("queueLink"));
  }

  @Test
  void registerKeepsMarkersByIdAndRefusesEmptyIds() throws Exception
  {
    TestStation.get();
    // The register is owned by the schema service; each test reaches it through the service
    // lookup.
    BExportMarkerRegister reg = ((BJsonSchemaService)Sys.getService(BJsonSchemaService.TYPE)).getExportMarkerRegister();
    BNumericPoint p = new BNumericPoint();
    BJsonExportMarker m = BJsonExportMarker.make("jsM1", false);
    p.add("marker", m);
    TestStation.add("regPt", p);
    reg.registerMarker(m);
    assertSame(m, reg.lookupExportMarker("jsM1"));
    m.setId("jsM2"); // the register refuses the unlicensed marker's own update; do it as it would
    // updateMarker is keyed by the old id: afterwards the marker is found under jsM2 and jsM1 is
    // gone.
    reg.updateMarker("jsM1", m);
    assertSame(m, reg.lookupExportMarker("jsM2"));
    assertThrows(ExportMarkerNotFoundException.class, () -> reg.lookupExportMarker("jsM1"));
    // An empty id is refused at registration with ExportMarkerIdInvalidException, even though the
    // marker sits on a point.
    BJsonExportMarker empty = BJsonExportMarker.make("", false);
    new BNumericPoint().add("marker", empty);
    assertThrows(ExportMarkerIdInvalidException.class, () -> reg.registerMarker(empty));
    // Unregistering removes the entry, so looking up the marker's current id throws again.
    reg.unregisterMarker(m);
    assertThrows(ExportMarkerNotFoundException.class, () -> reg.lookupExportMarker("jsM2"));
  }

  @Test
  void removeAllMarkersTakesEveryMarkerOffItsPoint() throws Exception
  {
    TestStation.get();
    BExportMarkerRegister reg = ((BJsonSchemaService)Sys.getService(BJsonSchemaService.TYPE)).getExportMarkerRegister();
    Subscriber unregister = new Subscriber() // the unlicensed marker can't reach the register as it goes: do it as it would
    {
      protected void event(BComponentEvent e)
      {
        // Every property removed from a subscribed point is cast to a marker, which holds here
        // because the only slot added to each point is its marker. The checked exception is
        // rethrown unchecked since event cannot declare it.
        try { if (e.getId() == BComponentEvent.PROPERTY_REMOVED) reg.unregisterMarker((BJsonExportMarker)e.getValue()); }
        catch (ExportMarkerIdInvalidException x) { throw new IllegalStateException(x); }
      }
    };
    BNumericPoint[] pts = { new BNumericPoint(), new BNumericPoint(), new BNumericPoint() };
    for (int i = 0; i < pts.length; i++)
    {
      pts[i].add("marker", BJsonExportMarker.make("jsAll" + i, false));
      // The marker is read back through the component the station returns, so the registered
      // instance is the one that sits on the station's point.
      reg.registerMarker((BJsonExportMarker)TestStation.add("allPt", pts[i]).get("marker"));
      // Subscribing each point means every marker removal reaches the register, as the marker's
      // own unregister would.
      unregister.subscribe(pts[i], 0);
    }
    reg.doRemoveAllMarkers(null);
    for (BNumericPoint p : pts) assertNull(p.get("marker"));
  }

  @Test
  void numericMarkerToleranceFiltersChangesBelowIt()
  {
    BNumericPoint p = new BNumericPoint();
    BJsonExportMarker m = BJsonExportMarker.make("jsTol", false);
    // A tolerance of 1.0 on the marker makes out changes smaller than 1 from the last passed value
    // count as no change.
    m.add(BJsonExportMarker.TOLERANCE_SLOT, BDouble.make(1.0));
    p.add("marker", m);
    TestStation.add("tolPt", p);
    // Trace: 10 is the first value and passes. 10.5 is 0.5 from 10, so it is ignored. 11 is
    // exactly 1 from 10 and passes, so the bound is inclusive. 11.9 is 0.9 from 11 and is ignored.
    // 9.9 is 2.0 from 11 and passes, which shows the reference is the last passed value, not the
    // last seen one.
    double[] outs = { 10, 10.5, 11, 11.9, 9.9 };
    FilterResult[] expected = { FilterResult.CONTINUE, FilterResult.IGNORE, FilterResult.CONTINUE, FilterResult.IGNORE, FilterResult.CONTINUE };
    for (int i = 0; i < outs.length; i++)
      assertEquals(expected[i], m.test(new BComponentEvent(BComponentEvent.PROPERTY_CHANGED, p, BNumericPoint.out, num(outs[i]), null)), "out " + outs[i]);
    // A change of a slot other than out is ignored, while an event from a point the marker is not
    // on is let through.
    assertEquals(FilterResult.IGNORE, m.test(new BComponentEvent(BComponentEvent.PROPERTY_CHANGED, p, BNumericPoint.facets, num(1), null)));
    assertEquals(FilterResult.CONTINUE, m.test(new BComponentEvent(BComponentEvent.PROPERTY_CHANGED, new BNumericPoint(), BNumericPoint.out, num(1), null)));
  }

  @Test
  void alarmExportFilterPassesAlarmsByItsMode()
  {
    BAlarmRecord[] recs = new BAlarmRecord[3];
    // One point whose marker has an id, one whose marker id is empty, and one with no marker at
    // all, since null skips adding it.
    String[] ids = { "jsA1", "", null };
    for (int i = 0; i < 3; i++)
    {
      BNumericPoint p = new BNumericPoint();
      p.add("alarm", new BAlarmSourceExt());
      if (ids[i] != null) p.add("marker", BJsonExportMarker.make(ids[i], false));
      TestStation.add("almPt", p);
      recs[i] = new BAlarmRecord();
      // The alarm's source is the alarm extension, not the point, while the marker sits on the
      // point beside it.
      recs[i].setSource(BOrdList.make(ord((BComponent)p.get("alarm"))));
    }
    BAlarmExportMarkerFilter f = TestStation.add("almFilter", new BAlarmExportMarkerFilter());
    BRecorder rec = TestStation.add("almRec", new BRecorder());
    // Each alarm the filter lets through arrives on out and is counted by the recorder's hit
    // action.
    rec.linkTo(f, BAlarmExportMarkerFilter.out, BRecorder.hit);
    // Rows follow the mode ordinals 0 to 3 and columns the three points. markedWithId passes only
    // the marker with an id, marked also the empty id, passAll every alarm, and blockAll none.
    int[][] passed = { { 1, 0, 0 }, { 1, 1, 0 }, { 1, 1, 1 }, { 0, 0, 0 } }; // markedWithId, marked, passAll, blockAll
    for (int mode = 0; mode < 4; mode++)
    {
      f.set(BAlarmExportMarkerFilter.mode, BAlarmFilterMode.make(mode));
      for (int i = 0; i < 3; i++)
      {
        // Cleared before each alarm so the count is that one alarm's result, 0 or 1.
        rec.hits.clear();
        f.in(recs[i]);
        assertEquals(passed[mode][i], rec.hits.size(), "mode " + mode + " alarm " + i);
      }
    }
    f.set(BAlarmExportMarkerFilter.mode, BAlarmFilterMode.markedWithId);
    f.in(recs[0]);
    // After a pass, the filter exposes the id of the marker on the alarm's point.
    assertEquals("jsA1", f.getCurrentExportId());
  }

  @Test
  void historyExportFilterSendsAMarkedPointsRecordsSinceATime() throws Exception
  {
    BNumericWritable p = new BNumericWritable();
    p.add("history", new BCovHistoryExt());
    BJsonExportMarker m = BJsonExportMarker.make("jsH1", false);
    p.add("marker", m);
    TestStation.add("histPt", p);
    // Setting fallback changes out, and the COV history extension records each change.
    p.set("fallback", num(1));
    // The pause puts since strictly after the record for 1, so the export below should return only
    // 2 and 3.
    Thread.sleep(5);
    BAbsTime since = BAbsTime.now();
    p.set("fallback", num(2));
    p.set("fallback", num(3));
    BHistoryExportMarkerFilter f = TestStation.add("histFilter", new BHistoryExportMarkerFilter());
    // Only the value column is exported, so each row is an object with one key.
    f.set(BHistoryExportMarkerFilter.columns, BString.make("value"));
    BJsonSchema s = (BJsonSchema)f.get(BHistoryExportMarkerFilter.historyExportFilter);
    s.getQueries().setQueriesMaxExecutionTime(BRelTime.make(50));

    // send() asks the licensed register for its markers; go on from there with this marker
    TestStation.call(f, "linkToSchemaQuery");
    TestStation.call(f, "exportHistory", m, since);
    // The filter reports the id of the marker it is exporting.
    assertEquals("jsH1", f.getCurrentExportId());
    s.getQueries().setQueriesMaxExecutionTime(BRelTime.make(10000)); // the short limit only bounds the export's wait
    // the generation the export requested, after its licence check; a run of the schema's own still in flight makes
    // it skip as an overlap, so run again until one lands
    BJsonSchemaQuery q = s.getQueries().getChildren(BJsonSchemaQuery.class)[0];
    TestStation.await(5000, () -> { s.doExecuteQueries(null); return q.hasLastResult(); });
    JSONObject doc = new JSONObject(json(s));
    // The rows sit under the document's first key, whatever name the query gives it.
    JSONArray rows = doc.getJSONArray(doc.keys().next());
    assertEquals("[{\"value\":2},{\"value\":3}]", rows.toString());
  }
}
