package com.norderio.analytics.ui;

import com.norderio.analytics.util.Strings;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import javax.baja.gx.BBrush;
import javax.baja.naming.BOrd;
import javax.baja.sys.BEnum;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.BFormat;
import javax.baja.workbench.view.BWbViewBinding;
import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.time.BAnalyticTimeRange;
import javax.bajax.analytics.time.BInterval;

/**
 * Binding that builds a webAnalyticsRollup ord from a node, a data selection and options. It has
 * no periodic refresh. The ord is rebuilt only on start and whenever another property changes.
 */
public class BAnalyticWebRollupBinding extends BWbViewBinding implements AnalyticBinding, AnalyticConstants {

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
  public static final Property data = newProperty(0, new BCellValue("analytics:DataSelectionFe", BString.make("n:history")), null);
  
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
  // timeRange
  ////////////////////////////////////////////////////////////////
  
  /** Slot for the {@code timeRange} property. */
  @SuppressWarnings("unused")
  public static final Property timeRange = newProperty(0, BAnalyticTimeRange.today, null);
  
  /** Get the {@code timeRange} property. */
  public BAnalyticTimeRange getTimeRange() { return (BAnalyticTimeRange)get(this.timeRange); }
  /** Set the {@code timeRange} property. */
  public void setTimeRange(BAnalyticTimeRange v) { set(this.timeRange, v, null); }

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
  public static final Property interval = newProperty(0, new BOptionalCellValue(BInterval.fifteenMinutes), null);
  
  /** Get the {@code interval} property. */
  public BCellValue getInterval() { return (BCellValue)get(this.interval); }
  /** Set the {@code interval} property. */
  public void setInterval(BCellValue v) { set(this.interval, v, null); }

  ////////////////////////////////////////////////////////////////
  // rollup
  ////////////////////////////////////////////////////////////////
  
  /** Slot for the {@code rollup} property. */
  @SuppressWarnings("unused")
  public static final Property rollup = newProperty(0, new BOptionalCellValue(BCombination.first), null);
  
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

  ////////////////////////////////////////////////////////////////
  // brush
  ////////////////////////////////////////////////////////////////
  
  /** Slot for the {@code brush} property. */
  @SuppressWarnings("unused")
  public static final Property brush = newProperty(4, new BOptionalCellValue(BBrush.DEFAULT), null);
  
  /** Get the {@code brush} property. */
  public BCellValue getBrush() { return (BCellValue)get(this.brush); }
  /** Set the {@code brush} property. */
  public void setBrush(BCellValue v) { set(this.brush, v, null); }

  ////////////////////////////////////////////////////////////////
  // seriesName
  ////////////////////////////////////////////////////////////////
  
  /** Slot for the {@code seriesName} property. */
  @SuppressWarnings("unused")
  public static final Property seriesName = newProperty(0, BFormat.make("%node.navDisplayName%-%data.name%"), null);
  
  /** Get the {@code seriesName} property. */
  public BFormat getSeriesName() { return (BFormat)get(this.seriesName); }
  /** Set the {@code seriesName} property. */
  public void setSeriesName(BFormat v) { set(this.seriesName, v, null); }

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BAnalyticWebRollupBinding.class);

  /////////////////////////////////////////////////////////////////
  // Methods
  /////////////////////////////////////////////////////////////////
  
  @Override
  public void changed(Property property, Context cx) {
    // The ord property is excluded because buildOrd writes it, and rebuilding on that change would
    // never end. Before running, started() performs the first build.
    if (isRunning() && property != this.ord) {
      buildOrd();
    }
    super.changed(property, cx);
  }

  @Override
  public void started() {
    // The ord must be current before the superclass start resolves it.
    buildOrd();
    super.started();
  }
  
  /** Build the ord from the data, node and options */
  private void buildOrd() {
    // Empty data or a null node leaves nothing to query, so a null ord replaces any previous one.
    if (getData().toString(null).length() == 0 || getNode().isNull()) {
      setOrd(BOrd.NULL);
      return;
    }
    
    // The TreeMap sorts keys, so the encoded order is aggregation, brush, data, dataFilter,
    // interval, rollup, seriesName, timeRange, uniqueKey, unit regardless of insertion order.
    Map<String, String> args = new TreeMap<>();
    args.put("data", getData().toString(null));
    // timeRange and seriesName are always present. The other arguments appear only when enabled or
    // non-empty.
    args.put("timeRange", getTimeRange().toString(null));
    // The casts require unit to hold a BUnit and aggregation, interval and rollup to hold a BEnum.
    if (getUnit().getEnabled()) args.put("unit", ((BUnit)getUnit().getValue()).getUnitName());
    if (getDataFilter().length() > 0) args.put("dataFilter", getDataFilter());
    if (getAggregation().getEnabled()) args.put("aggregation", ((BEnum)getAggregation().getValue()).getTag());
    if (getInterval().getEnabled()) args.put("interval", ((BEnum)getInterval().getValue()).getTag());
    if (getRollup().getEnabled()) args.put("rollup", ((BEnum)getRollup().getValue()).getTag());
    // An IOException while encoding drops only the brush argument; the rest of the ord is still
    // built.
    if (getBrush().getEnabled()) {
      try { args.put("brush", ((BBrush)getBrush().getValue()).encodeToString()); } catch (IOException e) {}
    }
    // The format's string form is passed as is; nothing is formatted here.
    args.put("seriesName", getSeriesName().toString());
    // The random key makes each rebuilt ord a new string even when every other argument is
    // unchanged.
    args.put("uniqueKey", String.valueOf(Math.random()));
    
    StringBuffer buf = new StringBuffer();
    // The result is the node ord plus a webAnalyticsRollup segment. The default slot: gives
    // slot:|webAnalyticsRollup: followed by the encoded arguments.
    buf.append(getNode().toString(null));
    buf.append("|webAnalyticsRollup:");
    buf.append(Strings.encodeQueryString(args));
    
    setOrd(BOrd.make(buf.toString()));
  }
  
}
