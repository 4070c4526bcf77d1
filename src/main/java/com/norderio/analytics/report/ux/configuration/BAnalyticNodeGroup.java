package com.norderio.analytics.report.ux.configuration;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentList;
import javax.baja.gx.BColor;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * Folder of analytic nodes. Each group carries its own series color and a long guid, which
 * defaults to 0.
 */
@NiagaraType
@NiagaraProperties(
  {
    @NiagaraProperty(
      name = "seriesColor",
      type = "gx:Color",
      defaultValue = "BColor.DEFAULT"
    ),
    @NiagaraProperty(
      name = "guid",
      type = "long",
      defaultValue = "0"
    )
  }
)
public class BAnalyticNodeGroup
  extends BFolder
  implements BIAnalyticNode
{

//region Property "seriesColor"

/**
 * Slot for the {@code seriesColor} property.
 * @see #getSeriesColor
 * @see #setSeriesColor
 */
public static final Property seriesColor = newProperty(0, BColor.DEFAULT, null);

/**
 * Get the {@code seriesColor} property.
 * @see #seriesColor
 */
public BColor getSeriesColor() { return (BColor)get(seriesColor); }

/**
 * Set the {@code seriesColor} property.
 * @see #seriesColor
 */
public void setSeriesColor(BColor v) { set(seriesColor, v, null); }

//endregion Property "seriesColor"

//region Property "guid"

/**
 * Slot for the {@code guid} property.
 * @see #getGuid
 * @see #setGuid
 */
public static final Property guid = newProperty(0, 0L, null);

/**
 * Get the {@code guid} property.
 * @see #guid
 */
public long getGuid() { return getLong(guid); }

/**
 * Set the {@code guid} property.
 * @see #guid
 */
public void setGuid(long v) { setLong(guid, v, null); }

//endregion Property "guid"

//region Type

@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BAnalyticNodeGroup.class);

//endregion Type

//region GetAgents

  @Override
  public AgentList getAgents(Context cx) {
    // Start from the inherited agents so none are dropped.
    AgentList al = super.getAgents(cx);
    // Moves the group menu agent ahead of the inherited agents in the list.
    al.toTop(AgentFilter.is(BAnalyticGroupMenuAgent.TYPE));
    return al;
  }

  //endregion
  
}
