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
 * Niagara json schema member that binds to a baja:Complex.
 * this allows schema designers to select which slots of the bound target to include in their schema.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
      name = "slotsToInclude",
      type = "jsonToolkit:SlotSelectionType",
      defaultValue = "BSlotSelectionType.allVisibleSlots"
  ),
  @NiagaraProperty(
      name = "slotList",
      type = "jsonToolkit:ListOf<BString>",
      defaultValue = "new BListOf<BString>(BString.TYPE)",
      flags = 4
  ),
})
public abstract class BJsonSchemaBoundSlotsContainer extends BJsonSchemaBoundMember {
    /*+ ----------- BEGIN NIAGARA ----------- +*/
    /* Niagara Developer: Do NOT edit or move this comment block.  */
    /* <editor-fold defaultstate="collapsed" desc="begin boilerplate"> */
    public static final Property slotsToInclude = newProperty(0, BSlotSelectionType.allVisibleSlots, null);

    public BSlotSelectionType getSlotsToInclude() { return (BSlotSelectionType)get(slotsToInclude); }
    public void setSlotsToInclude(BSlotSelectionType v) { set(slotsToInclude, v, null); }
    /* </editor-fold> */

    /* <editor-fold defaultstate="collapsed" desc="begin boilerplate"> */
    public static final Property slotList = newProperty(4, new BListOf(BString.TYPE), null);

    public BListOf<BString> getSlotList() { return (BListOf<BString>)get(slotList); }
    public void setSlotList(BListOf<BString> v) { set(slotList, v, null); }
    /* </editor-fold> */

//region Type

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BJsonSchemaBoundSlotsContainer.class);

//endregion Type

//region Marker interface & related overrides

    @Override
    public void changed(Property property, Context context) {
        super.changed(property, context);
        if (!isRunning()) {
            return;
        }
        if (property.equals(slotsToInclude) || property.equals(binding)){
            resetSelectedPropsList();
        }
    }

//endregion Marker interface & related overrides

    @Override
    public List<String> getPropertiesToIncludeInJson(BComplex target){
        if (target == null) {
            target = getTarget();
            if (target == null){
                return Collections.emptyList();
            }
        }
        final BComplex resolvedTarget = target;

        Property[] props = new Property[0];
        switch (getSlotsToInclude().getOrdinal()){
            case 0:
                props = target.getPropertiesArray();
                break;
            case 1:
                // properties without flag 4
                props = Arrays.stream(target.getPropertiesArray())
                        .filter(prop-> (resolvedTarget.getFlags(prop) & 4) == 0)
                        .toArray(Property[]::new);
                break;
            case 2:
                // properties with flag 8
                props = Arrays.stream(target.getPropertiesArray())
                        .filter(prop-> (resolvedTarget.getFlags(prop) & 8) != 0)
                        .toArray(Property[]::new);
                break;
            case 3:
                List<String> selectedProps = new ArrayList<>();
                getManuallySelectedPropNames().forEach(slotName -> selectedProps.add(slotName.getString()));
                return selectedProps;
        }

        return Arrays.stream(props).map(Slot::getName).collect(Collectors.toList());
    }

    @Override
    public BComplex getTarget(){
        BObject target = super.getTarget();
        if (target instanceof BComplex) {
            return (BComplex) target;
        }
        JsonSchemaUtil.logger.severe(String.format("Invalid ord target: %s found for bound member @ %s, bind target must be a BComplex", target, getSchemaPath()));
        return null;
    }

    /**
     * common implementation of the toJsonType function that applies the schema permissions check
     * @param propertyName  name of the property to read
     * @param resolvedTarget    object to read the property from, the bound target if null
     * @return the property value of the target in the standard baja-json format
     */
    public Object jsonTypedSlotValue(String propertyName, BObject resolvedTarget){
        if (resolvedTarget == null){
            resolvedTarget = getTarget();
            if (resolvedTarget == null){
                return null;
            }
        }

        BValue val = JsonSchemaSecurity.permissionsCheck(getSchema(), resolvedTarget.asComplex().get(propertyName));
        return JsonSchemaUtil.toJsonType(val, getSchema().getConfig());
    }

    private void resetSelectedPropsList(){
        if (getSlotsToInclude() != BSlotSelectionType.selectedSlots){
            setSlotList(new BListOf<>(BString.TYPE));
        }
        clearCache();
    }

    private BListOf<BString> getManuallySelectedPropNames(){
         return getSlotList();
    }
}
