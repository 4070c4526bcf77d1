package com.norderio.jsonToolkit.outbound.schema.config.folder;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaNameCasing;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaNameSpacing;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaTuningPolicy;
import com.norderio.jsonToolkit.outbound.schema.support.BSchemaEvent;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;
import com.norderio.jsonToolkit.util.ParentLegal;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * Per-schema settings for naming, dates, numeric precision and escaping, plus the tuning, override
 * and debug subfolders. It is only legal directly under a BJsonSchema.
 */
@NiagaraType
@NiagaraProperties({
                       @NiagaraProperty(
                         name = "nameCasingRule",
                         type = "jsonToolkit:JsonSchemaNameCasing",
                         defaultValue = "BJsonSchemaNameCasing.camel"),
                       @NiagaraProperty(
                         name = "nameSpacingRule",
                         type = "jsonToolkit:JsonSchemaNameSpacing",
                         defaultValue = "BJsonSchemaNameSpacing.remove"),
                       @NiagaraProperty(
                         name = "dateFormatPattern",
                         type = "String",
                         defaultValue = "BJsonSchemaConfigFolder.DEFAULT_DATE_PATTERN"),
                       @NiagaraProperty(
                         name = "numericPrecision",
                         type = "int",
                         defaultValue = "4",
                         facets = {@Facet(name = "BFacets.MIN", value = "BInteger.make(0)")}),
                       @NiagaraProperty(
                         name = "useEscapeCharacters",
                         type = "boolean",
                         defaultValue = "true"),
                       @NiagaraProperty(name = "tuningPolicy", type = "jsonToolkit:JsonSchemaTuningPolicy", defaultValue = "new BJsonSchemaTuningPolicy()"),
                       @NiagaraProperty(
                         name = "overrides",
                         type = "jsonToolkit:JsonSchemaOverrideFolder",
                         defaultValue = "new BJsonSchemaOverrideFolder()"),
                       @NiagaraProperty(
                         name = "debug",
                         type = "jsonToolkit:JsonSchemaDebugFolder",
                         defaultValue = "new BJsonSchemaDebugFolder()")
                                    })
public class BJsonSchemaConfigFolder
  extends BFolder
{
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@formatter:off*/
  // Property "nameCasingRule"

  /**
   * Slot for the {@code nameCasingRule} property.
   * @see #getNameCasingRule
   * @see #setNameCasingRule
   */
  public static final Property nameCasingRule = newProperty(0, 
    BJsonSchemaNameCasing.camel,
    null);

  /**
   * Get the {@code nameCasingRule} property.
   * @see #nameCasingRule
   */
  public BJsonSchemaNameCasing getNameCasingRule() { return (BJsonSchemaNameCasing)get(nameCasingRule); }

  /**
   * Set the {@code nameCasingRule} property.
   * @see #nameCasingRule
   */
  public void setNameCasingRule(BJsonSchemaNameCasing v) { set(nameCasingRule, v, null); }

  ////////////////////////////////////////////////////////////
  // Property "nameSpacingRule"
  ////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code nameSpacingRule} property.
   * @see #getNameSpacingRule
   * @see #setNameSpacingRule
   */
  public static final Property nameSpacingRule = newProperty(0, 
    BJsonSchemaNameSpacing.remove,
    null);

  /**
   * Get the {@code nameSpacingRule} property.
   * @see #nameSpacingRule
   */
  public BJsonSchemaNameSpacing getNameSpacingRule() { return (BJsonSchemaNameSpacing)get(nameSpacingRule); }

  /**
   * Set the {@code nameSpacingRule} property.
   * @see #nameSpacingRule
   */
  public void setNameSpacingRule(BJsonSchemaNameSpacing v) { set(nameSpacingRule, v, null); }

  ////////////////////////////////////////////////////////////
  // Property "dateFormatPattern"
  ////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code dateFormatPattern} property.
   * @see #getDateFormatPattern
   * @see #setDateFormatPattern
   */
  public static final Property dateFormatPattern = newProperty(0, "yyyy-MM-dd HH:mm:ss.SSSZ", null);
  
  /**
   * Get the {@code dateFormatPattern} property.
   * @see #dateFormatPattern
   */
  public String getDateFormatPattern() { return getString(dateFormatPattern); }
  
  /**
   * Set the {@code dateFormatPattern} property.
   * @see #dateFormatPattern
   */
  public void setDateFormatPattern(String v) { setString(dateFormatPattern, v, null); }
  
  ////////////////////////////////////////////////////////////
  // Property "numericPrecision"
  ////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code numericPrecision} property.
   * @see #getNumericPrecision
   * @see #setNumericPrecision
   */
  public static final Property numericPrecision = newProperty(0, 4, BFacets.make(BFacets.MIN, BInteger.make(0)));
  
  /**
   * Get the {@code numericPrecision} property.
   * @see #numericPrecision
   */
  public int getNumericPrecision() { return getInt(numericPrecision); }
  
  /**
   * Set the {@code numericPrecision} property.
   * @see #numericPrecision
   */
  public void setNumericPrecision(int v) { setInt(numericPrecision, v, null); }
  
  ////////////////////////////////////////////////////////////
  // Property "useEscapeCharacters"
  ////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code useEscapeCharacters} property.
   * @see #getUseEscapeCharacters
   * @see #setUseEscapeCharacters
   */
  public static final Property useEscapeCharacters = newProperty(0, true, null);
  
  /**
   * Get the {@code useEscapeCharacters} property.
   * @see #useEscapeCharacters
   */
  public boolean getUseEscapeCharacters() { return getBoolean(useEscapeCharacters); }
  
  /**
   * Set the {@code useEscapeCharacters} property.
   * @see #useEscapeCharacters
   */
  public void setUseEscapeCharacters(boolean v) { setBoolean(useEscapeCharacters, v, null); }
  
  ////////////////////////////////////////////////////////////
  // Property "tuningPolicy"
  ////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code tuningPolicy} property.
   * @see #getTuningPolicy
   * @see #setTuningPolicy
   */
  public static final Property tuningPolicy = newProperty(0, new BJsonSchemaTuningPolicy(), null);
  
  /**
   * Get the {@code tuningPolicy} property.
   * @see #tuningPolicy
   */
  public BJsonSchemaTuningPolicy getTuningPolicy() { return (BJsonSchemaTuningPolicy)get(tuningPolicy); }
  
  /**
   * Set the {@code tuningPolicy} property.
   * @see #tuningPolicy
   */
  public void setTuningPolicy(BJsonSchemaTuningPolicy v) { set(tuningPolicy, v, null); }
  
  ////////////////////////////////////////////////////////////
  // Property "overrides"
  ////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code overrides} property.
   * @see #getOverrides
   * @see #setOverrides
   */
  public static final Property overrides = newProperty(0, new BJsonSchemaOverrideFolder(), null);
  
  /**
   * Get the {@code overrides} property.
   * @see #overrides
   */
  public BJsonSchemaOverrideFolder getOverrides() { return (BJsonSchemaOverrideFolder)get(overrides); }
  
  /**
   * Set the {@code overrides} property.
   * @see #overrides
   */
  public void setOverrides(BJsonSchemaOverrideFolder v) { set(overrides, v, null); }
  
  ////////////////////////////////////////////////////////////
  // Property "debug"
  ////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code debug} property.
   * @see #getDebug
   * @see #setDebug
   */
  public static final Property debug = newProperty(0, new BJsonSchemaDebugFolder(), null);
  
  /**
   * Get the {@code debug} property.
   * @see #debug
   */
  public BJsonSchemaDebugFolder getDebug() { return (BJsonSchemaDebugFolder)get(debug); }
  
  /**
   * Set the {@code debug} property.
   * @see #debug
   */
  public void setDebug(BJsonSchemaDebugFolder v) { set(debug, v, null); }
  
  ////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////

    /*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BJsonSchemaConfigFolder.class);
    /*@formatter:on*/

    private DateFormat dateFormat;
    // setupDate falls back to this pattern, so it must stay equal to the literal default of the
    // dateFormatPattern slot above.
    private static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss.SSSZ";

    // Valid only while parented, because isParentLegal restricts the parent to a BJsonSchema.
    public BJsonSchema getSchema()
    {
        return (BJsonSchema) getParent();
    }

    @Override public boolean isParentLegal(final BComponent parent)
    {
        return ParentLegal.is(this, parent, BJsonSchema.TYPE);
    }

    // Overlays a gear badge on the normal folder icon.
    @Override
    public BIcon getIcon()
    {
        BIcon base = super.getIcon();
        return BIcon.make(base, BIcon.make("module://icons/x16/badges/gear.png"));

    }


    // Builds the formatter from the current pattern. SimpleDateFormat rejects a bad pattern with
    // an IllegalArgumentException. In that case dateFormat keeps its previous value, which is null
    // on the first call. The pattern is then reset to the default and a warning is logged.
    private void setupDate()
    {
        try
        {
            dateFormat = new SimpleDateFormat(getDateFormatPattern());
        }
        catch (RuntimeException re)
        {
            JsonSchemaUtil.logger.warning("Ignoring bad date format pattern " + getDateFormatPattern());
            // If the folder is running, this set reaches changed(), which calls setupDate again
            // and builds the formatter from the default pattern.
            setDateFormatPattern(DEFAULT_DATE_PATTERN);
        }
    }

    // changed() does nothing until the folder is running, so the formatter is built here. That
    // puts it in place before super.started() starts the children.
    @Override public void started()
      throws Exception
    {
        setupDate();
        super.started();
    }

    // Only reacts once running. A new date pattern rebuilds the formatter locally. A casing or
    // spacing change is announced to the whole schema, and other slots are ignored.
    public void changed(final Property property, final Context context)
    {
        if (!isRunning())
            return;

        if (property.equals(dateFormatPattern))
        {
            setupDate();
        }
        else if (property.equals(nameCasingRule) || property.equals(nameSpacingRule))
        {
            // Both naming rules share one event, so listeners cannot tell which of the two rules
            // changed.
            getSchema().fireSchemaModified(BSchemaEvent.namingStrategyChanged);
        }
    }

    // A time of 0 millis formats as an empty string instead of an epoch date, and a null input
    // throws. Formatting goes through the schema's config, not this folder's field. That formatter
    // stays null until that config has started.
    public String formatTime(final BAbsTime input)
    {
        if (input.getMillis() == 0)
        {
            return "";
        }

        Date dateTime = new Date(input.getMillis());

        return getSchema().getConfig().getDateFormat().format(dateTime);
    }

    // Null before started(). After a bad first pattern it stays null unless the reset to the
    // default rebuilds it through changed().
    public DateFormat getDateFormat()
    {
        return dateFormat;
    }
}
