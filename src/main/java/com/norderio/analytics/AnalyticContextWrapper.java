package com.norderio.analytics;

import com.norderio.analytics.data.AnalyticDataPolicy;

import java.util.TimeZone;
import java.util.function.Predicate;

import javax.baja.naming.OrdTarget;
import javax.baja.nav.BINavNode;
import javax.baja.sys.Context;
import javax.baja.tag.Entity;
import javax.baja.tag.Id;
import javax.baja.units.BUnit;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.Combination;
import javax.bajax.analytics.time.Interval;
import javax.bajax.analytics.time.TimeRange;

/**
 * Allows the override of properties and adjustment of relative properties to an {@link AnalyticContext}. If this context does not have a property value,
 * the value from the {@link AnalyticContext} is used.
 *
 */
public class AnalyticContextWrapper extends AnalyticContext
{
  /**
   * Constructor.
   */
  public AnalyticContextWrapper(AnalyticContext context)
  {
    // Every getter except getBase and getInnermostUnit reads the wrapped context whenever this
    // wrapper's own field is unset, so the argument must be non-null unless every such field is
    // set.
    this.inner = context;
  }

  /**
   * @see AnalyticContext#getAggregation(boolean)
   */
  @Override
  public Combination getAggregation(boolean explicit)
  {
    // An aggregation set on this wrapper wins. Otherwise, if a data id was set here, the base
    // class resolves the value from this wrapper's settings instead of asking the wrapped context.
    if (aggregation != null) return aggregation;
    if (data != null) return super.getAggregation(explicit);
    return inner.getAggregation(explicit);
  }

  /**
   * @see AnalyticContext#getBase()
   */
  @Override
  public Context getBase()
  {
    // Unlike the other getters, this one tolerates a null wrapped context.
    if (inner == null) return null;
    return inner.getBase();
  }

  /**
   * @see AnalyticContext#getData()
   */
  @Override
  public Id getData()
  {
    if (data != null) return data;
    return inner.getData();
  }

  /**
   * @see AnalyticContext#getDataFilter()
   */
  @Override
  public Predicate<Entity> getDataFilter()
  {
    if (dataFilter != null) return dataFilter;
    return inner.getDataFilter();
  }

  /**
   * @see AnalyticContext#getDataPolicy()
   */
  @Override
  public AnalyticDataPolicy getDataPolicy()
  {
    // The data policy is tied to the data id, so it follows whichever context supplies getData().
    if (data != null) return super.getDataPolicy();
    return inner.getDataPolicy();
  }

  /**
   * @see AnalyticContext#getEndTime()
   */
  @Override
  public long getEndTime()
  {
    // The start and end times are derived from both the time range and the time zone. Overriding
    // either one makes the base class compute the time from this wrapper's values, so a time zone
    // change alone still shifts the result.
    if (timeRange != null || timeZone != null) return super.getEndTime();
    return inner.getEndTime();
  }

  /**
   * @see AnalyticContext#getInterval(boolean)
   */
  @Override
  public Interval getInterval(boolean explicit)
  {
    if (interval != null) return interval;
    return inner.getInterval(explicit);
  }

  /**
   * @see AnalyticContext#getLeadingDeltas()
   */
  @Override
  public boolean getLeadingDeltas()
  {
    if (leadingDeltas != null) return leadingDeltas.getBoolean();
    return inner.getLeadingDeltas();
  }

  /**
   * @see AnalyticContext#getNode()
   */
  @Override
  public BINavNode getNode()
  {
    if (node != null) return node;
    return inner.getNode();
  }

  /**
   * @see AnalyticContext#getNodeTarget()
   */
  @Override
  public OrdTarget getNodeTarget()
  {
    // The node target is kept consistent with getNode(). If the node is overridden here, the
    // target is resolved from that node, not taken from the wrapped context.
    if (node != null) return super.getNodeTarget();
    return inner.getNodeTarget();
  }

  /**
   * @see AnalyticContext#getNormalizeTime()
   */
  @Override
  public boolean getNormalizeTime()
  {
    if (normalizeTime != null) return normalizeTime.getBoolean();
    return inner.getNormalizeTime();
  }

  /**
   * @see AnalyticContext#getRollup(boolean)
   */
  @Override
  public Combination getRollup(boolean explicit)
  {
    if (rollup != null) return rollup;
    if (data != null) return super.getRollup(explicit);
    return inner.getRollup(explicit);
  }

  /**
   * @see AnalyticContext#getStartTime()
   */
  @Override
  public long getStartTime()
  {
    if (timeRange != null || timeZone != null) return super.getStartTime();
    return inner.getStartTime();
  }

  /**
   * @see AnalyticContext#getTimeRange(boolean)
   */
  @Override
  public TimeRange getTimeRange(boolean explicit)
  {
    if (timeRange != null) return timeRange;
    return inner.getTimeRange(explicit);
  }

  /**
   * @see AnalyticContext#getTimeZone()
   */
  @Override
  public TimeZone getTimeZone()
  {
    if (timeZone != null) return timeZone;
    return inner.getTimeZone();
  }

  /**
   * @see AnalyticContext#getUnit(boolean)
   */
  @Override
  public BUnit getUnit(boolean explicit)
  {
    if (unit != null) return unit;
    if (data != null) return super.getUnit(explicit);
    return inner.getUnit(explicit);
  }

  /**
   * @see AnalyticContext#getInnermostUnit()
   */
  @Override
  public BUnit getInnermostUnit()
  {
    // This walks inward to the innermost context's unit. The wrapper's own unit is used only when
    // nothing is wrapped.
    if (inner != null) return inner.getInnermostUnit();
    return unit;
  }

  /**
   * Returns whether this wrapper, or an inner {@link AnalyticContext} (if any) specifies use of the cache. If this defines the value then <code>true</code> is returned for true values, and <code>false</code> is returned for false. If this inner {@link AnalyticContext} defines the value then the inner value is returned.
   *
   * @return <code>true</code> if the cache should be used.
   */
  @Override
  public boolean getUseCache()
  {
    if (useCache != null) return useCache.getBoolean();
    return inner.getUseCache();
  }

  /**
   * Subscribes the argument node through the inner context, then returns this instance.
   *
   * @see AnalyticContext#subscribe(BINavNode)
   */
  @Override
  public AnalyticContext subscribe(BINavNode comp)
  {
    // The subscription is handled by the wrapped context. Returning this keeps callers chaining on
    // the wrapper, so its overrides stay in effect.
    inner.subscribe(comp);
    return this;
  }

  private AnalyticContext inner;
}
