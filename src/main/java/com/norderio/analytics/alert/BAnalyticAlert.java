/*
 * Keeps one alert component and its per-node entries in step with its settings. Building the
 * entries waits for steady state: started() builds them only if the station is already there,
 * atSteadyState() builds them otherwise, and changed() rebuilds them when data, roots, exclusions,
 * nodeFilter or poller change. updateConfig checks the poller and the data id, then resolves the
 * nodes. setEntries reuses any entry already built for a node's ord, moves the entries from the
 * last poller to the current one, and refreshes nodeCount and alertCount. stopped() drops every
 * entry, so the next start builds them anew.
 */
package com.norderio.analytics.alert;

import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.data.NodeInfo;
import com.norderio.analytics.poll.BAnalyticPoller;
import com.norderio.analytics.util.BConfigurableObject;
import com.norderio.analytics.util.BOptionalSimple;
import com.norderio.analytics.util.Tagging;
import com.norderio.analytics.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Entity;
import javax.baja.tag.Id;
import javax.baja.util.BFormat;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.time.BAnalyticTimeRange;
import javax.bajax.analytics.time.BInterval;

/**
 * An alert: a data id evaluated on a set of nodes, one AlertEntry per node, run by a poller. The
 * nodes are the roots (ords held as string properties of the roots component) less the
 * exclusions; with a node filter (a tag filter), every node under the roots that matches it. Only
 * nodes where the data is available are kept. An entry in alert raises an alarm (when alarm is
 * true) and returns it to normal when it leaves.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "data", type = "String", defaultValue = "", facets = { @Facet(name = "BFacets.FIELD_EDITOR", value = "analytics:DataFe") }),
  @NiagaraProperty(name = "roots", type = "baja:Component", defaultValue = "new BComponent()", facets = { @Facet(name = "BFacets.FIELD_EDITOR", value = "analytics:NodeVectorFe") }),
  @NiagaraProperty(name = "exclusions", type = "baja:Component", defaultValue = "new BComponent()", facets = { @Facet(name = "BFacets.FIELD_EDITOR", value = "analytics:NodeVectorFe") }),
  @NiagaraProperty(name = "nodeFilter", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "nodeCount", type = "int", defaultValue = "0", flags = 3),
  @NiagaraProperty(name = "alertCount", type = "int", defaultValue = "0", flags = 3),
  @NiagaraProperty(name = "alertMode", type = "analytics:AlertMode", defaultValue = "BAlertMode.DEFAULT"),
  @NiagaraProperty(name = "cost", type = "double", defaultValue = "0"),
  @NiagaraProperty(name = "poller", type = "String", defaultValue = "Default", facets = { @Facet(name = "BFacets.FIELD_EDITOR", value = "analytics:PollerFe") }),
  @NiagaraProperty(name = "ignoreStatus", type = "boolean", defaultValue = "false"),
  @NiagaraProperty(name = "dataFilter", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "timeRange", type = "analytics:OptionalSimple", defaultValue = "new BOptionalSimple(false, BAnalyticTimeRange.today)"),
  @NiagaraProperty(name = "interval", type = "analytics:OptionalSimple", defaultValue = "new BOptionalSimple(false, BInterval.fifteenMinutes)"),
  @NiagaraProperty(name = "aggregation", type = "analytics:OptionalSimple", defaultValue = "new BOptionalSimple(false, BCombination.first)"),
  @NiagaraProperty(name = "rollup", type = "analytics:OptionalSimple", defaultValue = "new BOptionalSimple(false, BCombination.first)"),
  @NiagaraProperty(name = "relatedData", type = "baja:Component", defaultValue = "new BComponent()", facets = { @Facet(name = "BFacets.FIELD_EDITOR", value = "analytics:DataVectorFe") }),
  @NiagaraProperty(name = "description", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "alarm", type = "boolean", defaultValue = "true"),
  @NiagaraProperty(name = "alarmClass", type = "String", defaultValue = "defaultAlarmClass"),
  @NiagaraProperty(name = "alarmData", type = "baja:Facets", defaultValue = "BFacets.NULL"),
  @NiagaraProperty(name = "alarmMessage", type = "String", defaultValue = "%alert.name%: %nodeOrd%"),
  @NiagaraProperty(name = "sourceName", type = "baja:Format", defaultValue = "BFormat.make(\"%alert.name% %node.navName%\")")
})
public class BAnalyticAlert
  extends BConfigurableObject
{
  // Parsed lazily into dataId by getDataId(); changed() clears that cache whenever this property
  // changes, so the next read parses the new text.
  public static final Property data = newProperty(0, "", BFacets.make(BFacets.FIELD_EDITOR, "analytics:DataFe"));
  public String getData() { return getString(data); }
  public void setData(String v) { setString(data, v, null); }

  // Each dynamic property of this component holds an ord in its string form. resolve() skips blank
  // ones and throws, faulting the alert, on any that does not yield a nav node.
  public static final Property roots = newProperty(0, new BComponent(), BFacets.make(BFacets.FIELD_EDITOR, "analytics:NodeVectorFe"));
  public BComponent getRoots() { return (BComponent)get(roots); }
  public void setRoots(BComponent v) { set(roots, v, null); }

  // Same form as roots. Nodes are matched by the string of their node ord, and collect() stops at
  // a matched node, so under a node filter its whole subtree is skipped as well.
  public static final Property exclusions = newProperty(0, new BComponent(), BFacets.make(BFacets.FIELD_EDITOR, "analytics:NodeVectorFe"));
  public BComponent getExclusions() { return (BComponent)get(exclusions); }
  public void setExclusions(BComponent v) { set(exclusions, v, null); }

  // Parsed by Tagging.parseFilter on each rebuild. A parse failure becomes the alert's fault,
  // prefixed with this property's name. A non-null filter makes collect() descend below the roots.
  public static final Property nodeFilter = newProperty(0, "", null);
  public String getNodeFilter() { return getString(nodeFilter); }
  public void setNodeFilter(String v) { setString(nodeFilter, v, null); }

  // Kept equal to the size of entries by setEntries, and written only when the value differs.
  public static final Property nodeCount = newProperty(3, 0, null);
  public int getNodeCount() { return getInt(nodeCount); }
  public void setNodeCount(int v) { setInt(nodeCount, v, null); }

  // Recounted by countAlerts() from the entries that report being in alert.
  public static final Property alertCount = newProperty(3, 0, null);
  public int getAlertCount() { return getInt(alertCount); }
  public void setAlertCount(int v) { setInt(alertCount, v, null); }

  public static final Property alertMode = newProperty(0, BAlertMode.DEFAULT, null);
  public BAlertMode getAlertMode() { return (BAlertMode)get(alertMode); }
  public void setAlertMode(BAlertMode v) { set(alertMode, v, null); }

  public static final Property cost = newProperty(0, 0d, null);
  public double getCost() { return getDouble(cost); }
  public void setCost(double v) { setDouble(cost, v, null); }

  // Names a child of the service's pollers folder. If that child is missing or is not a
  // BAnalyticPoller, updateConfig faults and builds no entries.
  public static final Property poller = newProperty(0, "Default", BFacets.make(BFacets.FIELD_EDITOR, "analytics:PollerFe"));
  public String getPoller() { return getString(poller); }
  public void setPoller(String v) { setString(poller, v, null); }

  public static final Property ignoreStatus = newProperty(0, false, null);
  public boolean getIgnoreStatus() { return getBoolean(ignoreStatus); }
  public void setIgnoreStatus(boolean v) { setBoolean(ignoreStatus, v, null); }

  public static final Property dataFilter = newProperty(0, "", null);
  public String getDataFilter() { return getString(dataFilter); }
  public void setDataFilter(String v) { setString(dataFilter, v, null); }

  public static final Property timeRange = newProperty(0, new BOptionalSimple(false, BAnalyticTimeRange.today), null);
  public BOptionalSimple getTimeRange() { return (BOptionalSimple)get(timeRange); }
  public void setTimeRange(BOptionalSimple v) { set(timeRange, v, null); }

  public static final Property interval = newProperty(0, new BOptionalSimple(false, BInterval.fifteenMinutes), null);
  public BOptionalSimple getInterval() { return (BOptionalSimple)get(interval); }
  public void setInterval(BOptionalSimple v) { set(interval, v, null); }

  public static final Property aggregation = newProperty(0, new BOptionalSimple(false, BCombination.first), null);
  public BOptionalSimple getAggregation() { return (BOptionalSimple)get(aggregation); }
  public void setAggregation(BOptionalSimple v) { set(aggregation, v, null); }

  public static final Property rollup = newProperty(0, new BOptionalSimple(false, BCombination.first), null);
  public BOptionalSimple getRollup() { return (BOptionalSimple)get(rollup); }
  public void setRollup(BOptionalSimple v) { set(rollup, v, null); }

  public static final Property relatedData = newProperty(0, new BComponent(), BFacets.make(BFacets.FIELD_EDITOR, "analytics:DataVectorFe"));
  public BComponent getRelatedData() { return (BComponent)get(relatedData); }
  public void setRelatedData(BComponent v) { set(relatedData, v, null); }

  public static final Property description = newProperty(0, "", null);
  public String getDescription() { return getString(description); }
  public void setDescription(String v) { setString(description, v, null); }

  public static final Property alarm = newProperty(0, true, null);
  public boolean getAlarm() { return getBoolean(alarm); }
  public void setAlarm(boolean v) { setBoolean(alarm, v, null); }

  public static final Property alarmClass = newProperty(0, "defaultAlarmClass", null);
  public String getAlarmClass() { return getString(alarmClass); }
  public void setAlarmClass(String v) { setString(alarmClass, v, null); }

  public static final Property alarmData = newProperty(0, BFacets.NULL, null);
  public BFacets getAlarmData() { return (BFacets)get(alarmData); }
  public void setAlarmData(BFacets v) { set(alarmData, v, null); }

  public static final Property alarmMessage = newProperty(0, "%alert.name%: %nodeOrd%", null);
  public String getAlarmMessage() { return getString(alarmMessage); }
  public void setAlarmMessage(String v) { setString(alarmMessage, v, null); }

  public static final Property sourceName = newProperty(0, BFormat.make("%alert.name% %node.navName%"), null);
  public BFormat getSourceName() { return (BFormat)get(sourceName); }
  public void setSourceName(BFormat v) { set(sourceName, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticAlert.class);

////////////////////////////////////////////////////////////////
// Life cycle
////////////////////////////////////////////////////////////////

  @Override
  public void started()
    throws Exception
  {
    super.started();
    // Entries are built at steady state; an alert started later builds them now.
    if (Sys.atSteadyState()) updateConfig();
  }

  @Override
  public void atSteadyState()
    throws Exception
  {
    super.atSteadyState();
    // Entries are built here because node resolution and alarm claiming expect the station to be
    // at steady state.
    updateConfig();
  }

  @Override
  public void stopped()
    throws Exception
  {
    // Entries are made anew at the next start, so that they claim their open alarms again.
    setEntries(new ArrayList<>(), null);
    // Forgetting the built entries forces fresh AlertEntry objects next time, which claim their
    // open alarms again.
    built.clear();
    super.stopped();
  }

  @Override
  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    // While stopped nothing is rebuilt; started() or atSteadyState() picks the settings up later.
    if (!isRunning()) return;
    if (p == data) dataId = null;
    // Only these properties change the node set or the poller; other edits leave the entries as
    // they are.
    if (p == data || p == roots || p == exclusions || p == nodeFilter || p == poller) updateConfig();
  }

////////////////////////////////////////////////////////////////
// Config
////////////////////////////////////////////////////////////////

  /**
   * The data id parsed from data, or null when empty or invalid.
   */
  public Id getDataId()
  {
    // A parse failure leaves dataId null, so every later call tries the parse again until data
    // changes to a valid id.
    if (dataId == null && getData().length() > 0)
    {
      try { dataId = Id.newId(getData()); }
      catch (Exception x) { }
    }
    return dataId;
  }

  /**
   * Checks the configuration (poller, data id, nodes) and rebuilds the entries: state 1 when
   * disabled, 2 with the cause on a fault (no entries then).
   */
  @Override
  public void updateConfig()
  {
    BAnalyticService svc = BAnalyticService.getInstance();
    BAnalyticPoller p = svc == null ? null : svc.getPoller(getPoller());
    ArrayList<BINavNode> nodes = new ArrayList<>();
    String fault = null;
    // The checks run in order: poller, then data id, then nodes. The first failure wins, so with a
    // bad poller a bad data id is not reported. Service fatal fault picks a different lexicon key
    // for the same poller fault.
    if (p == null)
      fault = Utils.lex(svc != null && svc.isFatalFault() ? "subscription.expired" : "invalidPoller");
    else if (getDataId() == null)
      fault = Utils.lex(getData().length() == 0 ? "missingDataId" : "invalidId");
    else if (getEnabled() && isRunning())
    {
      // Exceptions from resolveNodes become the fault text, and nodes stays empty.
      try { nodes = resolveNodes(svc); }
      catch (Exception x) { fault = x.getMessage(); }
    }
    // The poller is passed only if there is no fault and the alert is enabled and running.
    // Otherwise setEntries gets null and builds no entries, which clears the old ones.
    setEntries(nodes, fault == null && getEnabled() && isRunning() ? p : null);
    // State is 2 on a fault, else 0 if enabled, else 1. For example, a disabled alert with a valid
    // poller and data id gets state 1 and no entries, while a fault gives state 2 even when
    // disabled.
    updateConfig(fault != null ? 2 : getEnabled() ? 0 : 1, fault);
  }

  /**
   * The roots less the exclusions (and their subtrees); with a node filter, the nodes under them
   * that match it. Only nodes with the data available are kept.
   */
  private ArrayList<BINavNode> resolveNodes(BAnalyticService svc)
    throws Exception
  {
    Predicate<Entity> filter;
    try { filter = Tagging.parseFilter(getNodeFilter()); }
    catch (Exception x) { throw new Exception(nodeFilter.getName() + ": " + x.getMessage(), x); }
    Set<String> excl = new HashSet<>();
    // Exclusions are compared by the string form of the node ord, the same key collect() computes,
    // so an exclusion matches only a node whose ord prints identically.
    for (BINavNode n : resolve(getExclusions())) excl.add(Utils.getNodeOrd(n).toString(null));
    // Keyed by ord string: keeps the order in which the roots are walked and drops nodes reached
    // again through overlapping roots.
    LinkedHashMap<String, BINavNode> out = new LinkedHashMap<>();
    for (BINavNode n : resolve(getRoots())) collect(n, filter, excl, svc, out);
    return new ArrayList<>(out.values());
  }

  private ArrayList<BINavNode> resolve(BComponent ords)
    throws Exception
  {
    ArrayList<BINavNode> ret = new ArrayList<>();
    // Only dynamic properties are read as ords; the component's frozen properties are ignored.
    for (Property p : ords.getDynamicPropertiesArray())
    {
      String s = ords.get(p).toString(null).trim();
      if (s.length() == 0) continue;
      BObject obj;
      // The ord is resolved relative to this alert. A resolution error is handled like a result
      // that is not a nav node.
      try { obj = BOrd.make(s).get(this); }
      catch (Exception x) { obj = null; }
      if (!(obj instanceof BINavNode)) throw new Exception(Utils.lex("invalidNode") + ": " + s);
      ret.add((BINavNode)obj);
    }
    return ret;
  }

  private void collect(BINavNode node, Predicate<Entity> filter, Set<String> excl, BAnalyticService svc,
    Map<String, BINavNode> out)
  {
    String key = Utils.getNodeOrd(node).toString(null);
    // Already-collected nodes and nodes the service rejects (VirtualGateway types) are skipped
    // together with their subtrees.
    if (excl.contains(key) || out.containsKey(key) || !svc.isValidNodeType(node)) return;
    // Without a filter every remaining root is a candidate; with one, only Entity nodes the filter
    // accepts. In both cases NodeInfo must report a data source for this alert's data id.
    if ((filter == null || node instanceof Entity && filter.test((Entity)node))
        && NodeInfo.get(node, true).isAnalyticDataSourceNotNull(getDataId(), true))
      out.put(key, node);
    // Descent happens only with a filter. For example, take root A with children B and C, where
    // only C matches the filter: C is kept, and A and B are visited but not kept. Without a filter
    // only A is considered.
    if (filter != null)
      for (BINavNode kid : node.getNavChildren()) collect(kid, filter, excl, svc, out);
  }

////////////////////////////////////////////////////////////////
// Entries
////////////////////////////////////////////////////////////////

  /**
   * The entries whose node the context may read; none when it may not read this alert.
   */
  public ArrayList<AlertEntry> getEntries(Context cx)
  {
    ArrayList<AlertEntry> ret = new ArrayList<>();
    // An alert the context cannot read yields no entries, whatever the nodes allow.
    if (!getPermissions(cx).hasOperatorRead()) return ret;
    for (AlertEntry e : entries)
      if (Utils.hasOperatorRead(e.getNode(), cx)) ret.add(e);
    return ret;
  }

  // Both hooks recount from scratch instead of adjusting by one, so unbalanced calls cannot make
  // the count drift.
  public void plusAlertCount() { countAlerts(); }

  public void minusAlertCount() { countAlerts(); }

  // Synchronized with setEntries, so a recount never interleaves with replacing the list.
  private synchronized void countAlerts()
  {
    int n = 0;
    for (AlertEntry e : entries) if (e.isInAlert()) n++;
    if (getAlertCount() != n) setAlertCount(n);
  }

  /**
   * Makes the entries of the nodes (an entry made before for a node is reused, with its state and
   * alarm) and registers them with the poller, unregistering the previous ones.
   */
  private synchronized void setEntries(ArrayList<BINavNode> nodes, BAnalyticPoller p)
  {
    ArrayList<AlertEntry> next = new ArrayList<>(nodes.size());
    if (p != null)
    {
      for (BINavNode n : nodes)
      {
        NodeInfo info = NodeInfo.get(n, true);
        String key = Utils.getNodeOrd(n).toString(null);
        // built is keyed by ord string and cleared only on stop. A node that leaves the set and
        // later returns gets its earlier entry back, with its state and alarm.
        AlertEntry e = built.get(key);
        if (e == null) built.put(key, e = newEntry(info));
        // Links the node's info to this alert's entry.
        info.putEntry(this, e);
        next.add(e);
      }
    }
    // Entries are unregistered from the previous poller before the new ones are registered, so
    // changing the poller moves them and a rebuild never registers an entry twice.
    if (lastPoller != null) for (AlertEntry e : entries) lastPoller.unregister(e);
    // A new list is assigned to the volatile field instead of editing the old one, so getEntries
    // and countAlerts iterate a list that no longer changes.
    entries = next;
    lastPoller = p;
    if (p != null) for (AlertEntry e : entries) p.register(e);
    if (getNodeCount() != entries.size()) setNodeCount(entries.size());
    countAlerts();
  }

  /**
   * An entry claims an open alarm left for its id from the alarms loaded at service start. After
   * the service cleared the unclaimed ones the loaded set is gone: it is loaded again.
   */
  private AlertEntry newEntry(NodeInfo info)
  {
    // The constructor throws NullPointerException once the service has dropped its loaded alarms.
    // The set is then reloaded and construction retried once; a second failure propagates.
    try { return new AlertEntry(this, info); }
    catch (NullPointerException x) { AlertEntry.loadOpenAlarms(); }
    return new AlertEntry(this, info);
  }

  // Cached parse of data; null until parsed or when invalid.
  private Id dataId;
  private volatile ArrayList<AlertEntry> entries = new ArrayList<>();
  // Entries ever built while running, by node ord string; guarded by this object's lock through
  // setEntries.
  private final HashMap<String, AlertEntry> built = new HashMap<>();
  // Poller the current entries are registered with, or null when there are none.
  private BAnalyticPoller lastPoller;
}
