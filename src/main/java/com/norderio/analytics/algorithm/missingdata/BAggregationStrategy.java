/*
 * Defines a fixed two-value enumeration, ignorePoint (0) and ignoreSeries (1), used as the
 * aggregation choice in the missing-data settings. The int constants, the singleton instances and
 * the annotation's ranges share these ordinals, so they must be kept in step.
 */
package com.norderio.analytics.algorithm.missingdata;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraEnum(
  range = {
    @Range(value = "ignorePoint", ordinal = 0),
    @Range(value = "ignoreSeries", ordinal = 1)
  }
)
public final class BAggregationStrategy
  extends BFrozenEnum
{
  private BAggregationStrategy(int ordinal) {
    super(ordinal);
  }
  
  public static final int IGNORE_POINT = 0;
  public static final int IGNORE_SERIES = 1;
  
  // Both factories resolve through the range of the ignorePoint instance, which covers the whole
  // enumeration: the int form looks up by ordinal, the String form by tag.
  public static BAggregationStrategy make(int ordinal) { return (BAggregationStrategy)ignorePoint.getRange().get(ordinal, false); }
  public static BAggregationStrategy make(String tag) { return (BAggregationStrategy)ignorePoint.getRange().get(tag); }
  public static final BAggregationStrategy ignorePoint = new BAggregationStrategy(0);
  public static final BAggregationStrategy ignoreSeries = new BAggregationStrategy(1);
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAggregationStrategy.class);
  
  public static final BAggregationStrategy DEFAULT = ignorePoint;
}
