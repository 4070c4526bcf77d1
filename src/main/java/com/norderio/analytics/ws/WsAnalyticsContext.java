/*
 * Adapts a map of request arguments into an AnalyticContext. Each getter reads its named argument
 * from args and parses it into the analytics type. It then stores the result either on the inner
 * context or in a field of this object. When the argument is absent, it falls back to a fixed
 * default or to the data policy. A bad data argument is reported by writing an error entry back
 * into the same args map rather than by throwing. The no-argument constructor leaves args and
 * inner null, and only getBase handles that case.
 */
package com.norderio.analytics.ws;

import com.norderio.analytics.aon.Amap;
import com.norderio.analytics.aon.Aobj;
import com.norderio.analytics.aon.Aon;
import com.norderio.analytics.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.function.Predicate;

import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.tag.Entity;
import javax.baja.tag.Id;
import javax.baja.units.BUnit;
import javax.baja.units.UnitException;
import javax.baja.util.BFormat;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.data.Combination;
import javax.bajax.analytics.time.BAnalyticTimeRange;
import javax.bajax.analytics.time.BInterval;
import javax.bajax.analytics.time.Interval;
import javax.bajax.analytics.time.TimeRange;

class WsAnalyticsContext extends AnalyticContext
{
  public WsAnalyticsContext()
  {
  }

  public WsAnalyticsContext(Amap args, Context cx)
  {
    super(cx);

    this.args = args;
    inner = new AnalyticContext(cx);

    // A unit string that BUnit.getUnit rejects only logs a warning; unit then stays null, and
    // getUnit falls back to the data policy when forced.
    String unitStr = getArg("unit");
    try { unit = BUnit.getUnit(unitStr); }
    catch (UnitException ue) { Utils.log().warning(ue.getMessage()); }
  }

  /**
   * Resolves the data id from the "ns:name" form of the "data" argument.
   */
  public Id getData()
  {
    // A data id already set on this object wins over the argument; the parse below runs only while
    // it is null.
    if (data != null) return data;

    String data = getArg("data");
    // Splitting on every colon means exactly one colon is needed: "hs:power" gives two parts and
    // sets the id. "a:b:c" (three parts), "power" (one part) or a missing argument (zero parts)
    // instead records an "Invalid Data Source" error in args.
    String[] parts = data == null ? new String[0] : data.split(":");
    if (parts.length == 2)
      inner.setData(Id.newId(parts[0], parts[1]));
    else makeError(args, "Invalid Data Source", "Data argument not in ns:name form: " + data,
      null);

    // The inner data is returned even after an error, so callers must look for an "error" entry in
    // args rather than expect an exception.
    return inner.getData();
  }

  public Predicate<Entity> getDataFilter()
  {
    if (dataFilter != null) return dataFilter;

    String dataFilter = getArg("dataFilter");
    // With no argument, this returns the field, which the check above has just found null.
    if (dataFilter == null) return this.dataFilter;

    inner.setDataFilter(dataFilter);
    return inner.getDataFilter();
  }

  /**
   * Puts an error entry into the given map and returns that map.
   */
  static Amap makeError(Amap map, String id, String msg, Throwable ex)
  {
    // Replaces any earlier "error" entry in the map.
    map.put("error", makeError(id, msg, ex));
    return map;
  }

  static Amap makeError(String id, String msg, Throwable ex)
  {
    Amap ret = Aon.makeMap();

    // Only non-null parts become keys, so a call with all nulls yields an empty map.
    if (id != null) ret.put("id", id);
    if (msg != null) ret.put("display", msg);
    if (ex != null) ret.put("details", ex);

    return ret;
  }

  /**
   * Resolves the "node" argument as an ord against the station.
   */
  public BINavNode getNode()
  {
    if (node != null) return node;

    BOrd ord = BOrd.make(getArg("node"));
    // The ord is resolved relative to the station using the inner context's base, so this needs
    // inner to be set.
    BComponent node = ord.resolve(Sys.getStation(), getBase()).getComponent();

    inner.setNode(node);
    return inner.getNode();
  }

  public Combination getAggregation(boolean force)
  {
    String aggType = getArg("aggregation");
    // The policy default is returned without being stored, so the aggregation field keeps whatever
    // it held before.
    if (aggType == null) return getDataPolicy().getDefaultAggregation();

    aggregation = BCombination.make(aggType);
    return aggregation;
  }

  public BString getSeriesName()
  {
    // Rebuilt on every call; without a seriesName argument, the BFormat pattern joins the node's
    // display name and the data name with a dash.
    inner.setSeriesName(BFormat.make(
      args.get("seriesName") != null ?
      args.get("seriesName").toString() :
      "%node.navDisplayName%-%data.name%"));

    return inner.getSeriesName();
  }

  /**
   * Picks an interval sized to the span between start and end.
   */
  private Interval computeInterval(long start, long end)
  {
    // Example: a ten-day span is 864,000,000 ms, at least a week but under a 30-day month, so
    // six-hour buckets are chosen; a negative span falls through to minute.
    long duration = end - start;

    if (duration >= MILLIS_YEAR) return BInterval.month;
    if (duration >= MILLIS_MONTH) return BInterval.day;
    if (duration >= MILLIS_WEEK) return BInterval.sixHours;
    if (duration >= MILLIS_DAY) return BInterval.fifteenMinutes;
    if (duration >= MILLIS_TWELVE_HOURS) return BInterval.fiveMinutes;

    return BInterval.minute;
  }

  public Context getBase()
  {
    // Only the no-argument constructor leaves inner null.
    if (inner == null) return null;
    return inner.getBase();
  }

  public Interval getInterval(boolean force)
  {
    String intervalStr = getArg("interval");
    // Unlike aggregation and rollup, a missing interval gets a fixed fifteen-minute default rather
    // than the data policy's.
    if (intervalStr == null) return BInterval.fifteenMinutes;

    interval = BInterval.make(intervalStr);
    return interval;
  }

  /**
   * Accepts both "rollup" and "rollUp" as the argument name.
   */
  public Combination getRollup(boolean force)
  {
    String rollUpType = getArg("rollup");
    if (rollUpType == null) rollUpType = getArg("rollUp");
    if (rollUpType == null) return getDataPolicy().getDefaultRollup();

    rollup = BCombination.make(rollUpType);
    return rollup;
  }

  /**
   * Accepts both "timerange" and "timeRange" as the argument name.
   */
  public TimeRange getTimeRange(boolean force)
  {
    String timeRangeStr = getArg("timerange");
    if (timeRangeStr == null) timeRangeStr = getArg("timeRange");
    // With force set and neither spelling present, the range is today.
    if (timeRangeStr == null && force) return BAnalyticTimeRange.today;

    timeRange = BAnalyticTimeRange.make(timeRangeStr);
    return timeRange;
  }

  public BUnit getUnit(boolean force)
  {
    if (unit != null) return unit;
    // Without force, a missing unit stays null, so callers can tell that none was given.
    if (!force) return null;

    // The data policy's "units" facet is the fallback; BUnit.NULL is returned when that facet is
    // also absent.
    BUnit ret = (BUnit)getDataPolicy().getFacets().get("units");
    if (ret != null) return ret;

    return BUnit.NULL;
  }

  public AnalyticContext getAnalyticContext() { return inner; }

  protected String getArg(String param) { return args.getString(param); }
  protected String getArg(String param, String def)
  { return args.get(param, def); }

  /**
   * Returns the argument as a string array; lists are converted element by
   * element, an empty list yields null.
   */
  protected String[] getArgs(String param)
  {
    Aobj obj = args.get(param);
    if (obj == null) return null;
    if (obj.isList())
    {
      ArrayList list = new ArrayList();
      for (Iterator it = obj.toList().iterator(); it.hasNext();)
        list.add(it.next().toString());

      int len = list.size();
      if (len == 0) return null;

      String[] ret = new String[len];
      list.toArray(ret);
      return ret;
    }
    else
    {
      // Any non-list value, such as a single string, becomes a one-element array.
      return new String[] { obj.toString() };
    }
  }

  /**
   * Request arguments, which also receive "error" entries from makeError.
   */
  protected Amap args;
  /**
   * Holds the parsed data, filter, node and series name that several getters set and then read
   * back.
   */
  private AnalyticContext inner;
}
