/*
 * Holds the settings for one analytic web chart series as a component. These cover which data to
 * fetch (ord, data source, filter, node) and over what time range, plus optional interval, rollup
 * and aggregation choices, days of the week to leave out, how gaps in data are handled, and how
 * the series is named and drawn. The annotations declare the slots, and the hand-written getters,
 * setters and Property constants carry the same names, types and defaults. Every setter passes a
 * null context, and getType ties instances to the registered TYPE.
 */
package com.norderio.analytics.chart.ux;

import com.norderio.analytics.algorithm.missingdata.BMissingDataStrategy;
import com.norderio.analytics.report.ux.configuration.BAnalyticDaysOfWeekBits;

import javax.baja.gx.BBrush;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.BFormat;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.time.BInterval;

/**
 * The annotation list and the Property constants describe the same slots. A slot added, renamed or
 * given a new default in one place has to be changed in the other as well.
 */
@NiagaraType
@NiagaraProperties(
{
    // Slot names are used exactly as spelled, timeRainge included, because the name is what the
    // slot is stored and looked up under.
    @NiagaraProperty(
    name = "timeRainge",
    type = "analytics:UxAnalyticTimeRangeType",
    defaultValue = "BUxAnalyticTimeRangeType.today"
),
    @NiagaraProperty(
    name = "interval",
    type = "analytics:OptionalParam",
    defaultValue = "BOptionalParam.make(BInterval.DEFAULT, false)"
),
    @NiagaraProperty(
    name = "rollup",
    type = "analytics:OptionalParam",
    defaultValue = "BOptionalParam.make(BCombination.first, false)"
),
    @NiagaraProperty(
    name = "aggregation",
    type = "analytics:OptionalParam",
    defaultValue = "BOptionalParam.make(BCombination.first, false)"
),
    @NiagaraProperty(
    name = "daysToExclude",
    type = "analytics:AnalyticDaysOfWeekBits",
    defaultValue = "BAnalyticDaysOfWeekBits.EMPTY"
),
    @NiagaraProperty(
    name = "isIntervalSelected",
    type = "baja:Boolean",
    defaultValue = "BBoolean.DEFAULT"
),
    @NiagaraProperty(
    name = "data",
    type = "String",
    defaultValue = "n:history"
),
    @NiagaraProperty(
    name = "node",
    type = "baja:Component",
    defaultValue = "new BComponent()"
),
    @NiagaraProperty(
    name = "dataFilter",
    type = "String",
    defaultValue = "BString.DEFAULT"
),
    @NiagaraProperty(
    name = "unit",
    type = "baja:Unit",
    defaultValue = "BUnit.NULL"
),
    @NiagaraProperty(
    name = "ord",
    type = "String",
    defaultValue = "BString.DEFAULT"
),
    @NiagaraProperty(
    name = "dataSource",
    type = "String",
    defaultValue = "BString.DEFAULT"
),
    @NiagaraProperty(
    name = "dataSourceName",
    type = "String",
    defaultValue = "BString.DEFAULT"
),
    @NiagaraProperty(
    name = "seriesName",
    type = "String",
    defaultValue = "BString.DEFAULT"
),
    @NiagaraProperty(
    name = "seriesNameBFormat",
    type = "baja:Format",
    defaultValue = "BFormat.make(\"%node.navDisplayName%-%data.name%\")"
),
    @NiagaraProperty(
    name = "hisTotEnabled",
    type = "boolean",
    defaultValue = "true"
),
    @NiagaraProperty(
    name = "brush",
    type = "gx:Brush",
    defaultValue = "BBrush.DEFAULT"
),
    @NiagaraProperty(
    name = "uniqueKey",
    type = "baja:String",
    defaultValue = "BString.DEFAULT"
),
    @NiagaraProperty(
    name = "missingDataStrategy",
    type = "analytics:MissingDataStrategy",
    defaultValue = "new BMissingDataStrategy()"
)
})
public class BAnalyticUxWebChartParams extends BComponent {
  // The chart's time range starts at today (ordinal 7), unlike BAnalyticChartTimeRange, whose
  // period starts at from (ordinal 0).
  public BUxAnalyticTimeRangeType getTimeRainge()  { return (BUxAnalyticTimeRangeType)get(timeRainge); }

  public void setTimeRainge(BUxAnalyticTimeRangeType v)  { set(timeRainge, v, null); }

  /**
   * Slot for the {@code timeRainge} property.
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#getTimeRainge
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#setTimeRainge
   */
  public static final Property timeRainge = newProperty(0, BUxAnalyticTimeRangeType.today, null);
// Interval holds a BOptionalParam whose value starts at BInterval.DEFAULT with selected set to
// false. Value and flag are separate slots, so an enum value is present even while it is not
// selected.
public BOptionalParam getInterval()  { return (BOptionalParam)get(interval); }

  public void setInterval(BOptionalParam v)  { set(interval, v, null); }

  /**
   * Slot for the {@code interval} property.
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#getInterval
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#setInterval
   */
  public static final Property interval = newProperty(0, BOptionalParam.make(BInterval.DEFAULT , false), null);
// Rollup starts as BCombination.first with selected set to false. BOptionalParam types its value
// as any frozen enum, so a reader that casts getValue to BCombination relies on only combinations
// being stored here.
public BOptionalParam getRollup()  { return (BOptionalParam)get(rollup); }

  public void setRollup(BOptionalParam v)  { set(rollup, v, null); }

  /**
   * Slot for the {@code rollup} property.
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#getRollup
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#setRollup
   */
  public static final Property rollup = newProperty(0, BOptionalParam.make(BCombination.first,false), null);
// Aggregation has the same layout and default as rollup. The two slots are built from separate
// make calls, so each holds its own BOptionalParam instance.
public BOptionalParam getAggregation()  { return (BOptionalParam)get(aggregation); }

  public void setAggregation(BOptionalParam v)  { set(aggregation, v, null); }

  /**
   * Slot for the {@code aggregation} property.
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#getAggregation
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#setAggregation
   */
  public static final Property aggregation = newProperty(0, BOptionalParam.make(BCombination.first, false), null);
// The excluded days are held as one days-of-week bits value rather than as separate booleans, so a
// setter replaces the whole set at once. The default is the EMPTY constant.
public BAnalyticDaysOfWeekBits getDaysToExclude()  { return (BAnalyticDaysOfWeekBits)get(daysToExclude); }

  public void setDaysToExclude(BAnalyticDaysOfWeekBits v)  { set(daysToExclude, v, null); }

  /**
   * Slot for the {@code daysToExclude} property.
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#getDaysToExclude
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#setDaysToExclude
   */
  public static final Property daysToExclude = newProperty(0, BAnalyticDaysOfWeekBits.EMPTY, null);
// This is a plain boolean slot that starts at the primitive value of BBoolean.DEFAULT. It is
// stored apart from the selected flag inside the interval BOptionalParam, and the two are set
// independently.
public boolean getIsIntervalSelected()  { return getBoolean(isIntervalSelected); }
  public void setIsIntervalSelected(boolean v)  { setBoolean(isIntervalSelected, v, null); }

  /**
   * Slot for the {@code isIntervalSelected} property.
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#getIsIntervalSelected
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#setIsIntervalSelected
   */
  public static final Property isIntervalSelected = newProperty(0, BBoolean.DEFAULT.getBoolean(), null);
  // Data is kept as a plain String, read with getString, and defaults to n:history; the annotation
  // declares the same default.
  public String getData()  { return getString(data); }
  public void setData(String v)  { setString(data, v, null); }
  /**
   * Slot for the {@code data} property.
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#getData
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#setData
   */
  public static final Property data = newProperty(0, "n:history", null);
// The node defaults to an empty BComponent built once when the class loads. Being
// component-valued, it sits in this component as a child slot rather than as a simple value.
public BComponent getNode()  { return (BComponent)get(node); }

  public void setNode(BComponent v)  { set(node, v, null); }

  /**
   * Slot for the {@code node} property.
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#getNode
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#setNode
   */
  public static final Property node = newProperty(0, new BComponent(), null);
  // Like ord, dataSource, dataSourceName, seriesName and uniqueKey, dataFilter is a String slot
  // whose default BString.DEFAULT is passed straight to newProperty. getString and setString
  // convert between the stored value and a Java String.
  public String getDataFilter()  { return getString(dataFilter); }
  public void setDataFilter(String v)  { setString(dataFilter, v, null); }
  /**
   * Slot for the {@code dataFilter} property.
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#getDataFilter
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#setDataFilter
   */
  public static final Property dataFilter = newProperty(0, BString.DEFAULT, null);
// The unit defaults to BUnit.NULL, which is a unit object, so the default is never a Java null.
public BUnit getUnit()  { return (BUnit)get(unit); }
  public void setUnit(BUnit v)  { set(unit, v, null); }

  /**
   * Slot for the {@code unit} property.
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#getUnit
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#setUnit
   */
  public static final Property unit = newProperty(0, BUnit.NULL, null);
  // The ord is kept as text rather than as a BOrd, so it is not parsed or checked when it is set;
  // any parsing happens where it is read.
  public String getOrd()  { return getString(ord); }
  public void setOrd(String v)  { setString(ord, v, null); }
  /**
   * Slot for the {@code ord} property.
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#getOrd
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#setOrd
   */
  public static final Property ord = newProperty(0, BString.DEFAULT, null);
  // dataSource and dataSourceName are two independent strings, and setting one leaves the other
  // unchanged.
  public String getDataSource()  { return getString(dataSource); }
  public void setDataSource(String v)  { setString(dataSource, v, null); }
  /**
   * Slot for the {@code dataSource} property.
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#getDataSource
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#setDataSource
   */
  public static final Property dataSource = newProperty(0, BString.DEFAULT, null);
  public String getDataSourceName()  { return getString(dataSourceName); }
  public void setDataSourceName(String v)  { setString(dataSourceName, v, null); }
  /**
   * Slot for the {@code dataSourceName} property.
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#getDataSourceName
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#setDataSourceName
   */
  public static final Property dataSourceName = newProperty(0, BString.DEFAULT, null);
  // seriesName is fixed text kept beside seriesNameBFormat. Both slots exist together, and this
  // class does not choose between them.
  public String getSeriesName()  { return getString(seriesName); }
  public void setSeriesName(String v)  { setString(seriesName, v, null); }
  /**
   * Slot for the {@code seriesName} property.
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#getSeriesName
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#setSeriesName
   */
  public static final Property seriesName = newProperty(0, BString.DEFAULT, null);
// The default format resolves the node's navDisplayName and the data's name and joins them with a
// hyphen. For example, a node shown as AHU1 and data named kW give AHU1-kW, provided the object it
// is formatted against exposes node and data.
public BFormat getSeriesNameBFormat()  { return (BFormat)get(seriesNameBFormat); }

  public void setSeriesNameBFormat(BFormat v)  { set(seriesNameBFormat, v, null); }

  /**
   * Slot for the {@code seriesNameBFormat} property.
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#getSeriesNameBFormat
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#setSeriesNameBFormat
   */
  public static final Property seriesNameBFormat = newProperty(0, BFormat.make("%node.navDisplayName%-%data.name%"), null);
  // hisTotEnabled is the only boolean here that starts true. It uses the primitive boolean
  // overload of newProperty.
  public boolean getHisTotEnabled()  { return getBoolean(hisTotEnabled); }

  public void setHisTotEnabled(boolean v)  { setBoolean(hisTotEnabled, v, null); }

  /**
   * Slot for the {@code hisTotEnabled} property.
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#getHisTotEnabled
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#setHisTotEnabled
   */
  public static final Property hisTotEnabled = newProperty(0, true, null);
  // The brush starts at BBrush.DEFAULT. BSpectrumUxWebChartParams adds a second brush, brush2,
  // alongside this one.
  public BBrush getBrush()  { return (BBrush)get(brush); }

  public void setBrush(BBrush v)  { set(brush, v, null); }

  /**
   * Slot for the {@code brush} property.
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#getBrush
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#setBrush
   */
  public static final Property brush = newProperty(0, BBrush.DEFAULT, null);
  // uniqueKey starts as BString.DEFAULT. Nothing in this class fills it in or checks it for
  // duplicates, so uniqueness rests with whoever sets it.
  public String getUniqueKey()  { return getString(uniqueKey); }
  public void setUniqueKey(String v)  { setString(uniqueKey, v, null); }
  /**
   * Slot for the {@code uniqueKey} property.
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#getUniqueKey
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#setUniqueKey
   */
  public static final Property uniqueKey = newProperty(0, BString.DEFAULT, null);
// Defaults to a BMissingDataStrategy built once at class load, so the slot holds a strategy object
// rather than an enum choice.
public BMissingDataStrategy getMissingDataStrategy()  { return (BMissingDataStrategy)get(missingDataStrategy); }

  public void setMissingDataStrategy(BMissingDataStrategy v)  { set(missingDataStrategy, v, null); }

  /**
   * Slot for the {@code missingDataStrategy} property.
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#getMissingDataStrategy
   * @see com.norderio.analytics.chart.ux.BAnalyticUxWebChartParams#setMissingDataStrategy
   */
  public static final Property missingDataStrategy = newProperty(0, new BMissingDataStrategy(), null);

  // BSpectrumUxWebChartParams overrides this, so a subclass instance reports its own type, which
  // carries the extra brush2 slot.
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticUxWebChartParams.class);

}
