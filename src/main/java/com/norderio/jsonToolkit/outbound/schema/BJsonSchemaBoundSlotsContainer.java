package com.norderio.jsonToolkit.outbound.schema;

import com.norderio.jsonToolkit.outbound.schema.config.BSlotSelectionType;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaSecurity;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;
import com.norderio.jsonToolkit.util.BListOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  BJsonSchemaBoundSlotsContainer
 *
 */
////////////////////////////////////////////////////////////////
//Property
////////////////////////////////////////////////////////////////

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "slotsToInclude",
    type = "BSlotSelectionType",
    defaultValue = "BSlotSelectionType.allVisibleSlots"
  ),
  @NiagaraProperty(
    name = "slotList",
    type = "BListOf<? extends BValue>",
    defaultValue = "new BListOf<BString>(BString.TYPE)",
    flags = 4
  )
})

public abstract class BJsonSchemaBoundSlotsContainer extends BJsonSchemaBoundMember {


  public void changed(Property property, Context cx)
  {
    super.changed( property, cx );
    if (!isRunning()) return;

    if (property.equals(slotsToInclude) || property.equals( binding ))
    {
      resetSelectedPropsList();
    }
  }


  //region Slot inclusion
 /*
   *---------------------------------------------------------------------------
   * Spec impl
   *---------------------------------------------------------------------------
   */

  @Override
  public List<String> getPropertiesToIncludeInJson(BComplex target) {

    // Use mounted target if one isn't already supplied
    if (target == null)
    {
      target = getTarget();
      if (target == null) return Collections.emptyList();
    }
    BComplex resolvedTarget = target;

    Property[] props = new Property[0];  // default to empty set

    switch(getSlotsToInclude().getOrdinal()){
      case 0:
        props = target.getPropertiesArray();
        break;
      case 1:
        props = Arrays.stream( target.getPropertiesArray() )
                      .filter( prop -> ( resolvedTarget.getFlags( prop ) & 4) == 0 )
                      .toArray(Property[]::new);
        break;
      case 2:
        props = Arrays.stream( target.getPropertiesArray() )
                      .filter( prop -> ( resolvedTarget.getFlags( prop ) & 8) != 0 )
                      .toArray(Property[]::new);
        break;
      case 3:
        List<String> selectedProps = new ArrayList<>();
        getManuallySelectedPropNames().forEach( slotName -> selectedProps.add( slotName.toString( null )) );
        return selectedProps;
      default:
        break;
    }
    return Arrays.stream(props).map(Slot::getName).collect(Collectors.toList());
  }

  @Override
  public BComplex getTarget()
  {
    BObject target = super.getTarget();
    if ( target instanceof BComplex )
    {
      return ( BComplex ) target;
    }
    else
    {
      JsonSchemaUtil.logger.severe( String.format( "Invalid ord target: %s found for bound member @ %s, bind target must be a BComplex", target, getSchemaPath() ) );
      return null;
    }
  }
  //endregion

  //region Value handling
  /**
   * Returns the resolved and type converted value
   * @param propertyName - prop name to resolve from base
   * @param resolvedTarget - base to look for the prop on
   * @return - the value converted to its JSON type
   */
  public Object jsonTypedSlotValue( String propertyName, BObject resolvedTarget)
  {
    if (resolvedTarget == null)
    {
      resolvedTarget = getTarget();
    }
    BValue val = JsonSchemaSecurity.permissionsCheck( getSchema(), resolvedTarget.asComplex().get( propertyName ) );
    return JsonSchemaUtil.toJsonType( val, getSchema().getConfig() );
  }

  //endregion

  /*
   *---------------------------------------------------------------------------
   * Selected Props handling
   *---------------------------------------------------------------------------
   */

   /**
    * Clears the list if we are set to a different slots to include, and clears the cache
    */
   private void resetSelectedPropsList()
   {
     if (getSlotsToInclude() != BSlotSelectionType.selectedSlots)
     {
       setSlotList( new BListOf<BString>( BString.TYPE ) );
     }
     clearCache();
   }

   /**
   * Gets the list of selected props as marked in schema (only applicable if using 'selected')
   */
   private BListOf<? extends BValue> getManuallySelectedPropNames()
   {
     return getSlotList();
   }



  ////////////////////////////////////////////////////////////////
  //Property getter/setter
  ////////////////////////////////////////////////////////////////

  //region Properties

  /**
   * The slot selection type
   */
  @Generated
  public static final Property slotsToInclude = newProperty(0, BSlotSelectionType.allVisibleSlots, null);

  @Generated
  public BSlotSelectionType getSlotsToInclude()
  {
    return (BSlotSelectionType) get(slotsToInclude);
  }

  @Generated
  public void setSlotsToInclude(BSlotSelectionType v)
  {
    set(slotsToInclude, v, null);
  }

  /**
   * List of manually selected props, if using so
   */
  @Generated
  public static final Property slotList = newProperty(4, new BListOf<BString>(BString.TYPE), null);

  @Generated
  @SuppressWarnings("unchecked")
  public BListOf<? extends BValue> getSlotList()
  {
    return (BListOf<? extends BValue>) get(slotList);
  }

  @Generated
  public void setSlotList(BListOf<? extends BValue> v)
  {
    set(slotList, v, null);
  }

  //endregion Properties


  //region type
  @Override
  @Generated
  public Type getType()
  {
    return TYPE;
  }

  @Generated
  public static final Type TYPE = Sys.loadType(BJsonSchemaBoundSlotsContainer.class);

  //endregion type

}
