package com.norderio.jsonToolkit.outbound.schema.property;

import com.tridium.util.PrefixLogUtil;
import com.norderio.jsonToolkit.outbound.schema.BIJsonProperty;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaBoundMember;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaNameSource;
import com.norderio.jsonToolkit.outbound.schema.config.BMetadataField;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaNameUtil;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;

import javax.baja.control.BControlPoint;
import javax.baja.driver.BDevice;
import javax.baja.history.BHistoryId;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

@NiagaraType
@NiagaraProperty(name = "field",
        type = "BMetadataField",
        defaultValue = "BMetadataField.DEFAULT")
@NiagaraProperty(name = "useParentBinding",
        type = "boolean",
        defaultValue = "true")
@NiagaraProperty(name = "jsonName",
        type = "String",
        defaultValue = "BString.DEFAULT",
        flags = 13,
        override = true)
@NiagaraProperty(name = "jsonNameSource",
        type = "BJsonSchemaNameSource",
        defaultValue = "BJsonSchemaNameSource.displayName",
        flags = 4,
        override = true)
public class BJsonSchemaMetadataProperty extends BJsonSchemaBoundMember implements
        BIJsonProperty<BString> {

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.norderio.jsonToolkit.outbound.schema.property.BJsonSchemaMetadataProperty(3365636612)1.0$ @*/

    //region Property "field"

    /**
     * Slot for the {@code field} property.
     *
     * @see #getField
     * @see #setField
     */
    @Generated
    public static final Property field = newProperty(0, BMetadataField.DEFAULT, null);

    /**
     * Get the {@code field} property.
     *
     * @see #field
     */
    @Generated
    public BMetadataField getField() {
        return (BMetadataField) get(field);
    }

    /**
     * Set the {@code field} property.
     *
     * @see #field
     */
    @Generated
    public void setField(BMetadataField v) {
        set(field, v, null);
    }

    //endregion Property "field"

    //region Property "useParentBinding"

    /**
     * Slot for the {@code useParentBinding} property.
     *
     * @see #getUseParentBinding
     * @see #setUseParentBinding
     */
    @Generated
    public static final Property useParentBinding = newProperty(0, true, null);

    /**
     * Get the {@code useParentBinding} property.
     *
     * @see #useParentBinding
     */
    @Generated
    public boolean getUseParentBinding() {
        return getBoolean(useParentBinding);
    }

    /**
     * Set the {@code useParentBinding} property.
     *
     * @see #useParentBinding
     */
    @Generated
    public void setUseParentBinding(boolean v) {
        setBoolean(useParentBinding, v, null);
    }

    //endregion Property "useParentBinding"

    //region Property "jsonName"

    /**
     * Slot for the {@code jsonName} property.
     *
     * @see #getJsonName
     * @see #setJsonName
     */
    @Generated
    public static final Property jsonName = newProperty(13, BString.DEFAULT, null);

    //endregion Property "jsonName"

    //region Property "jsonNameSource"

    /**
     * Slot for the {@code jsonNameSource} property.
     *
     * @see #getJsonNameSource
     * @see #setJsonNameSource
     */
    @Generated
    public static final Property jsonNameSource = newProperty(4, BJsonSchemaNameSource.displayName,
            null);

    //endregion Property "jsonNameSource"

    //region Type

    @Override
    @Generated
    public Type getType() {
        return TYPE;
    }

    @Generated
    public static final Type TYPE = Sys.loadType(BJsonSchemaMetadataProperty.class);

    //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    private static final String NO_VALUE = "";

    public static BJsonSchemaMetadataProperty make(BMetadataField metadataField, BOrd bindingOrd) {
        BJsonSchemaMetadataProperty property = make(metadataField);
        property.setBinding(bindingOrd);
        property.setUseParentBinding(false);
        property.setField(metadataField);
        return property;
    }

    public static BJsonSchemaMetadataProperty make(BMetadataField metadataField) {
        BJsonSchemaMetadataProperty property = new BJsonSchemaMetadataProperty();
        property.setField(metadataField);
        return property;
    }

    @Override
    public BString getJsonValue() {
        if (isBindOrdSet()) {
            return getMetadataValue();
        } else {
            PrefixLogUtil.logWithPrefix(BJsonSchemaService.log, Level.WARNING,
                    String.format("Json schema member [%s] Skipping Null Binding",
                            getSchemaPath()), this);
            return BString.DEFAULT;
        }

    }

    private BString getMetadataValue() {
        OrdTarget ordTarget = getOrdTarget();
        BObject target = ordTarget.get();

        String value = "";
        switch (getField().getOrdinal()) {
            case 0:
                value = JsonSchemaNameUtil.getNameOfTarget(ordTarget);
                break;
            case 1:
                value = JsonSchemaNameUtil.getDisplayNameOfTarget(ordTarget);
                break;
            case 2:
                value = JsonSchemaNameUtil.getTargetsPath(ordTarget);
                break;
            case 3:
                //returns the handle if component, defaults to empty string
                value = target.isComponent() ? target.asComponent().getHandle().toString() :
                        NO_VALUE;
                break;
            case 4:
                value = target.getType().getTypeSpec().getTypeName();
                break;
            case 5:
                value = target.getType().getTypeSpec().toString();
                break;
            case 6:
                value = JsonSchemaNameUtil.getNameOfTargetsParent(ordTarget);
                break;
            case 7:
                value = JsonSchemaNameUtil.getNameOfNearest(ordTarget, BDevice.TYPE);
                break;
            case 8:
                value = JsonSchemaNameUtil.getNameOfNearest(ordTarget, BFolder.TYPE);
                break;
            case 9:
                value = target.isComponent() ? getHistoryName(target.asComponent()) : NO_VALUE;
                break;
            case 10:
                value = target.isComponent() ? getHistoryId(target.asComponent()) : NO_VALUE;
                break;
            case 11:
                value = target.toString(null);
                break;
            default:
                BJsonSchemaService.log.severe("Unhandled metadata property: " + getField());
        }
        return BString.make(value);
    }

    private static String getHistoryName(BComponent component) {
        Optional<BHistoryId> historyId = getHistory(component);
        return historyId.isPresent() ? historyId.get().getHistoryDisplayName() : "";
    }

    private static String getHistoryId(BComponent component) {
        Optional<BHistoryId> historyId = getHistory(component);
        return SlotPath.unescape(historyId.map(BHistoryId::encodeToString).orElse(NO_VALUE));
    }

    private static Optional<BHistoryId> getHistory(BComponent component) {
        return component instanceof BControlPoint ?
                BHistoryId.getHistoryIdFromPoint((BControlPoint) component.as(BControlPoint.class))
                : Optional.empty();
    }

    @Override
    public List<String> getPropertiesToIncludeInJson(BComplex resolvedTarget) {
        return Collections.emptyList();
    }

    @Override
    public BOrd getBinding() {
        if (getUseParentBinding()) {
            BComplex parent = getParent();
            if (parent instanceof BJsonSchemaBoundMember) {
                return ((BJsonSchemaBoundMember) parent.as(BJsonSchemaBoundMember.class))
                        .getBinding();
            } else {
                throw new UnresolvedException(
                        "useParentBinding requires a binding set in the parent schema component");
            }
        } else {
            return super.getBinding();
        }
    }

    @Override
    public boolean isBindOrdSet() {
        return getUseParentBinding() ?
                getParent() instanceof BJsonSchemaBoundMember
                        && ((BJsonSchemaBoundMember) getParent().as(BJsonSchemaBoundMember.class))
                        .isBindOrdSet() :
                super.isBindOrdSet();
    }

}
