package com.norderio.analytics;

import com.norderio.analytics.alert.AlertEntry;
import com.norderio.analytics.alert.BAlertFolder;
import com.norderio.analytics.algorithm.Algorithm;
import com.norderio.analytics.data.AnalyticDataPolicy;
import com.norderio.analytics.data.BAnalyticDataFolder;
import com.norderio.analytics.data.NodeInfo;
import com.norderio.analytics.poll.AnalyticConfigurable;
import com.norderio.analytics.poll.BAnalyticPoller;
import com.norderio.analytics.report.BAnalyticReportFolder;
import com.norderio.analytics.util.Tagging;
import com.norderio.analytics.util.ThreadPool;
import com.norderio.analytics.util.Utils;

import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Entity;
import javax.baja.tag.Id;
import javax.baja.util.BFolder;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.data.Combination;

/**
 * The analytic station service. Started, it registers the analytic engine with Analytics and
 * runs the work the pollers queue. It holds the data definitions, the alerts, the pollers (with a
 * "Default" one) and the report store, the data policies by data id, and the settings of the
 * engine: the change-of-value and totalization tag filters, data source caching, auto-tagging of
 * analytic points and the priority of analytic ord threads.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "covFilter", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "totalizationFilter", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "skipDataSourceCache", type = "boolean", defaultValue = "false"),
  @NiagaraProperty(name = "autoTagAnalyticPoint", type = "boolean", defaultValue = "true"),
  @NiagaraProperty(name = "limitAutoTagging", type = "boolean", defaultValue = "false"),
  @NiagaraProperty(name = "autoTagLimit", type = "long", defaultValue = "10000"),
  @NiagaraProperty(name = "threadPriority", type = "int", defaultValue = "5"),
  @NiagaraProperty(name = "dataDefinitions", type = "analytics:AnalyticDataFolder", defaultValue = "new BAnalyticDataFolder()"),
  @NiagaraProperty(name = "alerts", type = "analytics:AlertFolder", defaultValue = "new BAlertFolder()"),
  @NiagaraProperty(name = "pollers", type = "baja:Folder", defaultValue = "new BFolder()"),
  @NiagaraProperty(name = "reports", type = "analytics:AnalyticReportFolder", defaultValue = "new BAnalyticReportFolder()")
})
public class BAnalyticService
  extends BAbstractService
{
  public static final Property covFilter = newProperty(0, "", null);
  public String getCovFilter() { return getString(covFilter); }
  public void setCovFilter(String v) { setString(covFilter, v, null); }

  public static final Property totalizationFilter = newProperty(0, "", null);
  public String getTotalizationFilter() { return getString(totalizationFilter); }
  public void setTotalizationFilter(String v) { setString(totalizationFilter, v, null); }

  public static final Property skipDataSourceCache = newProperty(0, false, null);
  public boolean getSkipDataSourceCache() { return getBoolean(skipDataSourceCache); }
  public void setSkipDataSourceCache(boolean v) { setBoolean(skipDataSourceCache, v, null); }

  public static final Property autoTagAnalyticPoint = newProperty(0, true, null);
  public boolean getAutoTagAnalyticPoint() { return getBoolean(autoTagAnalyticPoint); }
  public void setAutoTagAnalyticPoint(boolean v) { setBoolean(autoTagAnalyticPoint, v, null); }

  public static final Property limitAutoTagging = newProperty(0, false, null);
  public boolean getLimitAutoTagging() { return getBoolean(limitAutoTagging); }
  public void setLimitAutoTagging(boolean v) { setBoolean(limitAutoTagging, v, null); }

  public static final Property autoTagLimit = newProperty(0, 10000L, null);
  public long getAutoTagLimit() { return getLong(autoTagLimit); }
  public void setAutoTagLimit(long v) { setLong(autoTagLimit, v, null); }

  public static final Property threadPriority = newProperty(0, 5, BFacets.make(BFacets.MIN, 1));
  public int getThreadPriority() { return getInt(threadPriority); }
  public void setThreadPriority(int v) { setInt(threadPriority, v, null); }

  public static final Property dataDefinitions = newProperty(0, new BAnalyticDataFolder(), null);
  public BAnalyticDataFolder getDataDefinitions() { return (BAnalyticDataFolder)get(dataDefinitions); }

  public static final Property alerts = newProperty(0, new BAlertFolder(), null);
  public BAlertFolder getAlerts() { return (BAlertFolder)get(alerts); }

  public static final Property pollers = newProperty(0, new BFolder(), null);
  public BFolder getPollers() { return (BFolder)get(pollers); }

  public static final Property reports = newProperty(0, new BAnalyticReportFolder(), null);
  public BAnalyticReportFolder getReports() { return (BAnalyticReportFolder)get(reports); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticService.class);

////////////////////////////////////////////////////////////////
// Statics
////////////////////////////////////////////////////////////////

  /**
   * The running service (else the station's, if any), or null.
   */
  public static BAnalyticService getInstance()
  {
    if (instance != null) return instance;
    try
    {
      return (BAnalyticService)Sys.getService(TYPE);
    }
    catch (Exception x)
    {
      return null;
    }
  }

  /**
   * Points tagged as analytic points by auto-tagging, and the most that may be when limited.
   */
  public static final AtomicLong aPointCountGL = new AtomicLong();
  public static long aPointLimitGL = 10000L;

  /**
   * The analytic request in progress on this thread, for debug tracing.
   */
  public static class RequestContext
  {
    public static ThreadLocal<AnalyticContext> getReqAnalyticContext() { return reqContext; }

    public static ThreadLocal<String> getReqOrigin() { return reqOrigin; }

    private static final ThreadLocal<AnalyticContext> reqContext = new ThreadLocal<>();
    private static final ThreadLocal<String> reqOrigin = new ThreadLocal<>();
  }

////////////////////////////////////////////////////////////////
// Life cycle
////////////////////////////////////////////////////////////////

  @Override
  public void started()
    throws Exception
  {
    super.started();
    try
    {
      instance = this;
      aPointLimitGL = getAutoTagLimit();
      NodeInfo.clear();
      covTest = Tagging.parseFilter(getCovFilter());
      totalTest = Tagging.parseFilter(getTotalizationFilter());
      if (!(getPollers().get("Default") instanceof BAnalyticPoller))
        getPollers().add("Default", new BAnalyticPoller());
      workers = new ThreadPool("Analytics", 0, 4, Thread.NORM_PRIORITY, 10000);
      AlertEntry.loadOpenAlarms();
      Analytics.setProvider(new AnalyticProvider());
      fatalFault = false;
      setFault(null);
    }
    catch (Exception x)
    {
      fatalFault = true;
      setFault(x.toString());
      Utils.log().log(java.util.logging.Level.SEVERE, "Analytic service failed to start", x);
    }
  }

  @Override
  public void atSteadyState()
    throws Exception
  {
    super.atSteadyState();
    steady = true;
    // alerts build their entries at steady state; open alarms none of them claimed are cleared
    // once they had the time to
    new Timer("AnalyticsAlarmCleanup", true).schedule(new TimerTask()
    {
      public void run()
      {
        try { AlertEntry.clearRemainingAlarms(); }
        catch (Exception x) { Utils.log().warning("clearRemainingAlarms: " + x); }
      }
    }, 10000L);
  }

  @Override
  public void stopped()
    throws Exception
  {
    steady = false;
    if (instance == this) instance = null;
    Analytics.setProvider(null);
    queued.clear();
    super.stopped();
  }

  @Override
  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (!isRunning()) return;
    if (p == covFilter) covTest = Tagging.parseFilter(getCovFilter());
    else if (p == totalizationFilter) totalTest = Tagging.parseFilter(getTotalizationFilter());
    else if (p == autoTagLimit) aPointLimitGL = getAutoTagLimit();
    else if (p == skipDataSourceCache) NodeInfo.clear();
  }

////////////////////////////////////////////////////////////////
// State
////////////////////////////////////////////////////////////////

  /**
   * True while running without a fatal fault.
   */
  public boolean isOperational()
  {
    return isRunning() && !fatalFault;
  }

  /**
   * True when the service failed to start.
   */
  public boolean isFatalFault()
  {
    return fatalFault;
  }

  /**
   * True once running and the station reached steady state.
   */
  public boolean isSteady()
  {
    return isRunning() && (steady || Sys.atSteadyState());
  }

////////////////////////////////////////////////////////////////
// Data policies
////////////////////////////////////////////////////////////////

  public void registerDataPolicy(Id id, AnalyticDataPolicy policy)
  {
    policies.put(id, policy);
    NodeInfo.clear();
  }

  public void unregisterDataPolicy(Id id)
  {
    policies.remove(id);
    NodeInfo.clear();
  }

  /**
   * The policy registered for the data id. Without one (or when it is disabled) and createDefault
   * true, a default policy (first aggregation and rollup, no facets); else null.
   */
  public AnalyticDataPolicy getDataPolicy(Id id, boolean createDefault)
  {
    AnalyticDataPolicy ret = id == null ? null : policies.get(id);
    if (!createDefault) return ret;
    if (ret != null && ret.getEnabled()) return ret;
    return new DefaultPolicy(id);
  }

  /**
   * The algorithm component under this service whose data id is the argument, or null.
   */
  public Algorithm getAlgorithm(Id id)
  {
    return findAlgorithm(this, id);
  }

  private static Algorithm findAlgorithm(BComponent parent, Id id)
  {
    for (BComponent kid : parent.getChildComponents())
    {
      if (kid instanceof Algorithm && id.equals(((Algorithm)kid).getDataId())) return (Algorithm)kid;
      Algorithm ret = findAlgorithm(kid, id);
      if (ret != null) return ret;
    }
    return null;
  }

  /**
   * False for nodes the node search must not enter (virtual gateways).
   */
  public boolean isValidNodeType(BINavNode node)
  {
    if (!(node instanceof BObject)) return true;
    return !((BObject)node).getType().getTypeName().endsWith("VirtualGateway");
  }

  /**
   * The change-of-value tag filter, or null.
   */
  public Predicate<Entity> getCovTest() { return covTest; }

  /**
   * The totalized-value tag filter, or null.
   */
  public Predicate<Entity> getTotalizationTest() { return totalTest; }

////////////////////////////////////////////////////////////////
// Polling
////////////////////////////////////////////////////////////////

  /**
   * The poller of the name under pollers, or null.
   */
  public BAnalyticPoller getPoller(String name)
  {
    if (name == null) return null;
    BObject p = getPollers().get(name);
    return p instanceof BAnalyticPoller ? (BAnalyticPoller)p : null;
  }

  /**
   * Queues the configurable to run on a worker (once, when already queued).
   */
  public void enqueue(AnalyticConfigurable c)
  {
    if (workers == null || !isRunning() || !queued.add(c)) return;
    workers.enqueue(() ->
    {
      queued.remove(c);
      c.run();
    });
  }

  private void setFault(String cause)
  {
    setStatus(cause == null ? BStatus.ok : BStatus.fault);
    setFaultCause(cause == null ? "" : cause);
  }

  /**
   * The policy of a data id without a registered one.
   */
  private static final class DefaultPolicy
    implements AnalyticDataPolicy
  {
    DefaultPolicy(Id id) { this.id = id; }
    public boolean getEnabled() { return true; }
    public void setEnabled(boolean enabled) { }
    public BFacets getFacets() { return BFacets.NULL; }
    public Combination getDefaultAggregation() { return BCombination.first; }
    public Combination getDefaultRollup() { return BCombination.first; }
    public Id getDataId() { return id; }
    private final Id id;
  }

  private static BAnalyticService instance;
  private final Map<Id, AnalyticDataPolicy> policies = new ConcurrentHashMap<>();
  private final Set<AnalyticConfigurable> queued = ConcurrentHashMap.newKeySet();
  private ThreadPool workers;
  private Predicate<Entity> covTest;
  private Predicate<Entity> totalTest;
  private volatile boolean fatalFault;
  private volatile boolean steady;
}
