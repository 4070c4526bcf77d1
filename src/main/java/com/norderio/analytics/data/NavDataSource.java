/*
 * Supplies analytic data for one navigation node: a trend built from a resolved history, and a
 * current value read from the node or from that history's last record. Both paths first bind the
 * context to the node and apply the context's tag data filter. The history, the unit and the
 * hasTrend answer are resolved lazily and cached in fields, so one instance keeps what it found
 * first; only the history's read permission is checked again on each call. Trends are wrapped for
 * delta, interval and count handling. Current values get unit conversion, or are replaced by one
 * when counting.
 */
package com.norderio.analytics.data;

import com.norderio.analytics.AnalyticContextWrapper;
import com.norderio.analytics.trend.DeltaTrend;
import com.norderio.analytics.trend.IntervalTrend;
import com.norderio.analytics.trend.NiagaraTrend;
import com.norderio.analytics.trend.OneCountTrend;
import com.norderio.analytics.util.Histories;
import com.norderio.analytics.util.Tagging;
import com.norderio.analytics.util.Utils;

import java.util.Optional;
import java.util.function.Predicate;

import javax.baja.control.BControlPoint;
import javax.baja.history.BHistoryId;
import javax.baja.history.BIHistory;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.tag.Entity;
import javax.baja.tag.Id;
import javax.baja.tag.Taggable;
import javax.baja.units.BUnit;
import javax.baja.util.BFormat;
import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticNumeric;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * This is the default/standard AnalyticDataSource implementation that uses the Niagara 
 * BIHistory interface to retrieve trend samples and the node itself
 * to resolve the "current" value.
 */
public class NavDataSource
  implements AnalyticConstants, AnalyticDataSource
{

/*-
 interface AnalyticDataSource
-*/

  /**
   * See AnalyticDataSource.getTrend.
   */
  @Override
  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    // Binds the context to this node so the filter, the history lookup and the format patterns
    // resolve against it; the wrapped context is used for the rest of the call.
    cx = new AnalyticContextWrapper(cx).setNode(node);
    Predicate<Entity> filter = cx.getDataFilter();
    if( filter != null ) {
      // A node that is not a tag Entity skips the filter and always passes; a mismatch is logged
      // and yields no trend rather than an exception.
      if( node instanceof Entity && !filter.test( (Entity)node) ) {
        Utils.log().warning("DataFilter: " + filter.toString() + " does not match for the tags on: " + node.getNavOrd());
        return null;
      }
    }
    // Without a readable history no trend can be built, so this throws, unlike the filter case
    // above.
    BIHistory his = getHistory(cx); 
    if( his == null )
    {
      throw new IllegalStateException(Utils.lex("dataSourceHasNoHistory") + ": " + node.getNavOrd().toString(null));
    }
    
    NiagaraTrend nt = new NiagaraTrend(his, cx);
    AnalyticTrend ret = nt;
    // Wrapping order matters: delta conversion, then interval rollup, then one-count outermost.
    // Under the count aggregation each resulting sample becomes 1.
    if( nt.isTotalized() )
    {
      if( cx.getAggregation(true).getOrdinal() != COMBINATION_COUNT )
      {
        // Totalized values become deltas, except when counting
        ret = new DeltaTrend(ret); 
      }
    }

    if( cx.getInterval(true).getOrdinal() != INTERVAL_NONE )
    {
      // Coverage is taken from the raw NiagaraTrend because ret may already be a DeltaTrend
      // wrapper.
      ret = new IntervalTrend(ret, cx).setCov(nt.isCov());
    }
    if( cx.getAggregation(true).getOrdinal() == COMBINATION_COUNT )
    {
      ret = new OneCountTrend(ret);
    }
    
    return ret;
  }

  /**
   * See AnalyticDataSource.getValue.
   */
  @Override
  public AnalyticValue getValue(AnalyticContext cx)
  {
    cx = new AnalyticContextWrapper(cx).setNode(node);
    Predicate<Entity> filter = cx.getDataFilter();
    if( filter != null ) {
      if( node instanceof Entity && !filter.test( (Entity)node) ) {
        // Unlike getTrend, a filter mismatch here returns null without logging.
        return null;
      }
    }

    if( node instanceof BComponent )
    {
      // Components are registered with the context so their live value is used when it is read
      // below.
      cx.subscribe(node);
    }
    
    AnalyticValue ret = null;
    if( node instanceof BIHistory )
    {
      // Seeds the cached history from the node so later getHistory and getUnit calls reuse it.
      if( history == null )
        history = (BIHistory)node;
      
      ret = Values.make(Histories.getDbConnection(cx).getLastRecord(history));
    }
    else
    {
      ret = Values.make(node);
    }

    // Unit conversion is skipped under the count aggregation, because the value is replaced with 1
    // anyway.
    if( cx.getAggregation(true).getOrdinal() != COMBINATION_COUNT )
    {
      UnitConverter converter = UnitConverter.make(getUnit(cx), cx.getUnit(true));
      if( converter != null )
      {
        // Converts from the node's own unit to the unit the context asks for; when make returns
        // null the value is left unchanged.
        double d = converter.convert(ret.toNumeric());
        if( ret instanceof AnalyticNumeric )
          ((AnalyticNumeric)ret).setValue(d);
        else
          ret.setValue(BDouble.make(d));
      }
    }
    else
    {
      ret.setValue(one);
    }
    
    // The timestamp is the time of reading, not the history record's time, so a value taken from a
    // last record still carries the current time.
    ret.setTimestamp(System.currentTimeMillis());

    return ret;
  }

  /**
   * See AnalyticDataSource.hasTrend.
   */
  @Override
  public boolean hasTrend(AnalyticContext cx)
  {
    Predicate<Entity> filter = cx.getDataFilter();
    if( filter != null ) {
      if( node instanceof Entity && !filter.test( (Entity)node) ) {
        return false;
      }
    }
    
    // The trend check runs only once and later calls reuse its answer, though the filter above is
    // still applied on every call.
    if( hasTrend == null )
    {
      hasTrend = (getHistory(cx) != null ? Boolean.TRUE : Boolean.FALSE);
    }
    
    return hasTrend;
  }

/*-
 methods
-*/

  private BIHistory getHistory(AnalyticContext cx)
  {
    // Lookup order is an n:history tag, then the node itself as a history, then a history
    // extension node, then the first history extension among the readable children; the first hit
    // is cached in history.
    if( history == null && node instanceof Taggable )
    {
      // The tag value is a format pattern expanded against the node and the context before it
      // becomes a history id.
      Optional<BIHistory> hid = ((Taggable)node).tags().get(nHistory)
          .map(p -> BHistoryId.make(BFormat.format(p.toString(null), node, cx)))
          .map(p -> Histories.getHistory(p, cx ) );
      if( hid != null && hid.isPresent() ) 
      {
        history = hid.get();
      }
      
    }
    if( history == null && node instanceof BIHistory )
    {
      history = (BIHistory)node;
    }
    else if( history == null && node instanceof BHistoryExt )
    {
      history = ((BHistoryExt)node).getHistory();
    }
    else if( history == null && node.hasNavChildren() )
    {
      BINavNode[] kids = node.getNavChildren();
      if( cx != null )
      {
        kids = Utils.filter(kids, cx.getBase());
      }
      for( int i = 0, len = kids.length; i < len; i++ )
      {
        if( kids[i] instanceof BHistoryExt )
        {
          history = ((BHistoryExt)kids[i]).getHistory();
          break;
        }
      }
    }
    // The cached history is kept even when the read check fails, so permission is checked on every
    // call for whichever context is passed; a null context skips the check.
    if( history != null && ( cx == null || history.getPermissions(cx.getBase()).hasOperatorRead() ) )
      return history;
    else
      return null;
  }

  private BUnit getUnit(AnalyticContext cx) 
  {
    // Only a found unit is cached; when none is found the whole search runs again on the next
    // call.
    if( unit != null )
      return unit;

    unit = (BUnit)Tagging.valueOf(node, hsUnit).orElse(null);
    if( unit != null )
      return unit;

    // Calling getHistory here also fills the history field that the valueFacets step below reads.
    unit = (BUnit)Tagging.valueOf(getHistory(cx), hsUnit).orElse(null);
    if( unit != null )
      return unit;
    
    if( node instanceof BControlPoint )
    {
      unit = (BUnit)((BControlPoint)node).getFacets().get("units");
    }
    if( unit != null )
      return unit;
    
    if( history != null )
    {
      BFacets facets = (BFacets)history.getConfig().get("valueFacets");
      if( facets != null )
        unit = (BUnit)facets.get("units");
    }
    if( unit != null )
      return unit;
    
    if( node instanceof BComponent )
    {
      BComponent comp = (BComponent)node;
      BFacets facets = (BFacets)comp.get("facets");
      if( facets != null )
        unit = (BUnit)facets.get("units");
      if( unit != null )
        return unit;

      facets = null;
      // Last resort: the facets declared on the slot that holds this component in its parent.
      Property p = comp.getPropertyInParent();
      if( p != null ) facets = comp.getParent().getSlotFacets(p);
      if( facets != null )
        unit = (BUnit)facets.get("units");
      if( unit != null )
        return unit;
    }
    return null;
  }

/*-
 members
-*/

  private static final Id hsUnit = Id.newId("hs:unit");
  private static final Id nHistory = Id.newId("n:history");
  private static final BDouble one = BDouble.make(1);
  
  /**
   * Null until hasTrend first runs.
   */
  private Boolean hasTrend;
  private BIHistory history;
  private BINavNode node;
  private BUnit unit;
  
/*-
 constructors
-*/

  public NavDataSource(BINavNode node) 
  { this.node = node; }
  
}
