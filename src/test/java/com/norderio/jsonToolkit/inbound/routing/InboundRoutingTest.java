/*
 * Drives the inbound routers and the uuid alarm-ack handler directly, from the step after the
 * import licence check. A message is sanity-checked, then routed by one of three strategies. A
 * message router puts the whole text into the slot named by its messageType value. A demux router
 * spreads top-level keys into matching slots. Array routers fill index0, index1 and onward from
 * the elements, optionally through a path, parsed as dates or sorted. The ack handler reports each
 * failure both by exception and on its result topic.
 */
package com.norderio.jsonToolkit.inbound.routing;

import static org.junit.jupiter.api.Assertions.*;

import com.norderio.jsonToolkit.inbound.BJsonInbound;
import com.norderio.jsonToolkit.inbound.handler.BAlarmUuidAckHandler;
import com.norderio.jsonToolkit.inbound.routing.slot.BAddSlotDetail;
import com.norderio.jsonToolkit.inbound.routing.slot.BAddSlotTypeEnum;
import example.TestStation;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.*;
import org.junit.jupiter.api.Test;

/** Inbound routers and alarm acknowledgement by uuid, each from right after the import licence check. */
class InboundRoutingTest
{
  /** What BJsonInbound.process does after its licence check: the sanity check, then the routing. */
  static void route(BJsonRouter r, String msg) throws RoutingFailedException
  {
    // The sanity check runs first, so text that is too short or does not begin with { or [ fails
    // before any routing.
    r.sanityCheck(msg);
    BString m = BString.make(msg);
    // Dispatch is by runtime type; a router that is neither an array nor a demux router is cast to
    // a message router, so any other kind would fail with ClassCastException.
    if (r instanceof BJsonArrayRouter) ((BJsonArrayRouter)r).routeValue(m, null);
    else if (r instanceof BJsonDemuxRouter) ((BJsonDemuxRouter)r).routeValue(m, null);
    else ((BJsonMessageRouter)r).routeValue(m, null);
  }

  @Test
  void messageRouterPutsTheMessageIntoTheSlotNamedByItsKey() throws Exception
  {
    BJsonMessageRouter r = TestStation.add("msgRouter", new BJsonMessageRouter());
    // addSlot creates the target for messages whose key value is alarm; that string slot receives
    // the whole message text.
    r.addSlot(BAddSlotDetail.make("alarm", BAddSlotTypeEnum.string));
    // A status string slot is filled through its value, with its status set to ok, as the checks
    // below show.
    r.add("state", new BStatusString("", BStatus.nullStatus));
    String alarm = "{\"messageType\":\"alarm\",\"v\":1}";
    route(r, alarm);
    assertEquals(alarm, r.get("alarm").toString());
    assertEquals(9, r.getFlags(r.getProperty("alarm"))); // read only, summary
    route(r, "{\"messageType\":\"state\"}");
    assertEquals("{\"messageType\":\"state\"}", ((BStatusString)r.get("state")).getValue());
    assertTrue(((BStatusString)r.get("state")).getStatus().isOk());

    // Three failures without learn mode: the key is missing, its value is JSON null, or no slot
    // has that name.
    assertEquals("Unable to find message key: [messageType]",
      assertThrows(RoutingFailedException.class, () -> route(r, "{\"other\":1}")).getMessage());
    assertTrue(assertThrows(RoutingFailedException.class, () -> route(r, "{\"messageType\":null}")).getMessage().startsWith("JSON null"));
    assertTrue(assertThrows(RoutingFailedException.class, () -> route(r, "{\"messageType\":\"new\"}")).getMessage().contains("new"));
    // In learn mode an unknown key value creates its slot instead of failing.
    r.set(BJsonRouter.learnMode, BBoolean.TRUE);
    route(r, "{\"messageType\":\"new\"}");
    assertNotNull(r.get("new"));
    assertThrows(BajaRuntimeException.class, () -> route(r, "[]"), "too short");
    assertTrue(assertThrows(BajaRuntimeException.class, () -> route(r, "oops")).getMessage().contains("begin with { or ["));

    // doRoute is the action path and checks the licence first; instead of throwing it reports in
    // lastResult and sets the status to fault.
    r.doRoute(BString.make(alarm), null); // the action's way in: refused by the licence
    assertTrue(r.getLastResult().contains("Cannot route message - JSON Toolkit license"), r.getLastResult());
    assertEquals(BStatus.fault, r.get(BJsonInbound.status));
  }

  @Test
  void demuxRouterSpreadsTopLevelKeysIntoSlotsOfMatchingTypes() throws Exception
  {
    BJsonDemuxRouter r = TestStation.add("demux", new BJsonDemuxRouter());
    // With no slots added, routing fails before any key is read.
    assertTrue(assertThrows(RoutingFailedException.class, () -> route(r, "{\"a\":1}")).getMessage().contains("requires added slots"));
    r.addSlot(BAddSlotDetail.make("name", BAddSlotTypeEnum.string));
    r.addSlot(BAddSlotDetail.make("on", BAddSlotTypeEnum.bool));
    r.addSlot(BAddSlotDetail.make("temp", BAddSlotTypeEnum.num));
    // A name with a space is escaped in the slot name, the space becoming $20, while the JSON key
    // keeps the space.
    r.addSlot(BAddSlotDetail.make("supply temp", BAddSlotTypeEnum.num)); // slot supply$20temp
    // A slot added beforehand also receives its key: 3 becomes the value 3.0 of the status
    // numeric.
    r.add("level", new BStatusNumeric(0, BStatus.ok));
    route(r, "{\"name\":\"x\",\"on\":true,\"temp\":21.5,\"supply temp\":14.5,\"level\":3,\"extra\":1}");
    assertEquals(BString.make("x"), r.get("name"));
    assertEquals(BBoolean.TRUE, r.get("on"));
    assertEquals(21.5, ((BNumber)r.get("temp")).getDouble());
    assertEquals(14.5, ((BNumber)r.get("supply$20temp")).getDouble());
    assertEquals(3.0, ((BStatusNumeric)r.get("level")).getValue());
    assertNull(r.get("extra"), "not learning");

    route(r, "{\"temp\":20,\"level\":null}"); // absent keys reset, JSON null gives a null status
    // name and on were missing from the second message, so with defaultMissing on they fall back
    // to their defaults.
    assertEquals(BString.DEFAULT, r.get("name"));
    assertEquals(BBoolean.FALSE, r.get("on"));
    assertTrue(((BStatusNumeric)r.get("level")).getStatus().isNull());
    // With defaultMissing off and learn mode on, the unknown key extra gets a new slot holding its
    // nested JSON as text.
    r.set(BJsonDemuxRouter.defaultMissing, BBoolean.FALSE);
    r.set(BJsonRouter.learnMode, BBoolean.TRUE);
    route(r, "{\"name\":\"y\",\"extra\":{\"k\":[1]}}");
    assertEquals(BBoolean.FALSE, r.get("on"));
    assertEquals("{\"k\":[1]}", r.get("extra").toString());
  }

  @Test
  void arrayRoutersFillIndexSlotsThroughPathDatesAndSortOrder() throws Exception
  {
    BJsonArrayRouter r = TestStation.add("arrRouter", new BJsonArrayRouter());
    // The path is applied to each element, and each result is stored in index0, index1 and onward
    // by position.
    r.set(BJsonArrayRouter.path, BString.make("$.v"));
    route(r, "[{\"v\":1},{\"v\":\"a\"},{\"v\":{\"w\":2}}]");
    // An integer stays a BInteger, a string becomes a BString, and an object is kept as its JSON
    // text.
    assertEquals(BInteger.make(1), r.get("index0"));
    assertEquals(BString.make("a"), r.get("index1"));
    assertEquals("{\"w\":2}", r.get("index2").toString());
    // A shorter array resets the index slots past its end to their default instead of leaving
    // stale values.
    route(r, "[{\"v\":5}]");
    assertEquals(BString.DEFAULT, r.get("index1"), "cleared");
    assertTrue(assertThrows(RoutingFailedException.class, () -> route(r, "{\"v\":1}")).getMessage().contains("not a JSON array"));
    r.set(BJsonArrayRouter.path, BString.DEFAULT);
    // Without a path an object element has no value to store, and the routing fails.
    assertTrue(assertThrows(RoutingFailedException.class, () -> route(r, "[{\"v\":1}]")).getMessage().contains("cannot be converted"), "object without path");
    // With createDate each element is parsed with dateFormat into a BAbsTime; text that does not
    // match the pattern fails the routing.
    r.set(BJsonArrayRouter.createDate, BBoolean.TRUE);
    r.set(BJsonArrayRouter.dateFormat, BString.make("yyyy-MM-dd HH:mm:ss.SSSZ"));
    route(r, "[\"2024-01-02 03:04:05.006+0000\"]");
    assertEquals(BAbsTime.make(1704164645006L), r.get("index0"));
    assertThrows(RoutingFailedException.class, () -> route(r, "[\"02.01.2024\"]"));

    BJsonArraySortRouter s = TestStation.add("sortRouter", new BJsonArraySortRouter());
    s.set(BJsonArraySortRouter.path, BString.make("$.n"));
    s.set(BJsonArraySortRouter.sortField, BString.make("n"));
    // sortOrder false sorts descending by the n field, so 1, 3, 2 become 3, 2, 1.
    s.set(BJsonArraySortRouter.sortOrder, BBoolean.FALSE);
    route(s, "[{\"n\":1},{\"n\":3},{\"n\":2}]");
    assertEquals(List.of("3", "2", "1"), List.of(s.get("index0").toString(), s.get("index1").toString(), s.get("index2").toString()));
    s.set(BJsonArraySortRouter.sortOrder, BBoolean.TRUE);  // integers and decimals by value, a missing field last
    s.set(BJsonArraySortRouter.path, BString.make("$.v"));
    // Ascending with path $.v: the n values 1, 2.5 and 10 order a, b, c numerically, and the
    // element without n comes last as d.
    route(s, "[{\"n\":10,\"v\":\"c\"},{\"v\":\"d\"},{\"n\":2.5,\"v\":\"b\"},{\"n\":1,\"v\":\"a\"}]");
    assertEquals(List.of("a", "b", "c", "d"), List.of(s.get("index0").toString(), s.get("index1").toString(), s.get("index2").toString(), s.get("index3").toString()));
    BJsonArraySortRouter d = TestStation.add("dateSortRouter", new BJsonArraySortRouter());
    // sortDate orders the elements by the dates parsed with dateFormat; the elements are plain
    // strings, so no path is set.
    d.set(BJsonArraySortRouter.sortDate, BBoolean.TRUE);
    d.set(BJsonArrayRouter.dateFormat, BString.make("dd.MM.yyyy"));
    route(d, "[\"03.01.2024\",\"01.02.2023\",\"02.01.2024\"]");
    assertEquals(List.of("01.02.2023", "02.01.2024", "03.01.2024"), List.of(d.get("index0").toString(), d.get("index1").toString(), d.get("index2").toString()));
  }

  /** Records the handler's result topic. */
  public static class BResults extends BComponent
  {
    public static final Action hit = newAction(0, BString.DEFAULT, null);
    /**
     * Collects each result string the handler publishes, so the last entry can be compared with
     * the thrown message.
     */
    public void doHit(BString v) { hits.add(v.getString()); }
    final List<String> hits = new CopyOnWriteArrayList<>();
    public static final Type TYPE = Sys.loadType(BResults.class);
    public Type getType() { return TYPE; }
  }

  @Test
  void alarmAckHandlerChecksEachUuid() throws Exception
  {
    TestStation.get();
    BAlarmService alarms = (BAlarmService)Sys.getService(BAlarmService.TYPE);
    BAlarmRecord rec = new BAlarmRecord();
    // Routing stores the record, so one case can name an alarm that exists and the end of the test
    // can read it back.
    alarms.routeAlarm(rec);
    String uuid = rec.getUuid().encodeToString();
    BAlarmUuidAckHandler h = TestStation.add("ackHandler", new BAlarmUuidAckHandler());
    BResults results = TestStation.add("ackResults", new BResults());
    results.linkTo(h, com.norderio.jsonToolkit.inbound.handler.BJsonHandler.result, BResults.hit);
    // Each case pairs a request with the start of its expected message. A real uuid with a user is
    // rejected. Text that is not a uuid cannot be parsed. A random uuid matches no alarm. An empty
    // list has nothing to ack.
    String[][] cases = {
      { "{\"user\":\"jdoe\",\"alarms\":[\"" + uuid + "\"]}", "Rejected ack for alarm " + uuid }, // no licensed service user
      { "{\"alarms\":[\"zzz\"]}", "Could not create BUuid from zzz" },
      { "{\"alarms\":[\"" + java.util.UUID.randomUUID() + "\"]}", "Could not find alarm with uuid" },
      { "{\"user\":\"jdoe\",\"alarms\":[]}", "No alarms to ack" } };
    for (String[] c : cases)
    {
      RoutingFailedException e = assertThrows(RoutingFailedException.class, () -> h.routeValue(BString.make(c[0]), null));
      assertTrue(e.getMessage().startsWith(c[1]), e.getMessage());
      // The same message must also be the latest one on the linked result topic.
      assertTrue(results.hits.get(results.hits.size() - 1).startsWith(c[1]));
    }
    try (javax.baja.alarm.AlarmDbConnection conn = alarms.getAlarmDb().getDbConnection(null))
    {
      // The rejected ack left the stored alarm unacknowledged; the try block closes the
      // connection.
      assertFalse(conn.getRecord(rec.getUuid()).isAcknowledged());
    }
  }
}
