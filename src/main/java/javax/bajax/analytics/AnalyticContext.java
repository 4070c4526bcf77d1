package javax.bajax.analytics;

import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.data.AnalyticDataPolicy;
import com.norderio.analytics.util.Tagging;
import com.norderio.analytics.util.Utils;

import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.tag.Entity;
import javax.baja.tag.Id;
import javax.baja.units.BUnit;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BFormat;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.data.Combination;
import javax.bajax.analytics.time.BAnalyticTimeRange;
import javax.bajax.analytics.time.BInterval;
import javax.bajax.analytics.time.Interval;
import javax.bajax.analytics.time.TimeRange;

/**
 * Describes an analytic query: the node, the data id, a data filter, the time range, interval,
 * aggregation (across sources), rollup (over time), unit, time zone and flags. Getters given
 * force=true never return null: unset values fall back to the data policy of the data id (or to
 * today, no interval, the null unit).
 */
public class AnalyticContext
  implements Context, AnalyticConstants
{
  public AnalyticContext()
  {
  }

  public AnalyticContext(Context base)
  {
    this.base = base;
  }

  /**
   * Makes a context from ord query arguments (data, node, timeRange, interval, aggregation, rollup,
   * unit, dataFilter, seriesName, timeZone) resolved against the base target.
   */
  public static AnalyticContext make(Map<String, String> args, OrdTarget base)
  {
    AnalyticContext cx = new AnalyticContext(base);
    String s = args.get("data");
    if (s != null && s.length() > 0) cx.setData(Id.newId(s));
    s = args.get("node");
    if (s != null && s.length() > 0)
    {
      BObject root = Sys.getStation() != null ? Sys.getStation() : (base == null ? null : base.get());
      cx.setNode(Utils.resolveNode(BOrd.make(s).resolve(root, base)));
    }
    s = args.get("timeRange");
    if (s != null && s.length() > 0) cx.setTimeRange(BAnalyticTimeRange.make(s));
    s = args.get("interval");
    if (s != null && s.length() > 0) cx.setInterval(BInterval.make(s));
    s = args.get("aggregation");
    if (s != null && s.length() > 0) cx.setAggregation(BCombination.make(s));
    s = args.get("rollup");
    if (s != null && s.length() > 0) cx.setRollup(BCombination.make(s));
    s = args.get("unit");
    if (s != null && s.length() > 0) cx.setUnit(BUnit.getUnit(s));
    s = args.get("dataFilter");
    if (s != null && s.trim().length() > 0) cx.setDataFilter(s);
    s = args.get("seriesName");
    if (s != null && s.length() > 0) cx.setSeriesName(BFormat.make(s));
    s = args.get("timeZone");
    if (s != null && s.length() > 0) cx.setTimeZone(TimeZone.getTimeZone(s));
    return cx;
  }

////////////////////////////////////////////////////////////////
// Getters
////////////////////////////////////////////////////////////////

  public Combination getAggregation(boolean force)
  {
    if (aggregation != null || !force) return aggregation;
    AnalyticDataPolicy p = getDataPolicy();
    return p == null ? BCombination.first : p.getDefaultAggregation();
  }

  public Combination getRollup(boolean force)
  {
    if (rollup != null || !force) return rollup;
    AnalyticDataPolicy p = getDataPolicy();
    return p == null ? BCombination.first : p.getDefaultRollup();
  }

  /**
   * The context this query was made in: the ord target or the web op, may be null.
   */
  public Context getBase() { return base; }

  public Id getData() { return data; }

  public Predicate<Entity> getDataFilter() { return dataFilter; }

  /**
   * The policy of the data id from the service (a default one when none is registered), or null
   * without a service or data id.
   */
  public AnalyticDataPolicy getDataPolicy()
  {
    BAnalyticService svc = BAnalyticService.getInstance();
    Id id = getData();
    if (svc == null || id == null) return null;
    return svc.getDataPolicy(id, true);
  }

  /**
   * First millisecond of the time range, in the context's time zone.
   */
  public long getStartTime()
  {
    return getTimeRange(true).getStart(System.currentTimeMillis(), getTimeZone());
  }

  /**
   * End of the time range (exclusive), in the context's time zone; -1 for an open end.
   */
  public long getEndTime()
  {
    long end = getTimeRange(true).getEnd(System.currentTimeMillis(), getTimeZone());
    if (end >= BAbsTime.END_OF_TIME.getMillis()) return -1L;
    return end;
  }

  public Interval getInterval(boolean force)
  {
    if (interval != null || !force) return interval;
    return BInterval.none;
  }

  public TimeRange getTimeRange(boolean force)
  {
    if (timeRange != null || !force) return timeRange;
    return BAnalyticTimeRange.today;
  }

  public TimeZone getTimeZone()
  {
    return timeZone != null ? timeZone : TimeZone.getDefault();
  }

  public BUnit getUnit(boolean force)
  {
    if (unit != null || !force) return unit;
    AnalyticDataPolicy p = getDataPolicy();
    BUnit ret = null;
    if (p != null && p.getFacets() != null) ret = (BUnit)p.getFacets().get("units");
    return ret != null ? ret : BUnit.NULL;
  }

  /**
   * The unit of the innermost context when contexts are wrapped.
   */
  public BUnit getInnermostUnit() { return unit; }

  public BINavNode getNode() { return node; }

  /**
   * The ord target of the node: the base itself when it targets the node, else the node's nav ord
   * resolved in this context. Null without a node or when it can't be resolved.
   */
  public OrdTarget getNodeTarget()
  {
    BINavNode n = getNode();
    if (n == null) return null;
    Context b = getBase();
    if (b instanceof OrdTarget && ((OrdTarget)b).get() == n) return (OrdTarget)b;
    try
    {
      return n.getNavOrd().resolve(Sys.getStation(), this);
    }
    catch (Exception x)
    {
      return null;
    }
  }

  public boolean getLeadingDeltas() { return leadingDeltas == null || leadingDeltas.getBoolean(); }

  public boolean getNormalizeTime() { return normalizeTime != null && normalizeTime.getBoolean(); }

  public boolean getUseCache() { return useCache == null || useCache.getBoolean(); }

  /**
   * True (the default) for history and trend lookups, false for live values.
   */
  public BBoolean getHistory() { return history == null ? BBoolean.TRUE : history; }

  /**
   * The series name pattern formatted against this context (node and data), by default
   * "%node.navDisplayName%-%data.name%".
   */
  public BString getSeriesName()
  {
    BINavNode n = getNode();
    Id d = getData();
    if (seriesName != null)
    {
      try
      {
        return BString.make(seriesName.format(this, this));
      }
      catch (Exception x)
      {
        Utils.log().fine("seriesName: " + x);
      }
    }
    return BString.make((n == null ? "" : n.getNavName()) + "-" + (d == null ? "" : d.getName()));
  }

////////////////////////////////////////////////////////////////
// Context
////////////////////////////////////////////////////////////////

  /**
   * The user of the base context; queries made by the station itself run as the admin user.
   */
  @Override
  public BUser getUser()
  {
    Context b = getBase();
    BUser u = b == null ? null : b.getUser();
    if (u == null)
    {
      try { u = BUserService.getService().getAdmin(); }
      catch (Exception x) { u = null; }
    }
    return u;
  }

  /**
   * The base facets plus "units" (when a unit applies) and "seriesName".
   */
  @Override
  public BFacets getFacets()
  {
    Context b = getBase();
    BFacets f = b == null ? null : b.getFacets();
    if (f == null) f = BFacets.NULL;
    BUnit u = getUnit(true);
    if (u != null && !u.isNull()) f = BFacets.make(f, "units", u);
    f = BFacets.make(f, "seriesName", getSeriesName());
    return f;
  }

  @Override
  public BObject getFacet(String name)
  {
    return getFacets().get(name);
  }

////////////////////////////////////////////////////////////////
// Setters
////////////////////////////////////////////////////////////////

  public AnalyticContext setNode(BINavNode node) { this.node = node; return this; }

  public AnalyticContext setData(Id data) { this.data = data; return this; }

  /**
   * Parses a tag filter such as "n:point and hs:power" or "hs:zone = \"north\"".
   */
  public AnalyticContext setDataFilter(String filter)
  {
    this.dataFilter = Tagging.parseFilter(filter);
    return this;
  }

  public AnalyticContext setTimeRange(TimeRange timeRange) { this.timeRange = timeRange; return this; }

  public AnalyticContext setInterval(Interval interval) { this.interval = interval; return this; }

  public AnalyticContext setAggregation(Combination aggregation) { this.aggregation = aggregation; return this; }

  public AnalyticContext setRollup(Combination rollup) { this.rollup = rollup; return this; }

  public AnalyticContext setUnit(BUnit unit) { this.unit = unit; return this; }

  public AnalyticContext setTimeZone(TimeZone timeZone) { this.timeZone = timeZone; return this; }

  public AnalyticContext setSeriesName(BFormat seriesName) { this.seriesName = seriesName; return this; }

  public AnalyticContext setHistory(boolean history) { this.history = BBoolean.make(history); return this; }

  /**
   * Keeps a component leased (subscribed) while its live value is read.
   */
  public AnalyticContext subscribe(BINavNode node)
  {
    if (node instanceof BComponent && ((BComponent)node).isRunning()) ((BComponent)node).lease();
    return this;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  protected Combination aggregation;
  protected Combination rollup;
  protected Id data;
  protected Predicate<Entity> dataFilter;
  protected TimeRange timeRange;
  protected TimeZone timeZone;
  protected Interval interval;
  protected BINavNode node;
  protected BUnit unit;
  protected BFormat seriesName;
  protected BBoolean leadingDeltas;
  protected BBoolean normalizeTime;
  protected BBoolean useCache;
  protected BBoolean history;
  private Context base;
}
