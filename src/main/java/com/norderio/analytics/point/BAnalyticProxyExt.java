/*
 * Polls an analytics value for a configured node and data id and feeds it into the parent control
 * point. started picks the point's value kind and unit, and atSteadyState and changed register
 * this extension with the named poller and recompute the config status and fault cause. run, the
 * AnalyticConfigurable callback, builds an AnalyticContext from the optional settings, fetches a
 * rollup or a plain value, and compares it with a cached copy. Only when the value changed is it
 * pushed into the point, through in16 for writable points or by executing the point otherwise.
 * updateValue merges the cache and the config status into the point's working value.
 */
package com.norderio.analytics.point;

import com.norderio.analytics.Analytics;
import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.hier.BHierNode;
import com.norderio.analytics.poll.AnalyticConfigurable;
import com.norderio.analytics.poll.BAnalyticPoller;
import com.norderio.analytics.util.BOptionalSimple;
import com.norderio.analytics.util.Utils;

import java.util.logging.Level;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.hierarchy.BLevelElem;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Id;
import javax.baja.units.BUnit;
import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.data.Combination;
import javax.bajax.analytics.time.BAnalyticTimeRange;
import javax.bajax.analytics.time.BInterval;
import javax.bajax.analytics.time.Interval;
import javax.bajax.analytics.time.TimeRange;

/**
 * Stores the config for which analytics data to poll.
 */
public class BAnalyticProxyExt
  extends BAbstractProxyExt
  implements AnalyticConfigurable, AnalyticConstants
{

//region Property "enabled"

  public static final Property enabled = newProperty(0, true, null);

  /**
   * When false, run returns at once and updateConfig sets status bits to 1.
   */
  @Override
  public boolean getEnabled()
  {
    return getBoolean(enabled);
  }

  public void setEnabled(boolean v)
  {
    setBoolean(enabled, v, null);
  }

//endregion Property "enabled"

//region Property "status"

  public static final Property status =
    newProperty(
      11,
      BStatus.ok,
      null);

  /**
   * Holds config status bits computed by updateConfig, not the point's value; updateValue ORs them
   * into the point's status.
   */
  public BStatus getStatus()
  {
    return (BStatus)get(status);
  }

  public void setStatus(BStatus v)
  {
    set(status, v, null);
  }

//endregion Property "status"

//region Property "faultCause"

  public static final Property faultCause =
    newProperty(
      11,
      "",
      null);

  /**
   * Lexicon messages for every failing config check, joined by " | "; empty when the config is
   * valid.
   */
  public String getFaultCause()
  {
    return getString(faultCause);
  }

  public void setFaultCause(String v)
  {
    setString(faultCause, v, null);
  }

//endregion Property "faultCause"

//region Property "node"

  public static final Property node =
    newProperty(
      0,
      "slot:../..",
      BFacets.make(
        "fieldEditor", BString.make("analytics:NodeFe")
        ));

  /**
   * Ord string resolved relative to this extension; the default points two levels up. run may
   * rewrite it to a hierarchy ord.
   */
  public String getNode()
  {
    return getString(node);
  }

  public void setNode(String v)
  {
    setString(node, v, null);
  }

//endregion Property "node"

//region Property "data"

  public static final Property data =
    newProperty(
      0,
      "",
      BFacets.make(
        "fieldEditor", BString.make("analytics:DataFe")
        ));

  /**
   * Turned into an Id by getDataId; an empty string is a config fault.
   */
  public String getData()
  {
    return getString(data);
  }

  public void setData(String v)
  {
    setString(data, v, null);
  }

//endregion Property "data"

//region Property "dataFilter"

  public static final Property dataFilter = newProperty(0, "", null);

  /**
   * Passed to the context only when non-empty.
   */
  public String getDataFilter()
  {
    return getString(dataFilter);
  }

  public void setDataFilter(String v)
  {
    setString(dataFilter, v, null);
  }

//endregion Property "dataFilter"

//region Property "timeRange"

  public static final Property timeRange =
    newProperty(0, new BOptionalSimple(false, BAnalyticTimeRange.today), null);

  /**
   * When this optional has a value, run asks for a rollup instead of a plain value.
   */
  public BOptionalSimple getTimeRange()
  {
    return (BOptionalSimple)get(timeRange);
  }

  public void setTimeRange(BOptionalSimple v)
  {
    set(timeRange, v, null);
  }

//endregion Property "timeRange"

//region Property "rollup"

  public static final Property rollup =
    newProperty(0, new BOptionalSimple(false, BCombination.first), null);

  public BOptionalSimple getRollup()
  {
    return (BOptionalSimple)get(rollup);
  }

  public void setRollup(BOptionalSimple v)
  {
    set(rollup, v, null);
  }

//endregion Property "rollup"

//region Property "interval"

  public static final Property interval =
    newProperty(0, new BOptionalSimple(true, BInterval.fifteenMinutes), null);

  /**
   * The only optional here enabled by default, at fifteen minutes.
   */
  public BOptionalSimple getInterval()
  {
    return (BOptionalSimple)get(interval);
  }

  public void setInterval(BOptionalSimple v)
  {
    set(interval, v, null);
  }

//endregion Property "interval"

//region Property "aggregation"

  public static final Property aggregation =
    newProperty(0, new BOptionalSimple(false, BCombination.first), null);

  public BOptionalSimple getAggregation()
  {
    return (BOptionalSimple)get(aggregation);
  }

  public void setAggregation(BOptionalSimple v)
  {
    set(aggregation, v, null);
  }

//endregion Property "aggregation"

//region Property "poller"

  public static final Property poller =
    newProperty(
      0,
      "Default",
      BFacets.make(
        "fieldEditor", BString.make("analytics:PollerFe")
        ));

  /**
   * Name looked up in the service; an unknown name is a config fault.
   */
  public String getPoller()
  {
    return getString(poller);
  }

  public void setPoller(String v)
  {
    setString(poller, v, null);
  }

//endregion Property "poller"

//region Property "lastPoll"

  public static final Property lastPoll =
    newProperty(
      3,
      BAbsTime.NULL,
      makeTimeFacets());

  /**
   * Set on every completed fetch, whether or not the value changed.
   */
  public BAbsTime getLastPoll()
  {
    return (BAbsTime)get(lastPoll);
  }

  public void setLastPoll(BAbsTime v)
  {
    set(lastPoll, v, null);
  }

//endregion Property "lastPoll"

//region Action "poll"

  public static final Action poll = newAction(0, null);

  /**
   * Invoke action gets data from analytics server.
   */
  public void poll()
  {
    // The framework routes this action to doPoll.
    invoke(poll, null, null);
  }

//endregion Action "poll"

//region Type

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BAnalyticProxyExt.class);

//endregion Type

//region Life cycle Methods

  @Override
  public void atSteadyState()
    throws Exception
  {
    // Registration is refreshed before the status is recomputed, so both reflect the current
    // poller name.
    syncWithPoller();
    updateConfig(); // recalc node and if operational
    super.atSteadyState();
  }

  @Override
  public void changed(Property p, Context cx)
  {
    // Changes made while not running are ignored; started and atSteadyState recompute everything
    // later.
    if (isRunning()) {
      if (p == enabled || p == data || p == node) {
        // Clearing id makes getDataId rebuild it from the current data string on next use.
        id = null;
        updateConfig();
      }
      if (p == poller) {
        syncWithPoller();
        updateConfig();
      }
    }

    super.changed(p, cx);
  }

  /**
   * Implementation for <code>poll</code> action.
   */
  public void doPoll()
  {
    // Hands this extension to the service queue instead of calling run directly.
    BAnalyticService.getInstance().enqueue(this);
  }

  /**
   * Builds the Id lazily and caches it until changed clears it.
   */
  public Id getDataId()
  {
    if (id == null) {
      id = Id.newId(getData());
    }

    return id;
  }

  @Override
  public void onExecute(BStatusValue working, Context cx)
  {
    // working is the status value on the proxied point.
    // writable points get their value through in16 in run().
    if (!getParentPoint().isWritablePoint()) {
      // Writable points are skipped here because run writes their in16 slot instead.
      updateValue(working);
    }
    super.onExecute(working, cx);
  }

  @Override
  public void pointFacetsChanged()
  {
    BControlPoint pt = (BControlPoint)getParent();
    BFacets f = pt.getFacets();
    // Keeps the unit passed to the analytics context in step with the point's "units" facet.
    unit = (BUnit)f.get("units");
    super.pointFacetsChanged();
  }

//endregion Life cycle Methods

//region Configurable

  @Override
  public void run()
  {
    // Disabled extensions never fetch and never touch the point.
    if (!getEnabled()) {
      return;
    }

    if (!isOperational()) {
      // Config is rechecked once, since the cause of a fault may have been cleared; if still not
      // operational, nothing is fetched.
      updateConfig();
      if (!isOperational()) {
        return;
      }
    }

    AnalyticContext cx = new AnalyticContext();
    BINavNode navNode =
      (BINavNode)BOrd.make(getNode()).get(this);
    // A hierarchy node is replaced by its hierarchy ord, so the node property then names the
    // hierarchy location directly.
    if (navNode instanceof BHierNode) {
      BOrd hierarchyOrd = ((BLevelElem)((BHierNode)navNode).
        getHierarchyNode()).getHierarchyOrd();
      lease();
      setNode(hierarchyOrd.encodeToString());
    }
    // Reuses the node cached by updateConfig and resolves it only when none is cached.
    cx.setNode(getNavNode(false));
    cx.setData(getDataId());

    TimeRange tr = null;
    Interval inter = null;
    if (getTimeRange().getHasValue()) {
      tr = (TimeRange)getTimeRange().getValue();
      cx.setTimeRange(tr);
    }

    if (getInterval().getHasValue()) {
      inter = (Interval)getInterval().getValue();
      cx.setInterval(inter);
    }

    if (getAggregation().getHasValue()) {
      cx.setAggregation((Combination)getAggregation().getValue());
    }

    if (getRollup().getHasValue()) {
      cx.setRollup((Combination)getRollup().getValue());
    }

    if (getDataFilter().length() > 0) {
      cx.setDataFilter(getDataFilter());
    }

    cx.setUnit(unit);

    boolean equal = true;
    // The request context and origin are only recorded when FINER logging is enabled.
    if (Utils.log().isLoggable(Level.FINER)) {
      BAnalyticService.RequestContext.getReqAnalyticContext().set(cx);
      BAnalyticService.RequestContext.getReqOrigin().set("AnalyticProxyExt:" +
        this.getParentComponent().getNavOrd());
      }
        AnalyticValue val;
    // With a time range set, a single rolled-up value for that range is fetched; otherwise the
    // current value is fetched.
    if (tr != null) {
      val = Analytics.getRollup(cx);
    } else {
      val = Analytics.getValue(cx);
    }

    // The first fetch always counts as a change; later fetches compare status and value with the
    // cache and then overwrite it in place.
    if (cache == null) {
      cache = val.newCopy();
      equal = false;
    } else {
      equal = cache.statusValueEquals(val);
      cache.copy(val);
    }
    setLastPoll(Clock.time());
    // Writable points get the value written into their in16 slot; other points are executed so
    // that onExecute applies the cache.
    if (!equal) //if value changed
    {
      BControlPoint pt = getParentPoint();
      if (pt.isWritablePoint()) {
        BStatusValue sv =
          (BStatusValue)pt.get("in16");
        updateValue(sv);
      } else {
        executePoint();
      }
    }
  }

//endregion Configurable

//region Auto proxy
  @Override
  public void started()
    throws Exception
  {
    // Maps the point class to valueType: numeric 2, boolean 0, enum 1, anything else 3 (string).
    BControlPoint pt = (BControlPoint)getParent();
    if (pt instanceof BNumericPoint) {
      valueType = 2;
    } else if (pt instanceof BBooleanPoint) {
      valueType = 0;
    } else if (pt instanceof BEnumPoint) {
      valueType = 1;
    } else {
      valueType = 3;
    }

    BFacets f = pt.getFacets();
    unit = (BUnit)f.get("units");
    super.started();
    // Extensions started after the station is already at steady state run atSteadyState
    // themselves.
    if (Sys.atSteadyState()) {
      atSteadyState();
    }
  }

  @Override
  public void stopped()
    throws Exception
  {
    // Always drops the current poller registration; a new one is made only if isRunning still
    // reports true.
    syncWithPoller();
    super.stopped();
  }

//endregion Auto proxy

//region Methods

  protected void configOk()
  {
    // Status 0 with no cause clears both status and fault cause.
    updateConfig(0, null);
  }

  protected void configFault(String reason)
  {
    // Bit 2 is the bit that updateConfig sets for every failed check, so this also logs the
    // reason.
    updateConfig(2, reason);
  }

  protected boolean isOperational()
  {
    // Any of the inoperational bits in the config status stops polling; otherwise the service
    // decides, and an exception counts as not operational.
    if ((getStatus().getBits() & inoperational) != 0) {
      return false;
    }

    try {
      return BAnalyticService.getInstance().isOperational();
    } catch (Exception e) {
      return false;
    }
  }

  @Override
  public void updateConfig()
  {
    // Each failed check sets bit 2 and appends its message. For example, an unknown poller plus
    // empty data gives "invalidPoller | missingDataId" (as lexicon text) with bits 2, or 3 if
    // disabled.
    StringBuilder fc = new StringBuilder();
    int bits = getEnabled()? 0 : 1;
    if (!getEnabled()) {
      bits = 1;
    }

    BAnalyticService svc = BAnalyticService.getInstance();
    if (svc.getPoller(getPoller()) == null) {
      bits |= 2;
      // Whether the message reports an expired subscription or an invalid poller depends on the
      // service's fatal fault flag.
      if (svc.isFatalFault()) {
        fc.append(Utils.lex("subscription.expired"));
      } else {
        fc.append(Utils.lex("invalidPoller"));
      }
    }

   
    if (getData().length() == 0) {
      if(fc.length() == 0)
        fc = new StringBuilder().append(Utils.lex("missingDataId"));
      else
        fc.append(" | ").append(Utils.lex("missingDataId"));
      bits |= 2;
    }
    
    try {
      // Also refreshes the cached navNode; any resolution failure is reported as an invalid node.
      navNode = getNavNode(true);
    } catch (Exception x) {
      if(fc.length() == 0)
        fc = new StringBuilder().append(Utils.lex("invalidNode"));
      else 
        fc.append(" | ").append(Utils.lex("invalidNode"));
      bits |= 2;
    }

    if (fc == null) {
      updateConfig(bits, null);
    } else {
      updateConfig(bits, fc.toString());
    }

  }

  protected void updateConfig(int bits, String faultCause)
  {
    // Status and fault cause are only written when they differ, so unchanged values fire no change
    // events.
    if (getStatus().getBits() != bits) {
      setStatus(BStatus.make(bits));
    }
    if (faultCause == null || faultCause.length() == 0) {
      if (getFaultCause().length() > 0) {
        setFaultCause("");
      }
    } else {
      if (!getFaultCause().equals(faultCause)) {
        setFaultCause(faultCause);
        // Only a new cause is logged, and only when the fault bit is set; the same cause seen
        // again is not logged again.
        if ((bits & 2) != 0) {
          Utils.log().severe(() -> toPathString() + ": " + faultCause);
        }
      }
    }
  }

//endregion Methods

//region Utils

  private static BFacets makeTimeFacets()
  {
    BFacets f = BFacets.NULL;
    f = BFacets.make(f, "showTimeZone", BBoolean.FALSE);
    f = BFacets.make(f, "showSeconds", BBoolean.TRUE);
    return f;
  }

//endregion utils

//region Implementation

  private void syncWithPoller()
  {
    // Unregisters first, so changing the poller never leaves this extension registered with two
    // pollers.
    if (lastPoller != null) {
      lastPoller.unregister(this);
      lastPoller = null;
    }

    if (isRunning()) {
      BAnalyticPoller poller =
        BAnalyticService.getInstance().getPoller(getPoller());
      if (poller != null) {
        poller.register(this);
        lastPoller = poller;
      }
    }
  }

  /**
   * Update working with value of cache if status is ok. If value has changed
   * then update value. If current status is not equal update status. If the
   * cache is null or config has a fault then set the working status to that of
   * the config.
   *
   * @param working The working status value on the point.
   */
  private void updateValue(BStatusValue working)
  {
    // Starts from the config status bits; the cached value is applied only when operational and
    // after at least one fetch.
    int status = getStatus().getBits();
    if (isOperational() && cache != null) {

      // Each branch converts the cache to the point's kind and writes only when the value differs.
      switch (valueType) {
        case 1:
          int i = cache.toEnum();
          if (i != ((BStatusEnum)working).getValue().getOrdinal()) {
            working.setValueValue(BDynamicEnum.make(i));
          }
          break;
        case 2:
          double d = cache.toNumeric();
          if (d != ((BStatusNumeric)working).getValue()) {
            working.setValueValue(BDouble.make(d));
          }
          break;
        case 0:
          boolean b = cache.toBoolean();
          if (b != ((BStatusBoolean)working).getValue()) {
            working.setValueValue(BBoolean.make(b));
          }
          break;
        default:
          String s = cache.toString();
          if (!s.equals(((BStatusString)working).getValue())) {
            working.setValueValue(BString.make(s));
          }
          break;
      }

      // OR-ing keeps both config faults and the fetched value's status visible on the point.
      status |= cache.getStatus();

    }

    // Without a cache, or when not operational, the working status becomes just the config bits.
    if (status != working.getStatus().getBits()) {
      working.setStatus(BStatus.make(status));
    }
  }

  // status bits that stop polling
  private static int inoperational = 87;
  /**
   * Last fetched value, null until the first run; its status and value decide whether the point is
   * updated.
   */
  private AnalyticValue cache;
  private Id id;
  private BAnalyticPoller lastPoller;
  /**
   * Read from the point's "units" facet on start and on facet changes.
   */
  private BUnit unit;
  // 0 boolean, 1 enum, 2 numeric, 3 string
  private int valueType;
  /**
   * Node cached by updateConfig and getNavNode.
   */
  private BINavNode navNode;

//endregion Implementation

//region Private Methods

  private BINavNode getNavNode(boolean update)
  {
    // update true forces re-resolution from the node property, while false reuses the cached node.
    if (navNode == null || update) {
      navNode = Utils.resolveNode(BOrd.make(getNode()).resolve(this));
    }

    return navNode;
  }

//endregion Private Methods

}
