package com.norderio.analytics.alert;

import com.norderio.analytics.util.Utils;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticConstants;

/**
 * A BAlertMode determines whether time or occurrences of the value of a {@link BoolTrend}
 * determines whether the value is in an alert state. For time, the value of the {@link
 * AnalyticTrend} over the time range is compared to the specified amount of a time as units.
 * For occurrences mode, the occurrences of the value {@link BBoolean#TRUE} are compared to the
 * quantity.
 *
 */
public final class BAlertMode
  extends BSimple
  implements AnalyticConstants
{
  private BAlertMode()
  {
  }

  private BAlertMode(double quantity, int mode, String value)
  {
    this.quantity = quantity;
    this.mode = mode;
    this.value = value;
  }

  /**
   * Converts milliseconds to time units as specified by this mode.
   *
   * @param millis the milliseconds units.
   * @return the time units converted from milliseconds.
   */
  public double convertMillis(long millis)
  {
    // Milliseconds and occurrences fall through to the default and are returned unchanged. For
    // example, 5,400,000 ms in hours mode gives 1.5.
    double ms = (double)millis;
    switch (mode)
    {
      case MODE_HOURS:
        return ms / (1000.0 * 60.0 * 60.0);
      case MODE_MINUTES:
        return ms / (1000.0 * 60.0);
      case MODE_SECONDS:
        return ms / 1000.0;
      default:
        return ms;
    }
  }

  /**
   * @see BObject#decode
   */
  public BObject decode(DataInput in)
    throws IOException
  {
    return make(in.readUTF());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public BObject decodeFromString(String s)
  {
    return make(s);
  }

  /**
   * @see BObject#encode
   */
  public void encode(DataOutput out)
    throws IOException
  {
    out.writeUTF(value);
  }

  /**
   * @see BObject#encodeToString
   */
  @Override
  public String encodeToString()
  {
    return value;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object obj)
  {
    if (obj instanceof BAlertMode)
    {
      BAlertMode other = (BAlertMode)obj;
      // Equality compares the encoded text, so "1hours" and "1.0hours" are unequal even though
      // they mean the same thing.
      return value.equals(other.value);
    }
    return false;
  }

  /**
   * Gets the mode.
   */
  public int getMode()
  {
    return mode;
  }

  /**
   * Gets the mode as a string.
   */
  public String getModeString()
  {
    switch (mode)
    {
      case MODE_MILLIS:
        return STR_MILLIS;
      case MODE_SECONDS:
        return STR_SECONDS;
      case MODE_MINUTES:
        return STR_MINUTES;
      case MODE_HOURS:
        return STR_HOURS;
      case MODE_OCCURRENCES:
        return STR_OCCURRENCES;
    }
    // Only the five mode constants are valid. Any other value throws.
    throw new IllegalStateException(Utils.lex("unknownMode") + ": " + mode);
  }

  /**
   * Gets the quantity for the mode type.
   */
  public double getQuantity()
  {
    return quantity;
  }

  /**
   * @see BObject#getType
   */
  @Override
  public Type getType()
  {
    return TYPE;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode()
  {
    return value.hashCode();
  }

  /**
   * Returns whether the argument count or time amount (depending on {@link #getMode() mode}) is an alert state.
   *
   * @param amount the count or time units to test.
   * @return <code>true</code> if the argument is in an alert state.
   */
  public boolean isAlert(double amount)
  {
    // The threshold is inclusive: with a quantity of 3, a count of 3 alerts. NULL has a quantity
    // of 0, so any non-negative amount alerts under it.
    return amount >= quantity;
  }

  /**
   * Returns whether this is the null mode.
   */
  public boolean isNull()
  {
    // This is an identity check. It works because make("null") always returns the NULL singleton.
    if (this == NULL)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Returns whether this is a runtime mode rather than occurrences mode.
   */
  public boolean isRuntime()
  {
    return mode != MODE_OCCURRENCES;
  }

  /**
   * Creates an alert mode from the full string representation of the object (i.e., a legal
   * encoded format).
   *
   * @param s the string of a legal alert mode object.
   * @return an instance of the object created from <code>s</code>.
   */
  public static BAlertMode make(String s)
  {
    // The text before the unit must parse as a double, for example "15minutes" gives 15.0 minutes.
    // A unit at index 0 (no quantity) is not matched and ends in IllegalArgumentException. A
    // non-numeric prefix throws NumberFormatException. The whole input is kept as the encoding.
    if (s.equals("null")) return NULL;
    if (s.equals("default")) return DEFAULT;

    int idx = s.indexOf(STR_HOURS);
    if (idx > 0)
      return new BAlertMode(Double.parseDouble(s.substring(0, idx)), MODE_HOURS, s);
    idx = s.indexOf(STR_MILLIS);
    if (idx > 0)
      return new BAlertMode(Double.parseDouble(s.substring(0, idx)), MODE_MILLIS, s);
    idx = s.indexOf(STR_MINUTES);
    if (idx > 0)
      return new BAlertMode(Double.parseDouble(s.substring(0, idx)), MODE_MINUTES, s);
    idx = s.indexOf(STR_OCCURRENCES);
    if (idx > 0)
      return new BAlertMode(Double.parseDouble(s.substring(0, idx)), MODE_OCCURRENCES, s);
    idx = s.indexOf(STR_SECONDS);
    if (idx > 0)
      return new BAlertMode(Double.parseDouble(s.substring(0, idx)), MODE_SECONDS, s);

    throw new IllegalArgumentException(s);
  }

  /**
   * @see BObject#toString(Context)
   */
  @Override
  public String toString(Context cx)
  {
    return value;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private int mode = 3;
  private String value;
  private double quantity = 1.0;

//////////////////////////////////////////////////////////////////////////
// Constants
//////////////////////////////////////////////////////////////////////////

  /**
   * Units are hours.
   */
  public static final int MODE_HOURS = 0;
  /**
   * Units are milliseconds.
   *
   * @deprecated Internal only, not for display.
   */
  @Deprecated
  public static final int MODE_MILLIS = 1;
  /**
   * Units are minutes.
   */
  public static final int MODE_MINUTES = 2;
  /**
   * Units are occurrences of
   * {@link BBoolean#TRUE}.
   */
  public static final int MODE_OCCURRENCES = 3;
  /**
   * Units are seconds.
   */
  public static final int MODE_SECONDS = 4;
  /**
   * String encoding of hours.
   */
  public static final String STR_HOURS = "hours";
  /**
   * String encoding of milliseconds.
   *
   * @deprecated Internal only, not for display.
   */
  @Deprecated
  public static final String STR_MILLIS = "millis";
  /**
   * String encoding of minutes.
   */
  public static final String STR_MINUTES = "minutes";
  /**
   * String encoding of occurrences..
   */
  public static final String STR_OCCURRENCES = "occurrences";
  /**
   * String encoding of seconds.
   */
  public static final String STR_SECONDS = "seconds";
  /**
   * The default mode is 1 occurrence.
   */
  public static final BAlertMode DEFAULT = new BAlertMode(1, MODE_OCCURRENCES, "default");
  /**
   * The null mode.
   */
  public static final BAlertMode NULL = new BAlertMode(0, MODE_OCCURRENCES, "null");

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BAlertMode.class);
}
