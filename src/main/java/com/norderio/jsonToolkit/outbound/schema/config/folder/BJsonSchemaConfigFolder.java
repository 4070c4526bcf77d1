/*
 * Holds one schema's settings as properties: naming rules, date pattern, numeric precision,
 * escaping, tuning policy, and the override and debug subfolders. It accepts only a BJsonSchema
 * parent, and getSchema relies on that by casting the parent. A cached SimpleDateFormat is built
 * by setupDate when the component starts, and rebuilt whenever the date pattern changes while
 * running. formatTime reaches that formatter through the parent schema's config. Changes to the
 * casing or spacing rule while running fire a namingStrategyChanged event on the parent schema.
 */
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
 * The schema configuration folder holds the settings of its parent schema:
 * naming rules (casing, spacing), date formatting, numeric precision,
 * escaping, tuning, type overrides and debugging.
 */
@NiagaraType
@NiagaraProperties({
  // Each annotation entry describes the same slot as a hand-written Property field below, so
  // defaults, types and facets must match in both places; numericPrecision declares a minimum of 0
  // through its facet.
  @NiagaraProperty( name = "nameCasingRule",
    type = "BJsonSchemaNameCasing",
    defaultValue = "BJsonSchemaNameCasing.camel"
  ),
  @NiagaraProperty( name = "nameSpacingRule",
    type = "BJsonSchemaNameSpacing",
    defaultValue = "BJsonSchemaNameSpacing.remove"
  ),
  @NiagaraProperty( name = "dateFormatPattern",
    type = "String",
    defaultValue = "BJsonSchemaConfigFolder.DEFAULT_DATE_PATTERN"
  ),
  @NiagaraProperty( name = "numericPrecision",
    type = "int",
    defaultValue = "4",
    facets = @Facet( name = "BFacets.MIN", value = "BInteger.make(0)" )
  ),
  @NiagaraProperty( name = "useEscapeCharacters",
    type = "boolean",
    defaultValue = "true"
  ),
  @NiagaraProperty( name = "tuningPolicy",
    type = "BJsonSchemaTuningPolicy",
    defaultValue = "new BJsonSchemaTuningPolicy()"
  ),
  @NiagaraProperty( name = "overrides",
    type = "BJsonSchemaOverrideFolder",
    defaultValue = "new BJsonSchemaOverrideFolder()"
  ),
  @NiagaraProperty( name = "debug",
    type = "BJsonSchemaDebugFolder",
    defaultValue = "new BJsonSchemaDebugFolder()"
  )
})
public class BJsonSchemaConfigFolder
  extends BFolder
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * During the traversal of station components, what (if any) character
   * casing normalization should be used? Camel case is the default.
   */
  public static final Property nameCasingRule = newProperty( 0, BJsonSchemaNameCasing.camel, null );

  public BJsonSchemaNameCasing getNameCasingRule()
  {
    return (BJsonSchemaNameCasing) get( nameCasingRule );
  }

  public void setNameCasingRule( BJsonSchemaNameCasing value )
  {
    set( nameCasingRule, value, null );
  }

  /**
   * You can normalize component and slot names when they include embedded spaces.
   */
  public static final Property nameSpacingRule = newProperty( 0, BJsonSchemaNameSpacing.remove, null );

  public BJsonSchemaNameSpacing getNameSpacingRule()
  {
    return (BJsonSchemaNameSpacing) get( nameSpacingRule );
  }

  public void setNameSpacingRule( BJsonSchemaNameSpacing value )
  {
    set( nameSpacingRule, value, null );
  }

  /**
   * In the event of time or date values from the station, this shall be a valid
   * {@link java.text.SimpleDateFormat} string.
   */
  public static final Property dateFormatPattern = newProperty( 0, BJsonSchemaConfigFolder.DEFAULT_DATE_PATTERN, null );

  public String getDateFormatPattern()
  {
    return getString( dateFormatPattern );
  }

  public void setDateFormatPattern( String value )
  {
    setString( dateFormatPattern, value, null );
  }

  /**
   * Fractional digits recorded in the JSON document.
   */
  public static final Property numericPrecision = newProperty( 0, 4, BFacets.make( BFacets.MIN, BInteger.make( 0 ) ) );

  public int getNumericPrecision()
  {
    return getInt( numericPrecision );
  }

  public void setNumericPrecision( int value )
  {
    setInt( numericPrecision, value, null );
  }

  /**
   * If enabled, string data that could be invalid in a JSON document is escaped.
   */
  public static final Property useEscapeCharacters = newProperty( 0, true, null );

  public boolean getUseEscapeCharacters()
  {
    return getBoolean( useEscapeCharacters );
  }

  public void setUseEscapeCharacters( boolean value )
  {
    setBoolean( useEscapeCharacters, value, null );
  }

  /**
   * Post-processing parameters.
   */
  public static final Property tuningPolicy = newProperty( 0, new BJsonSchemaTuningPolicy(), null );

  public BJsonSchemaTuningPolicy getTuningPolicy()
  {
    return (BJsonSchemaTuningPolicy) get( tuningPolicy );
  }

  public void setTuningPolicy( BJsonSchemaTuningPolicy value )
  {
    set( tuningPolicy, value, null );
  }

  /**
   * This folder is empty, by default. It holds user-defined Type Overrides,
   * which can replace values coming out of a component slot.
   */
  public static final Property overrides = newProperty( 0, new BJsonSchemaOverrideFolder(), null );

  public BJsonSchemaOverrideFolder getOverrides()
  {
    return (BJsonSchemaOverrideFolder) get( overrides );
  }

  public void setOverrides( BJsonSchemaOverrideFolder value )
  {
    set( overrides, value, null );
  }

  /**
   * The debug folder provides insight into the schema augmentation process, via
   * the schema output history debug and the schema metrics.
   */
  public static final Property debug = newProperty( 0, new BJsonSchemaDebugFolder(), null );

  public BJsonSchemaDebugFolder getDebug()
  {
    return (BJsonSchemaDebugFolder) get( debug );
  }

  public void setDebug( BJsonSchemaDebugFolder value )
  {
    set( debug, value, null );
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  // getType returns this Type, which Sys.loadType registers for this class.
  public static final Type TYPE = Sys.loadType( BJsonSchemaConfigFolder.class );

  // Built only by setupDate, so it is null until started() has run. If a pattern is rejected,
  // setupDate leaves this field unchanged, so it keeps the previous formatter or stays null.
  private DateFormat dateFormat;
  // Produces text shaped like the pattern itself: four-digit year, month and day, then 24-hour
  // time with milliseconds, then a numeric zone offset such as -0500.
  private static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss.SSSZ";

///////////////////////////////////////////////////////////
// Parent
///////////////////////////////////////////////////////////

  public BJsonSchema getSchema()
  {
    // The cast depends on isParentLegal allowing only a BJsonSchema parent; with no parent, the
    // cast of null returns null, and callers such as formatTime then fail when they dereference
    // it.
    return (BJsonSchema) getParent();
  }

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    // Delegates to ParentLegal with BJsonSchema as the only accepted parent type, which is what
    // lets getSchema cast getParent() safely.
    return ParentLegal.is( this, parent, BJsonSchema.TYPE );
  }

////////////////////////////////////////////////////////////////
// Icon
////////////////////////////////////////////////////////////////

  @Override
  public BIcon getIcon()
  {
    BIcon base = super.getIcon();
    // Overlays a gear badge on the folder's base icon so the config folder stands out in the tree.
    return BIcon.make(base, BIcon.make("module://icons/x16/badges/gear.png"));
  }

  private void setupDate()
  {
    try
    {
      // The SimpleDateFormat constructor throws IllegalArgumentException for a malformed pattern
      // and NullPointerException for a null one; both are RuntimeExceptions and are caught below.
      dateFormat = new SimpleDateFormat( getDateFormatPattern() );
    }
    catch (RuntimeException re)
    {
      JsonSchemaUtil.logger.warning( "Ignoring bad date format pattern " + getDateFormatPattern() );
      // Only the property is reset here, and the formatter is not rebuilt directly. A rebuild from
      // the default happens only if changed() sees this component as running and calls setupDate
      // again.
      setDateFormatPattern( DEFAULT_DATE_PATTERN );
    }
  }

////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

  @Override
  public void started() throws Exception
  {
    // Builds the formatter before the superclass start, so formatTime can use it once the
    // component is running.
    setupDate();
    super .started();
  }

  @Override
  public void changed( Property property, Context cx )
  {
    // Property changes made before the component is running, such as values applied while loading,
    // are skipped; started() builds the formatter from whatever pattern is set at that point.
    if ( !isRunning() ) return;

    if ( property.equals( dateFormatPattern ) )
    {
      setupDate();
    }
    /* naming rule changes modify the schema output */
    else if ( property.equals( nameCasingRule ) || property.equals( nameSpacingRule ) )
    {
      // Only the casing and spacing rules trigger this event; changes to precision, escaping or
      // the subfolders fall through with no notification from this method.
      getSchema().fireSchemaModified( BSchemaEvent.namingStrategyChanged );
    }
  }

////////////////////////////////////////////////////////////////
// Functional
////////////////////////////////////////////////////////////////

  public String formatTime( BAbsTime input )
  {
    // A time of zero milliseconds returns an empty string instead of the formatted epoch instant.
    if ( input.getMillis() == 0L )
    {
      return "";
    }
    Date dateTime = new Date( input.getMillis() );
    // Uses the formatter held by the parent schema's config rather than this object's field
    // directly; it throws if there is no parent schema or if that formatter has not been built
    // yet.
    return getSchema().getConfig().getDateFormat().format( dateTime );
  }

  public DateFormat getDateFormat()
  {
    // Returns null before started() has built the formatter.
    return dateFormat;
  }
}
