/*
 * Drives the station's /na endpoint over real HTTP on the TestStation loopback port: each call
 * sends a JSON object with a requests array, by POST body or the json parameter of a GET, and
 * reads back a responses array. historyPoint builds a numeric point tagged hs:naPower with 24
 * hourly records of today. req, post, open and read wrap the request building and the status
 * check. Each test sends a batch of messages and checks the answers, error ids and headers one by
 * one; the subscription test also depends on real sleeps.
 */
package com.norderio.analytics.ws;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BSourceState;
import javax.baja.control.BNumericPoint;
import javax.baja.history.BHistoryId;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.BTrendRecord;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMarker;
import javax.baja.sys.Sys;
import javax.baja.tag.Id;
import javax.baja.util.BUuid;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.norderio.analytics.algorithm.BValueMapBlock;
import com.norderio.analytics.algorithm.BValueMapMode;
import com.norderio.analytics.util.BAnalyticsRpc;

import example.TestStation;

class NaServletTest
{
  /** A numeric point tagged with data id hs:naPower whose history holds value h+1 at each hour h of today. */
  static BNumericPoint historyPoint(double out)
  {
    // The point's out is set directly, and GetValue is expected to return it.
    BNumericPoint p = TestStation.add("naPoint", new BNumericPoint());
    p.setOut(new BStatusNumeric(out, BStatus.ok));
    BTrendRecord[] records = new BTrendRecord[24];
    Calendar c = Calendar.getInstance();
    // The calendar starts at local midnight today; record i sits at hour i with value i + 1, so
    // the 24 values run 1 to 24 and sum to 300.
    c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
    for (int i = 0; i < 24; i++, c.add(Calendar.HOUR_OF_DAY, 1))
      records[i] = new BNumericTrendRecord().set(BAbsTime.make(c.getTimeInMillis()), i + 1, BStatus.ok);
    // The hs:naPower marker is what lets requests with data hs:naPower find this point's history.
    p.tags().set(Id.newId("hs", "naPower"), BMarker.MARKER);
    return TestStation.withHistory(p, BHistoryId.make("naTest", p.getName()), null, records);
  }

  /**
   * Addresses a component by name under /Drivers, where the GetChildNodes request finds the added
   * components.
   */
  static String ord(javax.baja.sys.BComponent c) { return "station:|slot:/Drivers/" + c.getName(); }

  static HttpURLConnection open(String method, String query) throws Exception
  {
    // The query string is appended straight to /na, so callers pass it already encoded.
    HttpURLConnection c = (HttpURLConnection)new URL("http://127.0.0.1:" + TestStation.port() + "/na" + query).openConnection();
    c.setRequestMethod(method);
    return c;
  }

  static String read(HttpURLConnection c) throws Exception
  {
    // A non-200 answer fails here, before the body is read.
    assertEquals(200, c.getResponseCode());
    try (InputStream in = c.getInputStream()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
  }

  /** POSTs {"requests":[...]} and answers the responses. */
  static JSONArray post(Object... requests) throws Exception
  {
    HttpURLConnection c = open("POST", "");
    c.setDoOutput(true);
    try (OutputStream out = c.getOutputStream())
    {
      // The body is sent as UTF-8; the try closes the stream before the response is read.
      out.write(new JSONObject().put("requests", new JSONArray(requests)).toString().getBytes(StandardCharsets.UTF_8));
    }
    // Tests index the responses by position, one per request in order.
    return new JSONObject(read(c)).getJSONArray("responses");
  }

  static JSONObject req(String message, Object... kv)
  {
    JSONObject o = new JSONObject().put("message", message);
    // kv holds key, value pairs; an odd count throws ArrayIndexOutOfBoundsException at the last
    // key.
    for (int i = 0; i < kv.length; i += 2) o.put((String)kv[i], kv[i + 1]);
    return o;
  }

  @Test
  void valuesRollupsAndTrendsComeFromTheNodeAndItsHistory() throws Exception
  {
    BNumericPoint p = historyPoint(42);
    JSONArray r = post(
      req("GetValue", "node", ord(p), "data", "hs:naPower"),
      req("GetRollup", "node", ord(p), "data", "hs:naPower", "timeRange", "today", "interval", "hour", "aggregation", "avg", "rollup", "sum"),
      req("GetTrend", "node", ord(p), "data", "hs:naPower", "timeRange", "today", "interval", "hour", "aggregation", "avg"));
    assertEquals(42.0, r.getJSONObject(0).getDouble("value"));
    assertEquals("ok", r.getJSONObject(0).getString("status"));
    assertEquals(p.getNavDisplayName(null) + "-naPower", r.getJSONObject(0).getString("seriesName"));
    // Hourly averages summed over today: 1 + 2 + ... + 24 = 300.
    assertEquals(300.0, r.getJSONObject(1).getDouble("value"));
    JSONArray trend = r.getJSONObject(2).getJSONArray("trend");
    assertEquals(24, trend.length());
    // Rows are [time, value] one hour apart; row 23 holds the 23:00 average, 24.
    assertEquals(24.0, trend.getJSONArray(23).getDouble(1));
    assertEquals(3600000L, trend.getJSONArray(1).getLong(0) - trend.getJSONArray(0).getLong(0));

    // GET takes the request from ?json=; an absolute range (as the RPC encodes it) ends before its end
    long start = trend.getJSONArray(0).getLong(0);
    // A two-hour absolute range covers the 00:00 and 01:00 records only, so the sum is 1 + 2 = 3;
    // the record at the end instant is excluded.
    String range = BAnalyticsRpc.getAnalyticTimeRangeEncoding(start, start + 7200000L, null);
    String json = new JSONObject().put("requests", new JSONArray().put(req("GetRollup", "node", ord(p), "data", "hs:naPower",
      "timeRange", range, "interval", "hour", "aggregation", "avg", "rollUp", "sum"))).toString();
    // The same kind of request object travels URL-encoded in the json parameter of a GET.
    String s = read(open("GET", "?json=" + URLEncoder.encode(json, StandardCharsets.UTF_8)));
    assertEquals(3.0, new JSONObject(s).getJSONArray("responses").getJSONObject(0).getDouble("value"), s);
  }

  @Test
  void nodesDescribeThemselvesAndTheirReadableChildren() throws Exception
  {
    BNumericPoint p = historyPoint(1);
    BValueMapBlock b = TestStation.add("naBlock", new BValueMapBlock());
    JSONArray r = post(req("GetNode", "node", ord(p)), req("GetNode", "node", ord(b)), req("GetChildNodes", "node", "station:|slot:/Drivers"));
    JSONObject n = r.getJSONObject(0).getJSONObject("node");
    assertEquals(p.getName(), n.getString("name"));
    assertEquals("control:NumericPoint", n.getString("type"));
    // an integer beyond the long range in a request is read, not refused
    assertEquals(p.getName(), post(req("GetNode", "node", ord(p), "ref", new BigInteger("12345678901234567890"))).getJSONObject(0).getJSONObject("node").getString("name"));
    // Tags come keyed in ns:name form.
    assertTrue(n.getJSONObject("tags").has("hs:naPower"));
    assertEquals(0, n.getJSONArray("actions").length(), "hidden actions are left out");
    // The block lists exactly one action, configureUnmappedMode, which the Invoke test calls.
    assertEquals("[\"configureUnmappedMode\"]", r.getJSONObject(1).getJSONObject("node").getJSONArray("actions").toString());
    String kids = r.getJSONObject(2).getJSONArray("nodes").toString();
    assertTrue(kids.contains("\"name\":\"" + p.getName() + "\"") && kids.contains("\"name\":\"" + b.getName() + "\""), kids);

    // non-ASCII text comes as UTF-8, declared in the Content-Type
    BNumericPoint k = TestStation.add("Küche €", new BNumericPoint());
    String json = new JSONObject().put("requests", new JSONArray().put(req("GetNode", "node", ord(k)))).toString();
    HttpURLConnection c = open("GET", "?json=" + URLEncoder.encode(json, StandardCharsets.UTF_8));
    assertEquals(k.getName(), new JSONObject(read(c)).getJSONArray("responses").getJSONObject(0).getJSONObject("node").getString("name"));
    assertTrue(c.getContentType().toLowerCase().contains("charset=utf-8"), c.getContentType());
  }

  @Test
  void invokeDecodesTheArgumentAsTheActionParameter() throws Exception
  {
    BValueMapBlock b = TestStation.add("naBlock", new BValueMapBlock());
    JSONArray r = post(
      req("Invoke", "node", ord(b), "action", "configureUnmappedMode", "arg", "markNull"),
      req("Invoke", "node", ord(b), "action", "noSuchAction"),
      req("Invoke", "node", ord(b), "action", "configureUnmappedMode", "arg", "noSuchMode"));
    // The first Invoke decoded markNull into the mode and answered a null result; an unknown
    // action and an unknown mode name each answer clientError.
    assertSame(BValueMapMode.markNull, b.getUnmappedMode());
    assertTrue(r.getJSONObject(0).isNull("result"));
    assertEquals("clientError", r.getJSONObject(1).getJSONObject("error").getString("id"));
    assertEquals("clientError", r.getJSONObject(2).getJSONObject("error").getString("id"));
  }

  @Test
  void queryAnswersTableRowsOrAValue() throws Exception
  {
    BNumericPoint p = historyPoint(7);
    JSONArray r = post(
      req("Query", "query", "station:|slot:/Drivers|bql:select name, out from control:NumericPoint"),
      req("Query", "query", ord(p) + "/out"));
    // A BQL ord answers columns and rows; a plain slot ord answers one result, here the out value
    // 7 as text.
    assertEquals("[\"name\",\"out\"]", r.getJSONObject(0).getJSONArray("columns").toString());
    assertTrue(r.getJSONObject(0).getJSONArray("rows").toString().contains("\"" + p.getName() + "\""));
    assertTrue(r.getJSONObject(1).get("result").toString().startsWith("7"), r.getJSONObject(1).toString());
  }

  @Test
  void subscriptionsReportChangesUntilUnsubscribed() throws Exception
  {
    BNumericPoint p = historyPoint(5);
    JSONObject sub = req("Subscribe", "subscription", "naSub", "id", "e1", "node", ord(p), "data", "hs:naPower");
    JSONObject poll = req("PollSubscription", "subscription", "naSub");
    JSONArray r = post(sub, poll, poll);
    // Subscribe answers the current value 5; the first poll reports the newly subscribed element
    // and the second, with nothing changed, reports none.
    assertEquals(5.0, r.getJSONObject(0).getDouble("value"));
    assertEquals(1, r.getJSONObject(1).getJSONArray("updates").length(), "the first poll gives the new element");
    assertEquals(0, r.getJSONObject(2).getJSONArray("updates").length());
    // Waits over two seconds; the unchanged value must still give no update.
    Thread.sleep(2100);
    assertEquals(0, post(poll).getJSONObject(0).getJSONArray("updates").length(), "an unchanged value read later is no update");

    p.setOut(new BStatusNumeric(6, BStatus.ok));
    JSONArray updates = new JSONArray();
    // Polls up to 50 times, 100 ms apart, until an update arrives; if none does, getJSONObject(0)
    // throws and the test fails.
    for (int i = 0; i < 50 && updates.length() == 0; i++, Thread.sleep(100))
      updates = post(poll).getJSONObject(0).getJSONArray("updates");
    assertEquals(6.0, updates.getJSONObject(0).getDouble("value"));

    // After Unsubscribe, polling the same subscription name answers clientError.
    r = post(req("Unsubscribe", "subscription", "naSub"), poll);
    assertFalse(r.getJSONObject(0).has("error"));
    assertEquals("clientError", r.getJSONObject(1).getJSONObject("error").getString("id"));
  }

  @Test
  void updateAlarmsAcksByUuidAndClearsTheOpenAlarmsOfANode() throws Exception
  {
    BNumericPoint p = historyPoint(1);
    BAlarmService svc = (BAlarmService)Sys.getService(BAlarmService.TYPE);
    // a has no source, while b has p as source in offnormal state, so only b is among p's open
    // alarms.
    BAlarmRecord a = new BAlarmRecord(), b = new BAlarmRecord(BUuid.make());
    b.setSource(BOrdList.make(BOrd.make(ord(p))));
    b.setSourceState(BSourceState.offnormal);
    svc.routeAlarm(a);
    svc.routeAlarm(b);
    // Acks a by uuid, then clears p's open alarms with a note.
    JSONArray r = post(
      req("UpdateAlarms", "uuid", a.getUuid().encodeToString(), "ack", true),
      req("UpdateAlarms", "node", ord(p), "clear", true, "note", "fixed"));
    JSONObject acked = r.getJSONObject(0).getJSONArray("alarms").getJSONObject(0);
    assertEquals("acked", acked.getString("ackState"));
    assertTrue(acked.getBoolean("saved"));
    // The record read back from the alarm database must carry the ack and the user admin.
    BAlarmRecord stored = svc.getAlarmDb().getDbConnection(null).getRecord(a.getUuid());
    assertSame(BAckState.acked, stored.getAckState());
    assertEquals("admin", stored.getUser());

    JSONArray cleared = r.getJSONObject(1).getJSONArray("alarms");
    // Only b is cleared; its record is closed and its notes facet ends with the note.
    assertEquals(1, cleared.length());
    assertEquals(b.getUuid().encodeToString(), cleared.getJSONObject(0).getString("uuid"));
    stored = svc.getAlarmDb().getDbConnection(null).getRecord(b.getUuid());
    assertFalse(stored.isOpen());
    assertTrue(stored.getAlarmFacet("notes").toString().endsWith("fixed"));
  }

  @Test
  void errorsAnswerTheRequestWithAnErrorId() throws Exception
  {
    BNumericPoint p = historyPoint(1);
    // Unknown message, missing node, bad ord scheme, missing node slot, unknown alarm uuid and a
    // data id without a namespace, each checked by error id or display text.
    JSONArray r = post(
      req("Frobnicate"), req("GetNothing"),
      req("GetValue", "data", "hs:naPower"),
      req("GetNode", "node", "nosuchscheme:x"),
      req("GetNode", "node", "station:|slot:/Drivers/noSuchNode"),
      req("UpdateAlarms", "uuid", BUuid.make().encodeToString(), "ack", true),
      req("GetValue", "node", ord(p), "data", "naPower"));
    assertEquals("Unknown method: Frobnicate", r.getJSONObject(0).getJSONObject("error").getString("display"));
    assertEquals("clientError", r.getJSONObject(1).getJSONObject("error").getString("id"));
    assertEquals("Missing required request parameter: node", r.getJSONObject(2).getJSONObject("error").getString("display"));
    assertEquals("invalidOrd", r.getJSONObject(3).getJSONObject("error").getString("id"));
    assertEquals("invalidOrd", r.getJSONObject(4).getJSONObject("error").getString("id"));
    assertEquals("clientError", r.getJSONObject(5).getJSONObject("error").getString("id"));
    assertEquals("Data argument not in ns:name form: naPower", r.getJSONObject(6).getJSONObject("error").getString("display"));
    // Every response, error or not, carries the request's message back.
    for (int i = 0; i < r.length(); i++) assertTrue(r.getJSONObject(i).has("message"), "the request is echoed");
  }

  /** CORS for the station's own origin only (java.net.http, as HttpURLConnection refuses to send an Origin header). */
  @Test
  void corsPreflightAndHeaders() throws Exception
  {
    HttpClient client = HttpClient.newHttpClient();
    String own = "http://127.0.0.1:" + TestStation.port(), base = own + "/na";
    // A preflight from the station's own origin gets 200, an empty body and allow headers echoing
    // the requested header and method.
    HttpResponse<String> res = client.send(HttpRequest.newBuilder(URI.create(base)).method("OPTIONS", HttpRequest.BodyPublishers.noBody())
      .header("Origin", own).header("Access-Control-Request-Headers", "content-type")
      .header("Access-Control-Request-Method", "POST").build(), HttpResponse.BodyHandlers.ofString());
    assertEquals(200, res.statusCode());
    assertEquals("", res.body());
    assertEquals(own, res.headers().firstValue("Access-Control-Allow-Origin").orElse(null));
    assertEquals("true", res.headers().firstValue("Access-Control-Allow-Credentials").orElse(null));
    assertEquals("content-type", res.headers().firstValue("Access-Control-Allow-Headers").orElse(null));
    assertEquals("POST", res.headers().firstValue("Access-Control-Allow-Methods").orElse(null));

    // A GET from a foreign origin is still answered, only without CORS headers, and with no-cache.
    res = client.send(HttpRequest.newBuilder(URI.create(base + "?json=" + URLEncoder.encode("{\"requests\":[]}", StandardCharsets.UTF_8)))
      .header("Origin", "http://app.test").build(), HttpResponse.BodyHandlers.ofString());
    assertEquals(0, new JSONObject(res.body()).getJSONArray("responses").length());
    assertNull(res.headers().firstValue("Access-Control-Allow-Origin").orElse(null), "a foreign page gets no CORS");
    assertTrue(res.headers().firstValue("Cache-Control").orElse("").contains("no-cache"));
    // HttpURLConnection sends no Origin here, so no CORS header comes back either.
    assertNull(open("GET", "?json=%7B%7D").getHeaderField("Access-Control-Allow-Origin"), "no origin, no CORS");
  }
}
