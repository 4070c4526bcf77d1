package com.norderio.analytics.chart.ux.configuration;

import javax.baja.gx.BColor;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 * Analytics Baja Model Object
 */
public class BAnalyticsTabConfigBaseModel
        extends BComponent {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

//region Property "fontSize"

  /**
   * Slot for the {@code fontSize} property.
   * @see #getFontSize
   * @see #setFontSize
   */
  public static final Property fontSize = newProperty(0, BInteger.DEFAULT.getInt(), null);
  
  /**
   * Get the {@code fontSize} property.
   * @see #fontSize
   */
  public int getFontSize() { return getInt(fontSize); }
  
  /**
   * Set the {@code fontSize} property.
   * @see #fontSize
   */
  public void setFontSize(int v) { setInt(fontSize, v, null); }

//endregion Property "fontSize"

//region Property "background"

  /**
   * Slot for the {@code background} property.
   * @see #getBackground
   * @see #setBackground
   */
  public static final Property background = newProperty(0, BColor.DEFAULT, null);
  
  /**
   * Get the {@code background} property.
   * @see #background
   */
  public BColor getBackground() { return (BColor)get(background); }
  
  /**
   * Set the {@code background} property.
   * @see #background
   */
  public void setBackground(BColor v) { set(background, v, null); }

//endregion Property "background"

//region Property "xAxisColor"

  /**
   * Slot for the {@code xAxisColor} property.
   * @see #getXAxisColor
   * @see #setXAxisColor
   */
  public static final Property xAxisColor = newProperty(0, BColor.DEFAULT, null);
  
  /**
   * Get the {@code xAxisColor} property.
   * @see #xAxisColor
   */
  public BColor getXAxisColor() { return (BColor)get(xAxisColor); }
  
  /**
   * Set the {@code xAxisColor} property.
   * @see #xAxisColor
   */
  public void setXAxisColor(BColor v) { set(xAxisColor, v, null); }

//endregion Property "xAxisColor"

//region Property "yAxisColor"

  /**
   * Slot for the {@code yAxisColor} property.
   * @see #getYAxisColor
   * @see #setYAxisColor
   */
  public static final Property yAxisColor = newProperty(0, BColor.DEFAULT, null);
  
  /**
   * Get the {@code yAxisColor} property.
   * @see #yAxisColor
   */
  public BColor getYAxisColor() { return (BColor)get(yAxisColor); }
  
  /**
   * Set the {@code yAxisColor} property.
   * @see #yAxisColor
   */
  public void setYAxisColor(BColor v) { set(yAxisColor, v, null); }

//endregion Property "yAxisColor"

//region Property "legendOnOff"

  /**
   * Slot for the {@code legendOnOff} property.
   * @see #getLegendOnOff
   * @see #setLegendOnOff
   */
  public static final Property legendOnOff = newProperty(0, BBoolean.make(true).getBoolean(), null);
  
  /**
   * Get the {@code legendOnOff} property.
   * @see #legendOnOff
   */
  public boolean getLegendOnOff() { return getBoolean(legendOnOff); }
  
  /**
   * Set the {@code legendOnOff} property.
   * @see #legendOnOff
   */
  public void setLegendOnOff(boolean v) { setBoolean(legendOnOff, v, null); }

//endregion Property "legendOnOff"

//region Property "commandBarOnOff"

  /**
   * Slot for the {@code commandBarOnOff} property.
   * @see #getCommandBarOnOff
   * @see #setCommandBarOnOff
   */
  public static final Property commandBarOnOff = newProperty(0, BBoolean.make(true).getBoolean(), null);
  
  /**
   * Get the {@code commandBarOnOff} property.
   * @see #commandBarOnOff
   */
  public boolean getCommandBarOnOff() { return getBoolean(commandBarOnOff); }
  
  /**
   * Set the {@code commandBarOnOff} property.
   * @see #commandBarOnOff
   */
  public void setCommandBarOnOff(boolean v) { setBoolean(commandBarOnOff, v, null); }

//endregion Property "commandBarOnOff"

//region Property "showTextWithoutClipOnOff"

  /**
   * Slot for the {@code showTextWithoutClipOnOff} property.
   * @see #getShowTextWithoutClipOnOff
   * @see #setShowTextWithoutClipOnOff
   */
  public static final Property showTextWithoutClipOnOff = newProperty(0, BBoolean.make(true).getBoolean(), null);
  
  /**
   * Get the {@code showTextWithoutClipOnOff} property.
   * @see #showTextWithoutClipOnOff
   */
  public boolean getShowTextWithoutClipOnOff() { return getBoolean(showTextWithoutClipOnOff); }
  
  /**
   * Set the {@code showTextWithoutClipOnOff} property.
   * @see #showTextWithoutClipOnOff
   */
  public void setShowTextWithoutClipOnOff(boolean v) { setBoolean(showTextWithoutClipOnOff, v, null); }

//endregion Property "showTextWithoutClipOnOff"

//region Property "uniqueKey"

  /**
   * Slot for the {@code uniqueKey} property.
   * @see #getUniqueKey
   * @see #setUniqueKey
   */
  public static final Property uniqueKey = newProperty(0, BString.DEFAULT, null);
  
  /**
   * Get the {@code uniqueKey} property.
   * @see #uniqueKey
   */
  public String getUniqueKey() { return getString(uniqueKey); }
  
  /**
   * Set the {@code uniqueKey} property.
   * @see #uniqueKey
   */
  public void setUniqueKey(String v) { setString(uniqueKey, v, null); }

//endregion Property "uniqueKey"

//region Type

  @Override
  public Type getType() { return TYPE; }
  /**
   * Shared tab settings, extended by BAnalyticsC3TabConfigModel, BAnalyticsTabConfigEqOpModel and
   * BAnalyticsTableConfigModel. All eight slots are created with flags 0 and no facets, and the
   * setters pass null as the context. The three on/off switches (legendOnOff, commandBarOnOff and
   * showTextWithoutClipOnOff) start true, so each feature is on until turned off. fontSize starts
   * at the BInteger.DEFAULT value. The background and both axis colors start at BColor.DEFAULT,
   * and uniqueKey starts at BString.DEFAULT. The boolean and int getters return primitives, so
   * callers never get null from them. Static fields initialize in textual order, so every slot
   * field exists before this type is loaded. BAnalyticsTabConfigEqOpModel declares its own
   * uniqueKey field and overrides these uniqueKey accessors, so on that type they read and write
   * its field instead.
   */
  public static final Type TYPE = Sys.loadType(BAnalyticsTabConfigBaseModel.class);

//endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
