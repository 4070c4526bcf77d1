package com.norderio.analytics.data;

import com.norderio.analytics.trend.EmptyTrend;

import java.util.Optional;

import javax.baja.control.BControlPoint;
import javax.baja.data.BIDataValue;
import javax.baja.nav.BINavNode;
import javax.baja.tag.Entity;
import javax.baja.tag.Id;
import javax.baja.tag.Taggable;
import javax.baja.units.BUnit;
import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticNumeric;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * A live data source: a tag value, or the current value of a tagged point. It has no trend.
 */
public class ValueTagDataSource
  implements AnalyticConstants, AnalyticDataSource
{
  public ValueTagDataSource(BIDataValue value)
  {
    this.value = value;
  }

  public ValueTagDataSource(BINavNode node, Id tag)
  {
    this.node = node;
    this.tag = tag;
  }

  @Override
  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    return new EmptyTrend(cx);
  }

  /**
   * The point's value (a node that is a point; numbers converted from the point's unit to the
   * context's), else the tag's current value, as of now. Under count aggregation the value is 1.
   * Null for a node the context's data filter rejects.
   */
  @Override
  public AnalyticValue getValue(AnalyticContext cx)
  {
    if (cx.getDataFilter() != null && node instanceof Entity && !cx.getDataFilter().test((Entity)node)) return null;
    AnalyticValue ret;
    if (node instanceof BControlPoint)
    {
      cx.subscribe(node);
      ret = Values.make(node);
      UnitConverter uc = UnitConverter.make((BUnit)((BControlPoint)node).getFacets().get("units"), cx.getUnit(true));
      if (uc != null && ret instanceof AnalyticNumeric) ((AnalyticNumeric)ret).setValue(uc.convert(ret.toNumeric()));
    }
    else if (node instanceof Taggable)
    {
      Optional<BIDataValue> v = ((Taggable)node).tags().get(tag);
      ret = Values.make(v.isPresent() ? v.get() : null);
    }
    else ret = Values.make(value);

    if (cx.getAggregation(true).getOrdinal() == COMBINATION_COUNT) ret = new NumericValue(1.0, ret.getStatus());
    ret.setTimestamp(System.currentTimeMillis());
    return ret;
  }

  @Override
  public boolean hasTrend(AnalyticContext cx)
  {
    return false;
  }

  private BIDataValue value;
  private BINavNode node;
  private Id tag;
}
