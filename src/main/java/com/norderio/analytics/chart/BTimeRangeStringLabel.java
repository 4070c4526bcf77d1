/*
 * Wraps one string as an immutable host simple whose encoded text, display text, equality and hash
 * are all that string, with null turned into the empty label.
 */
package com.norderio.analytics.chart;

import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An immutable text label of a chart time range end ("Start", "End").
 */
@NiagaraType
public final class BTimeRangeStringLabel
  extends BSimple
{
  public static BTimeRangeStringLabel make(String label)
  {
    // Null becomes the empty string, so later equals and hashCode calls never meet a null label.
    return new BTimeRangeStringLabel(label == null ? "" : label);
  }

  private BTimeRangeStringLabel(String label)
  {
    this.label = label;
  }

  @Override
  public String encodeToString() { return label; }

  /**
   * Decoding goes through make, so a decoded null gives an empty label rather than a null field.
   */
  @Override
  public BObject decodeFromString(String s) throws IOException { return make(s); }

  @Override
  public String toString(Context cx) { return label; }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof BTimeRangeStringLabel && ((BTimeRangeStringLabel)o).label.equals(label);
  }

  @Override
  public int hashCode() { return label.hashCode(); }

  public static final BTimeRangeStringLabel DEFAULT = new BTimeRangeStringLabel("");

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeRangeStringLabel.class);

  private final String label;
}
