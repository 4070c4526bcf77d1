/*
 * Converts host objects, status values, history records and plain Java objects into analytic
 * values, and converts analytic values back into host simples and status values. The make factory
 * tests the input kind in a fixed order and recurses into wrapped parts, such as a record's value
 * or a component's out slot. The remaining helpers read a number, boolean or enum from any of
 * these forms, and test, name or extract status bits.
 */
package com.norderio.analytics.data;

import javax.baja.control.BControlPoint;
import javax.baja.history.BHistoryRecord;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.data.AnalyticBoolean;
import javax.bajax.analytics.data.AnalyticEnum;
import javax.bajax.analytics.data.AnalyticNumeric;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * Static factories and conversions between analytic values, host values and Java objects.
 */
public final class Values
  implements AnalyticConstants
{
  private Values()
  {
  }

////////////////////////////////////////////////////////////////
// Factories
////////////////////////////////////////////////////////////////

  /**
   * Makes an analytic value from an analytic value (copied), a status value, a control point or
   * component with an "out" status value, a history record (value, status, timestamp), a host
   * simple or a Java object. Null gives a null-status value.
   */
  public static AnalyticValue make(Object value)
  {
    if (value == null) return new ObjectValue(null, STATUS_NULL);
    // The caller gets a new copy, so it can change the result without touching the input.
    if (value instanceof AnalyticValue) return ((AnalyticValue)value).newCopy();
    if (value instanceof BHistoryRecord)
    {
      BHistoryRecord rec = (BHistoryRecord)value;
      BObject v = rec.get("value");
      // The record's value is converted first. Its status then replaces whatever status that
      // conversion set, and a missing or non-status field gives 0.
      AnalyticValue ret = make(v);
      ret.setStatus(getStatusBits(rec.get("status")));
      BObject ts = rec.get("timestamp");
      // The timestamp is copied only when the field is an absolute time; otherwise the converted
      // value keeps its own.
      if (ts instanceof BAbsTime) ret.setTimestamp(((BAbsTime)ts).getMillis());
      return ret;
    }
    // Points are tested before the general component case, so a point is read through its status
    // value rather than an out slot.
    if (value instanceof BControlPoint) return make(((BControlPoint)value).getStatusValue());
    if (value instanceof BStatusValue)
    {
      BStatusValue sv = (BStatusValue)value;
      // setStatus returns the value, so the converted inner value comes back carrying the status
      // value's bits.
      return make(sv.getValueValue()).setStatus(sv.getStatus().getBits());
    }
    if (value instanceof BComponent)
    {
      BObject out = ((BComponent)value).get("out");
      if (out != null) return make(out);
      // Without an out slot the component itself is kept, marked null.
      return new ObjectValue(value, STATUS_NULL);
    }
    if (value instanceof BBoolean) return new BooleanValue(((BBoolean)value).getBoolean());
    if (value instanceof Boolean) return new BooleanValue((Boolean)value);
    if (value instanceof BEnum) return new EnumValue(((BEnum)value).getOrdinal());
    if (value instanceof BNumber) return new NumericValue(((BNumber)value).getDouble());
    if (value instanceof Number) return new NumericValue(((Number)value).doubleValue());
    // A BString is unwrapped to its Java string; any other object is wrapped unchanged by the last
    // line.
    if (value instanceof BString) return new ObjectValue(((BString)value).getString());
    return new ObjectValue(value);
  }

  public static AnalyticBoolean makeBoolean() { return new BooleanValue(); }

  public static AnalyticEnum makeEnum() { return new EnumValue(); }

  public static AnalyticNumeric makeNumeric() { return new NumericValue(); }

  public static AnalyticValue makeString() { return new ObjectValue(""); }

////////////////////////////////////////////////////////////////
// Object conversions
////////////////////////////////////////////////////////////////

  /**
   * The numeric form of a value: booleans are 1 or 0, enums their ordinal, text is parsed (NaN
   * when it is not a number, as is null).
   */
  public static double getNumeric(Object o)
  {
    if (o instanceof AnalyticValue) return ((AnalyticValue)o).toNumeric();
    // A status value is unwrapped, and its inner value is converted by the same rules.
    if (o instanceof BStatusValue) return getNumeric(((BStatusValue)o).getValueValue());
    if (o instanceof BNumber) return ((BNumber)o).getDouble();
    if (o instanceof Number) return ((Number)o).doubleValue();
    if (o instanceof BBoolean) return ((BBoolean)o).getBoolean() ? 1.0 : 0.0;
    if (o instanceof Boolean) return ((Boolean)o) ? 1.0 : 0.0;
    if (o instanceof BEnum) return ((BEnum)o).getOrdinal();
    if (o == null) return Double.NaN;
    try
    {
      // Anything else is read through its text, so a string 12.5 gives 12.5 and abc gives NaN.
      return Double.parseDouble(text(o));
    }
    catch (NumberFormatException x)
    {
      return Double.NaN;
    }
  }

  /**
   * Numbers are true when not zero, text when it reads "true".
   */
  public static boolean getBoolean(Object o)
  {
    if (o instanceof AnalyticValue) return ((AnalyticValue)o).toBoolean();
    if (o instanceof BStatusValue) return getBoolean(((BStatusValue)o).getValueValue());
    if (o instanceof BBoolean) return ((BBoolean)o).getBoolean();
    if (o instanceof Boolean) return (Boolean)o;
    if (o == null) return false;
    if (isNumeric(o) || isEnum(o))
    {
      // Numbers and enums are true when non-zero and not NaN: enum ordinal 0 is false, ordinal 2
      // is true, and NaN is false.
      double d = getNumeric(o);
      return d != 0 && !Double.isNaN(d);
    }
    // Other text is trimmed and must read true ignoring case, so " TRUE " gives true and "yes"
    // gives false.
    return Boolean.parseBoolean(text(o).trim());
  }

  public static int getEnum(Object o)
  {
    if (o instanceof AnalyticValue) return ((AnalyticValue)o).toEnum();
    if (o instanceof BEnum) return ((BEnum)o).getOrdinal();
    double d = getNumeric(o);
    // NaN, as from null or unreadable text, gives 0. Other numbers are cut toward zero, so 2.9
    // gives 2 and -1.5 gives -1.
    return Double.isNaN(d) ? 0 : (int)d;
  }

  public static boolean isNumeric(Object o)
  {
    // Analytic values are judged by their declared value type, not by the object they hold.
    if (o instanceof AnalyticValue) return ((AnalyticValue)o).getValueType() == VALUE_NUMERIC;
    return o instanceof BNumber || o instanceof Number;
  }

  public static boolean isBoolean(Object o)
  {
    if (o instanceof AnalyticValue) return ((AnalyticValue)o).getValueType() == VALUE_BOOLEAN;
    return o instanceof BBoolean || o instanceof Boolean;
  }

  public static boolean isEnum(Object o)
  {
    if (o instanceof AnalyticValue) return ((AnalyticValue)o).getValueType() == VALUE_ENUM;
    return o instanceof BEnum;
  }

  private static String text(Object o)
  {
    // Host objects give their text through toString with a null context.
    if (o instanceof BObject) return ((BObject)o).toString(null);
    return o.toString();
  }

////////////////////////////////////////////////////////////////
// Status
////////////////////////////////////////////////////////////////

  /**
   * Valid means none of disabled, fault, down, stale or null (mask 87).
   */
  public static boolean isValid(int status) { return (status & INVALID) == 0; }

  public static boolean isAlarm(int status) { return (status & STATUS_ALARM) != 0; }

  public static boolean isFault(int status) { return (status & STATUS_FAULT) != 0; }

  /**
   * Status bits as text, e.g. "ok" or "fault,stale".
   */
  public static String toString(int status)
  {
    if (status == 0) return "ok";
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < STATUS_NAMES.length; i++)
    {
      // Index i names bit 1 << i, so a status of 18 (bits 2 and 16) gives fault,stale. Bits beyond
      // the eight names are skipped.
      if ((status & (1 << i)) == 0) continue;
      if (buf.length() > 0) buf.append(',');
      buf.append(STATUS_NAMES[i]);
    }
    return buf.toString();
  }

  /**
   * The bits of a BStatus (or a status value), 0 for anything else.
   */
  public static int getStatusBits(Object status)
  {
    if (status instanceof BStatus) return ((BStatus)status).getBits();
    if (status instanceof BStatusValue) return ((BStatusValue)status).getStatus().getBits();
    if (status instanceof AnalyticValue) return ((AnalyticValue)status).getStatus();
    // Anything else, null included, gives 0, which toString shows as ok.
    return 0;
  }

////////////////////////////////////////////////////////////////
// Host values
////////////////////////////////////////////////////////////////

  /**
   * The value as a host simple: BDouble, BBoolean, BDynamicEnum or the simple (else BString) held.
   */
  public static BSimple getSimple(AnalyticValue v)
  {
    switch (v.getValueType())
    {
      case VALUE_NUMERIC: return BDouble.make(v.toNumeric());
      case VALUE_BOOLEAN: return BBoolean.make(v.toBoolean());
      case VALUE_ENUM: return BDynamicEnum.make(v.toEnum());
      default:
        Object o = v.getValue();
        if (o instanceof BSimple) return (BSimple)o;
        // A held simple is returned as is. A null held value gives an empty string, and anything
        // else gives its text.
        return BString.make(o == null ? "" : v.toString());
    }
  }

  /**
   * The value and status as a status value of the matching kind.
   */
  public static BStatusValue getStatusValue(AnalyticValue v)
  {
    BStatusValue ret;
    // The simple is built first, so that for a value of any other type its kind chooses the status
    // value kind.
    BSimple simple = getSimple(v);
    switch (v.getValueType())
    {
      case VALUE_NUMERIC: ret = new BStatusNumeric(); break;
      case VALUE_BOOLEAN: ret = new BStatusBoolean(); break;
      case VALUE_ENUM: ret = new BStatusEnum(); break;
      default:
        // A held number is rebuilt as a double for the numeric status value. Anything that is not
        // a number, boolean or enum becomes a string status value holding the value's text.
        if (simple instanceof BNumber) { ret = new BStatusNumeric(); simple = BDouble.make(v.toNumeric()); }
        else if (simple instanceof BBoolean) ret = new BStatusBoolean();
        else if (simple instanceof BEnum) ret = new BStatusEnum();
        else { ret = new BStatusString(); simple = BString.make(v.toString()); }
        break;
    }
    ret.setValueValue(simple);
    ret.setStatus(BStatus.make(v.getStatus()));
    return ret;
  }

  /**
   * Alarm, overridden and unacked alarm bits are left out, so an overridden or alarming value
   * still counts as valid.
   */
  private static final int INVALID = STATUS_DISABLED | STATUS_FAULT | STATUS_DOWN | STATUS_STALE | STATUS_NULL;

  private static final String[] STATUS_NAMES =
  {
    "disabled", "fault", "down", "alarm", "stale", "overridden", "null", "unackedAlarm"
  };
}
