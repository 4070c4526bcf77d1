/*
 * A value binding whose ord points at an analytic rollup query and which re-resolves that ord at a
 * set rate. buildOrd follows the same rules as the chart binding but writes an "|analyticRollup:"
 * segment, and it runs at start and on each change to a property other than ord while running.
 * started builds the ord, schedules the first refresh time, registers with BindingRefresher and
 * then starts the superclass. stopped unregisters. refresh, the Refreshable hook, does nothing
 * until the next time has passed, then reruns the superclass start against the current ord and
 * schedules the next refresh.
 */
package com.norderio.analytics.ui;

import com.norderio.analytics.util.Strings;
import com.norderio.analytics.util.Utils;

import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;

import javax.baja.naming.BOrd;
import javax.baja.sys.BEnum;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BValueBinding;
import javax.baja.units.BUnit;
import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.time.BAnalyticTimeRange;
import javax.bajax.analytics.time.BInterval;

public class BAnalyticRollupBinding
  extends BValueBinding
  implements AnalyticBinding, BindingRefresher.Refreshable, AnalyticConstants
{
    //region Properties

  
    public static final Property popupEnabled 
      = newProperty(0, false, null);
    public boolean getPopupEnabled() { return getBoolean(popupEnabled); }
    public void setPopupEnabled(boolean v) { setBoolean(popupEnabled, v, null); }
  
    //------------------------------------------------------------------------
    // Ord
    //------------------------------------------------------------------------
  
    public static final Property ord = newProperty(4, BOrd.NULL, null);
    public BOrd getOrd() { return (BOrd)get(ord); }
    public void setOrd(BOrd v) { set(ord, v, null); }
     
    public static final Property data = newProperty(0, new BCellValue("analytics:DataSelectionFe", BString.make("n:history")), null);
    public BCellValue getData() { return (BCellValue) get(data); }
    public void setData(BCellValue v) { set(data, v, null); }
  
    public static final Property node = newProperty(0, new BCellValue("analytics:NodeSelectionFe", BString.make("slot:")), null);
    public BCellValue getNode() { return (BCellValue) get(node); }
    public void setNode(BCellValue v) { set(node, v, null); }
  
    public static final Property dataFilter = newProperty(0,"", null);
    public String getDataFilter() { return getString(dataFilter); }
    public void setDataFilter(String v) { setString(dataFilter, v, null); }
  
    public static final Property timeRange = newProperty(0, BAnalyticTimeRange.today, null);
    public BAnalyticTimeRange getTimeRange() { return (BAnalyticTimeRange)get(timeRange); }
    public void setTimeRange(BAnalyticTimeRange v) { set(timeRange, v, null); }
  
    public static final Property interval = newProperty(0, new BOptionalCellValue(BInterval.fifteenMinutes), null);
    public BCellValue getInterval() { return (BCellValue) get(interval); }
    public void setInterval(BCellValue v) { set(interval, v, null); }

    public static final Property aggregation = newProperty(0, new BOptionalCellValue(BCombination.first), null);
    public BCellValue getAggregation() { return (BCellValue) get(aggregation); }
    public void setAggregation(BCellValue v) { set(aggregation, v, null); }

    public static final Property rollup = newProperty(0, new BOptionalCellValue(BCombination.first), null);
    public BCellValue getRollup() { return (BCellValue) get(rollup); }
    public void setRollup(BCellValue v) { set(rollup, v, null); }

    public static final Property unit = newProperty(0, new BOptionalCellValue(BUnit.NULL), null);
    public BCellValue getUnit() { return (BCellValue) get(unit);  }
    public void setUnit(BCellValue v) { set(unit, v, null); }

    /**
     * The default is 300000 ms, which is five minutes. A rate of zero or less makes the next
     * refresh one hour away.
     */
    public static final Property refreshRate = newProperty(0, BRelTime.make(300000L), null);
    public BRelTime getRefreshRate() { return (BRelTime) get(refreshRate); }
    public void setRefreshRate(BRelTime v) { set(refreshRate, v, null); }
  
    //endregion
    
    //region Type
  
    @Override
    public Type getType() { return TYPE; }
  
    public static final Type TYPE = Sys.loadType(BAnalyticRollupBinding.class);
    
    //endregion
    
    //region BIObject
  
    @Override
    public void changed(Property p, Context cx)
    {
      // Skipping ord is required because buildOrd calls setOrd, which would otherwise trigger this
      // method again.
      if (isRunning() && p != ord)
        buildOrd();
   
      super.changed(p, cx);
    }

    //endregion
    
    //region Refreshable
    
    public void refresh()
    { 
      // A binding that is no longer running does nothing here, even if the refresher still calls
      // it.
      if(!isRunning()) return;

      long tmp = System.currentTimeMillis();
      // For example, started at time T with the default rate, every call before T+300000 returns
      // at this point.
      if (tmp < next)
      {
        return;  // Won't refresh until next;
      }
      try
      {
        // This return comes before setNextTimestampForRefresh, so next stays in the past. Every
        // later call checks again until an ord exists.
        if (getOrd().isNull()) return;
        // super.started() is called, not started(), so the ord is not rebuilt and the binding is
        // not added to the refresher a second time.
        super.started();
      } catch (Exception x)
      {
        // A failure is logged at SEVERE and then falls through to scheduling, so a failing ord is
        // retried only after the next interval.
        Utils.log().log(Level.SEVERE, Utils.lex("startup.exception.message"), x);
      }
      
      setNextTimestampForRefresh();
    }
    
    //endregion Refreshable
    
    //region Lifecycle
  
    @Override
    public void started()
    {
      buildOrd(); 
      // Scheduling before registering means the first refresh waits a full interval after start
      // and does not repeat the start that super.started() is about to do.
      setNextTimestampForRefresh();
      BindingRefresher.add(this);
      
      super.started();
    }
 
    @Override
    public void stopped()
    {
      // The binding is unregistered before the superclass stops, so the refresher stops holding a
      // binding that is shutting down.
      BindingRefresher.remove(this);
      super.stopped();
    }
    
    //endregion
    
    //region Object    
    
    private void setNextTimestampForRefresh()
    {
      // getMillis gives the rate in milliseconds, which is added to the current wall-clock time to
      // get next.
      long refreshRateMillis = getRefreshRate().getMillis();
      if (refreshRateMillis > 0)
      {
        this.next = System.currentTimeMillis() + refreshRateMillis;
      } else 
      {
        // no positive refresh rate: fall back to one hour
        this.next = System.currentTimeMillis() + 3600000L; 
      }
    }
    
    private void buildOrd()
    {
      if (getData().toString(null).length() == 0 || getNode().isNull())
      {
        setOrd(BOrd.NULL);
        return;
      }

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
      buf.append("|analyticRollup:");
      buf.append(Strings.encodeQueryString(args));
      setOrd(BOrd.make(buf.toString()));   
    }
    
    /**
     * The wall-clock time in milliseconds before which refresh returns early. It starts at 0 and
     * is set by started and by each completed refresh.
     */
    private long next = 0;

    //endregion

}
