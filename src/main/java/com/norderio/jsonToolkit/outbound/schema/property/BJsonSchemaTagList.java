package com.norderio.jsonToolkit.outbound.schema.property;

import com.tridium.json.JSONWriter;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaNameSource;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Tag;
import javax.baja.tag.Tags;

@NiagaraType
@NiagaraProperty(name = "dictionaryNamespaceFilter",
        type = "String",
        defaultValue = "BString.DEFAULT",
        facets = @Facet("BFacets.make(BFacets.FIELD_EDITOR, BString.make(\"jsonToolkit:TagNamespaceFE\"))"))
//Specifies the tag dictionary namespace to include tags from, blank '' will use all namespaces
@NiagaraProperty(name = "tagIdListFilter",
        type = "String",
        defaultValue = "*")
//Specifies which tags to include. * is for all, or a comma delimited list of tag ids (namespace:name), matched case-insensitively
@NiagaraProperty(name = "includeNameSpace",
        type = "boolean",
        defaultValue = "true")
//Specifies if the namespace should be included in the json key - defaults to true - uses the tag name alone if false
@NiagaraProperty(name = "jsonName",
        type = "String",
        defaultValue = "BString.DEFAULT",
        flags = 5,
        override = true)
@NiagaraProperty(name = "jsonNameSource",
        type = "BJsonSchemaNameSource",
        defaultValue = "BJsonSchemaNameSource.displayName",
        flags = 4,
        override = true)
public class BJsonSchemaTagList extends BJsonSchemaPropertyList {

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.norderio.jsonToolkit.outbound.schema.property.BJsonSchemaTagList(750186596)1.0$ @*/

    //region Property "dictionaryNamespaceFilter"

    /**
     * Slot for the {@code dictionaryNamespaceFilter} property.
     * Specifies the tag dictionary namespace to include tags from, blank '' will use all
     * namespaces
     *
     * @see #getDictionaryNamespaceFilter
     * @see #setDictionaryNamespaceFilter
     */
    @Generated
    public static final Property dictionaryNamespaceFilter = newProperty(0, BString.DEFAULT,
            BFacets.make(BFacets.FIELD_EDITOR, BString.make("jsonToolkit:TagNamespaceFE")));

    /**
     * Get the {@code dictionaryNamespaceFilter} property.
     * Specifies the tag dictionary namespace to include tags from, blank '' will use all
     * namespaces
     *
     * @see #dictionaryNamespaceFilter
     */
    @Generated
    public String getDictionaryNamespaceFilter() {
        return getString(dictionaryNamespaceFilter);
    }

    /**
     * Set the {@code dictionaryNamespaceFilter} property.
     * Specifies the tag dictionary namespace to include tags from, blank '' will use all
     * namespaces
     *
     * @see #dictionaryNamespaceFilter
     */
    @Generated
    public void setDictionaryNamespaceFilter(String v) {
        setString(dictionaryNamespaceFilter, v, null);
    }

    //endregion Property "dictionaryNamespaceFilter"

    //region Property "tagIdListFilter"

    /**
     * Slot for the {@code tagIdListFilter} property.
     * Specifies which tags to include. * is for all, or a comma delimited list of tag ids
     * (namespace:name), matched case-insensitively
     *
     * @see #getTagIdListFilter
     * @see #setTagIdListFilter
     */
    @Generated
    public static final Property tagIdListFilter = newProperty(0, "*", null);

    /**
     * Get the {@code tagIdListFilter} property.
     * Specifies which tags to include. * is for all, or a comma delimited list of tag ids
     * (namespace:name), matched case-insensitively
     *
     * @see #tagIdListFilter
     */
    @Generated
    public String getTagIdListFilter() {
        return getString(tagIdListFilter);
    }

    /**
     * Set the {@code tagIdListFilter} property.
     * Specifies which tags to include. * is for all, or a comma delimited list of tag ids
     * (namespace:name), matched case-insensitively
     *
     * @see #tagIdListFilter
     */
    @Generated
    public void setTagIdListFilter(String v) {
        setString(tagIdListFilter, v, null);
    }

    //endregion Property "tagIdListFilter"

    //region Property "includeNameSpace"

    /**
     * Slot for the {@code includeNameSpace} property.
     * Specifies if the namespace should be included in the json key - defaults to true - uses
     * the tag name alone if false
     *
     * @see #getIncludeNameSpace
     * @see #setIncludeNameSpace
     */
    @Generated
    public static final Property includeNameSpace = newProperty(0, true, null);

    /**
     * Get the {@code includeNameSpace} property.
     * Specifies if the namespace should be included in the json key - defaults to true - uses
     * the tag name alone if false
     *
     * @see #includeNameSpace
     */
    @Generated
    public boolean getIncludeNameSpace() {
        return getBoolean(includeNameSpace);
    }

    /**
     * Set the {@code includeNameSpace} property.
     * Specifies if the namespace should be included in the json key - defaults to true - uses
     * the tag name alone if false
     *
     * @see #includeNameSpace
     */
    @Generated
    public void setIncludeNameSpace(boolean v) {
        setBoolean(includeNameSpace, v, null);
    }

    //endregion Property "includeNameSpace"

    //region Property "jsonName"

    /**
     * Slot for the {@code jsonName} property.
     *
     * @see #getJsonName
     * @see #setJsonName
     */
    @Generated
    public static final Property jsonName = newProperty(5, BString.DEFAULT, null);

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
    public static final Type TYPE = Sys.loadType(BJsonSchemaTagList.class);

    //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    private static final String ALL = "*";

    public static BJsonSchemaTagList make(BOrd ord, String nameSpaceFilter, String tagIdList,
                                          boolean includeNamespace) {
        BJsonSchemaTagList tagList = new BJsonSchemaTagList();
        tagList.setBinding(ord);
        tagList.setDictionaryNamespaceFilter(nameSpaceFilter);
        tagList.setTagIdListFilter(tagIdList);
        tagList.setIncludeNameSpace(includeNamespace);
        return tagList;
    }

    @Override
    public void process(JSONWriter jsonWriter, boolean jsonKeysValid) {
        BObject target = getTarget();
        if (target != null && target.isComponent()) {
            Tags targetTags = getTarget().asComponent().tags();
            Collection<Tag> filteredTags = targetTags.getAll();
            if (!getDictionaryNamespaceFilter().isEmpty()) {
                filteredTags = targetTags.getInDictionary(getDictionaryNamespaceFilter());
            }
            if (!getTagIdListFilter().equals(ALL)) {
                String[] tags = getTagIdListFilter().trim().split("\\s*,\\s*");
                filteredTags = getMatchingTagsById(filteredTags, Arrays.asList(tags));
            }
            filteredTags.forEach(tag -> writeProperty(jsonWriter,
                    getIncludeNameSpace() ? tag.getId().getQName() : tag.getId().getName(),
                    (BObject) tag.getValue().as(BValue.class)));
        } else {
            JsonSchemaUtil.logger.warning(
                    String.format("Json schema [%s] tag list [%s] must be bound to component, found [%s]",
                            getSchema(), getSchemaPath(), target != null ?
                                    target.getType() : "null"));
        }
    }

    private static Collection<Tag> getMatchingTagsById(Collection<Tag> targetTags,
                                                       List<String> requestedTagNames) {
        Map<String, Tag> upperCaseTagNames = targetTags.stream()
                .collect(Collectors.toMap(
                        targetTag -> targetTag.getId().getQName().toUpperCase(),
                        Function.identity()));
        return requestedTagNames.stream()
                .filter(requestedTagName -> upperCaseTagNames.containsKey(requestedTagName.toUpperCase()))
                .map(requestedTagName -> upperCaseTagNames.get(requestedTagName.toUpperCase()))
                .collect(Collectors.toList());
    }
}
