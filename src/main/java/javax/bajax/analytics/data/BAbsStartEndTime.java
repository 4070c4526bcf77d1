/*
 * Niagara struct holding a start time, an end time, a format pattern and a long named current.
 * Each is exposed through a getter and a setter over its own Property slot. The slots start from
 * their declared defaults: BAbsTime.DEFAULT for both times, the pattern text for format and 0 for
 * current.
 */
package javax.bajax.analytics.data;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "startTime",
    type = "baja:AbsTime",
    defaultValue = "BAbsTime.DEFAULT"
  ),
  @NiagaraProperty(
    name = "endTime",
    type = "baja:AbsTime",
    defaultValue = "BAbsTime.DEFAULT"
  ),
  @NiagaraProperty(
    name = "format",
    type = "String",
    defaultValue = "D MMM YY HH:mm"
  ),
  @NiagaraProperty(
    name = "current",
    type = "long",
    defaultValue = "0"
  )
})
public class BAbsStartEndTime
  extends BStruct
{

////////////////////////////////////////////////////////////////
// Property: startTime
////////////////////////////////////////////////////////////////

  public static final Property startTime = newProperty(0, BAbsTime.DEFAULT, null);

  // Returns the stored BAbsTime, which is BAbsTime.DEFAULT until a time is set.
  public BAbsTime getStartTime() { return (BAbsTime)get(startTime); }
  // Passing null as the context sets the slot without any context.
  public void setStartTime(BAbsTime v) { set(startTime, v, null); }

////////////////////////////////////////////////////////////////
// Property: endTime
////////////////////////////////////////////////////////////////

  public static final Property endTime = newProperty(0, BAbsTime.DEFAULT, null);

  // Like the start time, this reads BAbsTime.DEFAULT until it is set, and nothing here checks that
  // it falls after the start.
  public BAbsTime getEndTime() { return (BAbsTime)get(endTime); }
  public void setEndTime(BAbsTime v) { set(endTime, v, null); }

////////////////////////////////////////////////////////////////
// Property: format
////////////////////////////////////////////////////////////////

  public static final Property format = newProperty(0, "D MMM YY HH:mm", null);

  // The pattern is only stored here; this class does no formatting with it.
  public String getFormat() { return getString(format); }
  public void setFormat(String v) { setString(format, v, null); }

////////////////////////////////////////////////////////////////
// Property: current
////////////////////////////////////////////////////////////////

  public static final Property current = newProperty(0, 0L, null);

  // current starts at 0 and is held as a raw long; this class gives it no unit.
  public long getCurrent() { return getLong(current); }
  public void setCurrent(long v) { setLong(current, v, null); }

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // getType returns this loaded TYPE, so the framework sees this struct's own type rather than
  // BStruct.
  public static final Type TYPE = Sys.loadType(BAbsStartEndTime.class);

  // Holds the same text as the format slot's default, but the two are separate literals, so
  // changing one does not change the other.
  public static final String DEFAULT_TIME_FORMAT = "D MMM YY HH:mm";

}
