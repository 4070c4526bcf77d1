/*
 * A chart binding that derives its ord from a set of analytic query properties. buildOrd runs when
 * the binding starts and again on every change to a property other than ord while the binding is
 * running. It joins the node ord, an "|analyticTrend:" segment and a query string made from data,
 * timeRange and whichever optional settings are enabled. Leaving ord out of the change trigger
 * stops the setOrd call inside buildOrd from triggering itself again. The x and y columns default
 * to the table columns named "timestamp" and "value".
 */
package com.norderio.analytics.ui;

import com.norderio.analytics.util.Strings;

import java.util.Map;
import java.util.TreeMap;

import javax.baja.chart.binding.BColumnIdentifier;
import javax.baja.chart.binding.BTableChartBinding;
import javax.baja.naming.BOrd;
import javax.baja.sys.BEnum;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BDegradeBehavior;
import javax.baja.units.BUnit;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.time.BAnalyticTimeRange;
import javax.bajax.analytics.time.BInterval;

public class BAnalyticChartBinding
  extends BTableChartBinding
  implements AnalyticBinding
{

  //region Properties

  //------------------------------------------------------------------------
  // DegradeBehavior
  //------------------------------------------------------------------------

  public static final Property degradeBehavior = newProperty(4, BDegradeBehavior.none, null);
  public BDegradeBehavior getDegradeBehavior() { return (BDegradeBehavior)get(degradeBehavior); }
  public void setDegradeBehavior(BDegradeBehavior v) { set(degradeBehavior, v, null); }
 
  
  //------------------------------------------------------------------------
  // XColumn
  //------------------------------------------------------------------------
 
  public static final Property xColumn 
    = newProperty(0, BColumnIdentifier.makeTableColumn("timestamp"), null);
  /**
   * Defaults to the bound table's column named "timestamp" for the x axis.
   */
  public BColumnIdentifier getXColumn() { return (BColumnIdentifier)get(xColumn); }
  public void setXColumn(BColumnIdentifier v) { set(xColumn, v, null); }

  //------------------------------------------------------------------------
  // YColumn
  //------------------------------------------------------------------------

  public static final Property yColumn 
    = newProperty(0, BColumnIdentifier.makeTableColumn("value"), null); 
  /**
   * Defaults to the bound table's column named "value" for the y axis.
   */
  public BColumnIdentifier getYColumn() { return (BColumnIdentifier)get(yColumn); }
  public void setYColumn(BColumnIdentifier v) { set(yColumn, v, null); }

  //------------------------------------------------------------------------
  // Ord
  //------------------------------------------------------------------------

  public static final Property ord = newProperty(4, BOrd.NULL, null);
  /**
   * ord is derived, so buildOrd overwrites a hand-edited value at the next start or the next
   * change to any other property.
   */
  public BOrd getOrd() { return (BOrd)get(ord); }
  public void setOrd(BOrd v) { set(ord, v, null); }
   
  /**
   * The string form of this value becomes the "data" argument. If that string is empty, buildOrd
   * sets ord to BOrd.NULL.
   */
  public static final Property data = newProperty(0, new BCellValue("analytics:DataSelectionFe", BString.make("n:history")), null);
  public BCellValue getData() { return (BCellValue) get(data); }
  public void setData(BCellValue v) { set(data, v, null); }

  /**
   * The string form of this value becomes the base of the ord, and a null node value makes ord
   * BOrd.NULL.
   */
  public static final Property node = newProperty(0, new BCellValue("analytics:NodeSelectionFe", BString.make("slot:")), null);
  public BCellValue getNode() { return (BCellValue) get(node); }
  public void setNode(BCellValue v) { set(node, v, null); }

  /**
   * The filter is added to the query only when it is non-empty, so the default "" leaves
   * dataFilter out.
   */
  public static final Property dataFilter = newProperty(0,"", null);
  public String getDataFilter() { return getString(dataFilter); }
  public void setDataFilter(String v) { setString(dataFilter, v, null); }

  public static final Property timeRange = newProperty(0, BAnalyticTimeRange.today, null);
  public BAnalyticTimeRange getTimeRange() { return (BAnalyticTimeRange)get(timeRange); }
  public void setTimeRange(BAnalyticTimeRange v) { set(timeRange, v, null); }

  /**
   * Aggregation, interval, rollup and unit are optional cell values. buildOrd includes each one
   * only while it is enabled.
   */
  public static final Property aggregation = newProperty(0, new BOptionalCellValue(BCombination.first), null);
  public BCellValue getAggregation() { return (BCellValue) get(aggregation); }
  public void setAggregation(BCellValue v) { set(aggregation, v, null); }

  public static final Property interval = newProperty(0, new BOptionalCellValue(BInterval.fifteenMinutes), null);
  public BCellValue getInterval() { return (BCellValue) get(interval); }
  public void setInterval(BCellValue v) { set(interval, v, null); }

  public static final Property rollup = newProperty(0, new BOptionalCellValue(BCombination.first), null);
  public BCellValue getRollup() { return (BCellValue) get(rollup); }
  public void setRollup(BCellValue v) { set(rollup, v, null); }

  /**
   * When enabled, the value is cast to BUnit and only its unit name goes into the query.
   */
  public static final Property unit = newProperty(0, new BOptionalCellValue(BUnit.NULL), null);
  public BCellValue getUnit() { return (BCellValue) get(unit);  }
  public void setUnit(BCellValue v) { set(unit, v, null); }

 
  //endregion
  
  //region Type
 
  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BAnalyticChartBinding.class);
  
  //endregion
  
  //region BIObject
 
  @Override
  public void changed(Property p, Context cx)
  {
    // Skipping ord is required because buildOrd itself calls setOrd, which would otherwise trigger
    // this method again.
    if (isRunning() && p != ord)
      buildOrd();
 
    // The superclass hears about the change only after ord has been rebuilt, so it sees the new
    // ord.
    super.changed(p, cx);
  }

  //endregion
  
  //region Lifecycle

  @Override
  public void started()
  {
    // The ord is built before super.started() so that the superclass starts against a current ord
    // and not a stale or default one.
    buildOrd(); 
    super.started();
  }
  
  //endregion
  
  //region Object    
  
  private void buildOrd()
  {
    // With no data selection or no node there is nothing to query, so ord is cleared and no query
    // string is built.
    if (getData().toString(null).length() == 0 || getNode().isNull())
    {
      setOrd(BOrd.NULL);
      return;
    }

    // A TreeMap keeps the keys sorted. The same settings therefore always give the same ord
    // string, whatever order the puts happen in.
    Map<String, String> args = new TreeMap<>();

    args.put("data", getData().toString(null));
    args.put("timeRange", getTimeRange().toString(null));

    if (getUnit().getEnabled())
      args.put("unit", ((BUnit)getUnit().getValue()).getUnitName());
    
    if (getDataFilter().length() > 0)
      args.put("dataFilter", getDataFilter());
    
    if (getAggregation().getEnabled())
      args.put("aggregation", ((BEnum)getAggregation().getValue()).getTag());

    if (getInterval().getEnabled())
    args.put("interval", ((BEnum)getInterval().getValue()).getTag());

    if (getRollup().getEnabled())
    args.put("rollup", ((BEnum)getRollup().getValue()).getTag());

    StringBuffer buf = new StringBuffer();
    buf.append(getNode().toString(null));
    // The "|" joins ord segments. The node ord resolves first, and the analyticTrend query runs
    // against it with the encoded arguments.
    buf.append("|analyticTrend:");
    buf.append(Strings.encodeQueryString(args));
    setOrd(BOrd.make(buf.toString()));   
  }
  
  //endregion
}
