package com.norderio.analytics.ui;

import com.norderio.analytics.util.Strings;

import java.util.Map;
import java.util.TreeMap;

import javax.baja.naming.BOrd;
import javax.baja.sys.BEnum;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BValueBinding;
import javax.baja.units.BUnit;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.time.BInterval;

/**
 *  Binding to present an analytic value.
 */
public class BAnalyticValueBinding extends BValueBinding implements AnalyticBinding, BindingRefresher.Refreshable {

  ////////////////////////////////////////////////////////////////
  // popupEnabled
  ////////////////////////////////////////////////////////////////
  
  /** Slot for the {@code popupEnabled} property. */
  @SuppressWarnings("unused")
  public static final Property popupEnabled = newProperty(0, false, null);
  
  /** Get the {@code popupEnabled} property. */
  public boolean getPopupEnabled() { return getBoolean(this.popupEnabled); }
  /** Set the {@code popupEnabled} property. */
  public void setPopupEnabled(boolean v) { setBoolean(this.popupEnabled, v, null); }

  ////////////////////////////////////////////////////////////////
  // ord
  ////////////////////////////////////////////////////////////////
  
  /** Slot for the {@code ord} property. */
  @SuppressWarnings("unused")
  public static final Property ord = newProperty(4, BOrd.NULL, null);
  
  /** Get the {@code ord} property. */
  public BOrd getOrd() { return (BOrd)get(this.ord); }
  /** Set the {@code ord} property. */
  public void setOrd(BOrd v) { set(this.ord, v, null); }

  ////////////////////////////////////////////////////////////////
  // data
  ////////////////////////////////////////////////////////////////
  
  /** Slot for the {@code data} property. */
  @SuppressWarnings("unused")
  public static final Property data = newProperty(0, new BCellValue("analytics:DataSelectionFe", BString.make("n:point")), null);
  
  /** Get the {@code data} property. */
  public BCellValue getData() { return (BCellValue)get(this.data); }
  /** Set the {@code data} property. */
  public void setData(BCellValue v) { set(this.data, v, null); }

  ////////////////////////////////////////////////////////////////
  // node
  ////////////////////////////////////////////////////////////////
  
  /** Slot for the {@code node} property. */
  @SuppressWarnings("unused")
  public static final Property node = newProperty(0, new BCellValue("analytics:NodeSelectionFe", BString.make("slot:")), null);
  
  /** Get the {@code node} property. */
  @Override
  public BCellValue getNode() { return (BCellValue)get(this.node); }
  /** Set the {@code node} property. */
  public void setNode(BCellValue v) { set(this.node, v, null); }

  ////////////////////////////////////////////////////////////////
  // dataFilter
  ////////////////////////////////////////////////////////////////
  
  /** Slot for the {@code dataFilter} property. */
  @SuppressWarnings("unused")
  public static final Property dataFilter = newProperty(0, "", null);
  
  /** Get the {@code dataFilter} property. */
  public String getDataFilter() { return getString(this.dataFilter); }
  /** Set the {@code dataFilter} property. */
  public void setDataFilter(String v) { setString(this.dataFilter, v, null); }

  ////////////////////////////////////////////////////////////////
  // aggregation
  ////////////////////////////////////////////////////////////////
  
  /** Slot for the {@code aggregation} property. */
  @SuppressWarnings("unused")
  public static final Property aggregation = newProperty(0, new BOptionalCellValue(BCombination.first), null);
  
  /** Get the {@code aggregation} property. */
  public BCellValue getAggregation() { return (BCellValue)get(this.aggregation); }
  /** Set the {@code aggregation} property. */
  public void setAggregation(BCellValue v) { set(this.aggregation, v, null); }

  ////////////////////////////////////////////////////////////////
  // interval
  ////////////////////////////////////////////////////////////////
  
  /** Slot for the {@code interval} property. */
  @SuppressWarnings("unused")
  public static final Property interval = newProperty(4, new BOptionalCellValue(BInterval.fifteenMinutes), null);
  
  /** Get the {@code interval} property. */
  public BCellValue getInterval() { return (BCellValue)get(this.interval); }
  /** Set the {@code interval} property. */
  public void setInterval(BCellValue v) { set(this.interval, v, null); }

  ////////////////////////////////////////////////////////////////
  // rollup
  ////////////////////////////////////////////////////////////////
  
  /** Slot for the {@code rollup} property. */
  @SuppressWarnings("unused")
  public static final Property rollup = newProperty(4, new BOptionalCellValue(BCombination.first), null);
  
  /** Get the {@code rollup} property. */
  public BCellValue getRollup() { return (BCellValue)get(this.rollup); }
  /** Set the {@code rollup} property. */
  public void setRollup(BCellValue v) { set(this.rollup, v, null); }

  ////////////////////////////////////////////////////////////////
  // unit
  ////////////////////////////////////////////////////////////////
  
  /** Slot for the {@code unit} property. */
  @SuppressWarnings("unused")
  public static final Property unit = newProperty(0, new BOptionalCellValue(BUnit.NULL), null);
  
  /** Get the {@code unit} property. */
  public BCellValue getUnit() { return (BCellValue)get(this.unit); }
  /** Set the {@code unit} property. */
  public void setUnit(BCellValue v) { set(this.unit, v, null); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BAnalyticValueBinding.class);

  /////////////////////////////////////////////////////////////////
  // Methods
  /////////////////////////////////////////////////////////////////
  @Override
  public void changed(Property property, Context cx) {
    // Rebuild the ord whenever any other property changes. The ord itself is skipped because
    // buildOrd sets it, and reacting to that change would rebuild again without end. Before the
    // binding runs, started() does the first build.
    if (isRunning() && property != this.ord) {
      buildOrd();
    }
    super.changed(property, cx);
  }
  
  @Override
  public void refresh() {
    // Refresh applies only while running. stopped() also removes the binding from
    // BindingRefresher.
    if (!isRunning()) {
      return;
    }
    // Start time of this refresh. It is compared against next, the earliest time another reload
    // may run.
    long tmp = System.currentTimeMillis();
    if (tmp < next) {
      return;
    }

    try {
      // force the ord to reload (if necessary)
      if (getOrd().isNull()) {
        return;
      }
      // Running the superclass start again makes the binding resolve its ord again, which reloads
      // the value.
      super.started();
    } catch (Exception x) {
      // A failed reload is only printed. next is still advanced, so failures are retried at the
      // same throttled pace as successes.
      x.printStackTrace();
    }
    
    long now = System.currentTimeMillis();
    tmp = now - tmp;  // how long did the refresh take
    // Wait at least 3 s before the next reload, or as long as this one took if that is longer. A
    // 500 ms refresh waits 3000 ms; an 8000 ms refresh waits 8000 ms, so slow targets are polled
    // less often.
    tmp = Math.max(tmp, 3000L);
    next = now + tmp;
  }

  @Override
  public void started() {
    // Build the ord first so the superclass start resolves the current settings rather than a
    // stale ord.
    buildOrd();
    // Registering here and removing in stopped() limits periodic refresh to running bindings.
    BindingRefresher.add(this);
    super.started();
  }
  
  @Override
  public void stopped() {
    BindingRefresher.remove(this);
    super.stopped();
  }
  
  /** Build the ord from the data, node and options */
  private void buildOrd() {
    // With no data or no node there is nothing to query, so a null ord is set instead of a partial
    // one.
    if (getData().toString(null).length() == 0 || getNode().isNull()) {
      setOrd(BOrd.NULL);
      return;
    }
    
    // TreeMap keeps the keys sorted, so arguments come out as aggregation, data, dataFilter,
    // interval, rollup, unit whatever order they are put in. Equal settings therefore give an
    // equal ord.
    Map<String, String> args = new TreeMap<>();
    args.put("data", getData().toString(null));
    // An empty filter is left out rather than sent as an empty value.
    if (getDataFilter().length() > 0) args.put("dataFilter", getDataFilter());
    // Optional values are sent only when enabled. Aggregation, interval and rollup must hold a
    // BEnum and unit a BUnit, or the cast fails.
    if (getAggregation().getEnabled()) args.put("aggregation", ((BEnum)getAggregation().getValue()).getTag());
    if (getInterval().getEnabled()) args.put("interval", ((BEnum)getInterval().getValue()).getTag());
    if (getRollup().getEnabled()) args.put("rollup", ((BEnum)getRollup().getValue()).getTag());
    if (getUnit().getEnabled()) args.put("unit", ((BUnit)getUnit().getValue()).getUnitName());
    
    StringBuffer buf = new StringBuffer();
    // The node ord is followed by an analyticValue segment. The default node slot: gives
    // slot:|analyticValue: followed by the encoded arguments.
    buf.append(getNode().toString(null));
    buf.append("|analyticValue:");
    buf.append(Strings.encodeQueryString(args));
    
    setOrd(BOrd.make(buf.toString()));
  }
  
  /**
   * Earliest time in milliseconds at which refresh() may reload again. The value 0 lets the first
   * call through.
   */
  private long next = 0;
}
