package com.norderio.jsonToolkit.exportMarker.filter;

import com.norderio.jsonToolkit.exportMarker.BJsonExportMarker;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

@NiagaraType(

)
@NiagaraProperties({
  @NiagaraProperty(
    name = "currentExportId",
    type = "String",
    defaultValue = "BString.DEFAULT",

    flags = 65611
  ),
  @NiagaraProperty(
    name = "count",
    type = "int",
    defaultValue = "0",

    flags = 65603
  ),
  @NiagaraProperty(
    name = "interMessageDelay",
    type = "BRelTime",
    defaultValue = "BRelTime.makeSeconds(0)",
    facets = @Facet(name = "BFacets.MIN", value = "BRelTime.make(0)"),
    flags = 4
  )
})
@NiagaraAction(
  name = "sendSince",
  flags = 280,
  parameterType = "BAbsTime",
  defaultValue = "BAbsTime.DEFAULT"
)
public abstract class BAbstractExportMarkerFilter extends BComponent
{
  /*- currentExportId - begin -*/
  @Generated
  public static final Property currentExportId = newProperty(65611, BString.DEFAULT, null);

  @Generated
  public String getCurrentExportId() { return getString(currentExportId); }

  @Generated
  public void setCurrentExportId(String v) { setString(currentExportId, v, null); }

  /*- currentExportId - end -*/

  /*- count - begin -*/
  @Generated
  public static final Property count = newProperty(65603, 0, null);

  @Generated
  public int getCount() { return getInt(count); }

  @Generated
  public void setCount(int v) { setInt(count, v, null); }

  /*- count - end -*/

  /*- interMessageDelay - begin -*/
  @Generated
  public static final Property interMessageDelay = newProperty(4,
    BRelTime.makeSeconds(0), BFacets.make(BFacets.MIN, BRelTime.make(0L)));

  @Generated
  public BRelTime getInterMessageDelay() { return (BRelTime)get(interMessageDelay); }

  @Generated
  public void setInterMessageDelay(BRelTime v) { set(interMessageDelay, v, null); }

  /*- interMessageDelay - end -*/

  /*- sendSince - begin -*/
  @Generated
  public static final Action sendSince = newAction(280, BAbsTime.DEFAULT, null);

  @Generated
  public void sendSince(BAbsTime parameter) { invoke(sendSince, parameter, null); }

  /*- sendSince - end -*/

  @Override
  @Generated
  public Type getType() { return TYPE; }

  public abstract void doSendSince(BAbsTime since);

  @Generated
  public static final Type TYPE = Sys.loadType(BAbstractExportMarkerFilter.class);

  void interMessageSleep()
  {
    if (getInterMessageDelay().getMillis() > 0)
    {
      try
      {
        Thread.sleep(getInterMessageDelay().getMillis());
      } catch (InterruptedException e)
      {
        log.log(Level.WARNING, "During interMessage sleep", e);
        Thread.currentThread().interrupt();
      }
    }
  }

  void updateActiveId(BJsonExportMarker marker)
  {
    setCurrentExportId(marker.getId());
    if (log.isLoggable(Level.FINE))
    {
      log.fine("Current Id " + marker.getId());
    }
  }

  @Override
  public IFuture post(Action action, BValue argument, Context context)
  {
    return BJsonSchemaService.post(this, action, argument, context);
  }

  void resetCounter()
  {
    counter = 0;
    setCount(counter);
  }

  final Object lock = new Object();
  protected static final Logger log = BJsonExportMarker.log;
  int counter;
}
