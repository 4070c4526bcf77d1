/*
 * Defines a fixed three-value enumeration of interpolation choices, none (0), linearInterpolation
 * (1) and kNearestNeighbour (2), with matching int constants and singleton instances; none is the
 * default.
 */
package com.norderio.analytics.algorithm.missingdata;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraEnum(
  range = {
    @Range(value = "none", ordinal = 0),
    @Range(value = "linearInterpolation", ordinal = 1),
    @Range(value = "kNearestNeighbour", ordinal = 2)
  }
)
public final class BInterpolationAlgorithm
  extends BFrozenEnum
{
  public static final int NONE = 0;
  public static final int LINEAR_INTERPOLATION = 1;
  public static final int K_NEAREST_NEIGHBOUR = 2;
  
  private BInterpolationAlgorithm(int ordinal) {
    super(ordinal);
  }
  
  public static final BInterpolationAlgorithm none = new BInterpolationAlgorithm(0);
  public static final BInterpolationAlgorithm linearInterpolation = new BInterpolationAlgorithm(1);
  public static final BInterpolationAlgorithm kNearestNeighbour = new BInterpolationAlgorithm(2);
  
  // Both factories resolve through the range of the none instance, so make(2) and
  // make("kNearestNeighbour") both yield kNearestNeighbour, the value BMissingDataStrategy detects
  // by ordinal 2 to decide whether its k value is shown.
  public static BInterpolationAlgorithm make(int ordinal) { return (BInterpolationAlgorithm)none.getRange().get(ordinal, false); }
  public static BInterpolationAlgorithm make(String tag) { return (BInterpolationAlgorithm)none.getRange().get(tag); }
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInterpolationAlgorithm.class);
  
  public static final BInterpolationAlgorithm DEFAULT = none;
}
