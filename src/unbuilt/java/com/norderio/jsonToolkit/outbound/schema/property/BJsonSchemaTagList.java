package com.norderio.jsonToolkit.outbound.schema.property;

import com.tridium.json.JSONWriter;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaNameSource;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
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

/**
 * Represents a property that will write an object with keys matching the tag names on the target
 * bound by the <code>binding</code> property.
 * @see BJsonSchemaPropertyList
 */
@NiagaraProperties({
        // The defaults turn filtering off: an empty namespace filter keeps every dictionary, and a
        // tag id filter of exactly "*" keeps every id.
        @NiagaraProperty(name = "dictionaryNamespaceFilter", type = "String", defaultValue = "BString.DEFAULT",
                         facets = @Facet("BFacets.make(BFacets.FIELD_EDITOR, BString.make(\"jsonToolkit:TagNamespaceFE\"))")),
        @NiagaraProperty(name = "tagIdListFilter", type = "String", defaultValue = "*"),
        @NiagaraProperty(name = "includeNameSpace", type = "boolean", defaultValue = "true"),
        @NiagaraProperty(name = "jsonName", type = "String", defaultValue = "BString.DEFAULT", override = true, flags = 5),
        @NiagaraProperty(name = "jsonNameSource", type = "jsonToolkit:JsonSchemaNameSource", defaultValue = "BJsonSchemaNameSource.displayName", override = true, flags = 4)
})
@NiagaraType
public class BJsonSchemaTagList
        extends BJsonSchemaPropertyList
{
    /* ----------------------------------------------------------------
     * Property "dictionaryNamespaceFilter"
     * ---------------------------------------------------------------- */

    /**
     * Slot for the {@code dictionaryNamespaceFilter} property.
     *
     * @see #getDictionaryNamespaceFilter
     * @see #setDictionaryNamespaceFilter
     */
    public static final Property dictionaryNamespaceFilter = newProperty(0, BString.DEFAULT, BFacets.make(BFacets.FIELD_EDITOR, BString.make("jsonToolkit:TagNamespaceFE")));

    public String getDictionaryNamespaceFilter() {
        return getString(dictionaryNamespaceFilter);
    }

    public void setDictionaryNamespaceFilter(String v) {
        setString(dictionaryNamespaceFilter, v, null);
    }

    /* ----------------------------------------------------------------
     * Property "tagIdListFilter"
     * ---------------------------------------------------------------- */

    /**
     * Slot for the {@code tagIdListFilter} property.
     *
     * @see #getTagIdListFilter
     * @see #setTagIdListFilter
     */
    public static final Property tagIdListFilter = newProperty(0, "*", null);

    public String getTagIdListFilter() {
        return getString(tagIdListFilter);
    }

    public void setTagIdListFilter(String v) {
        setString(tagIdListFilter, v, null);
    }

    /* ----------------------------------------------------------------
     * Property "includeNameSpace"
     * ---------------------------------------------------------------- */

    /**
     * Slot for the {@code includeNameSpace} property.
     *
     * @see #getIncludeNameSpace
     * @see #setIncludeNameSpace
     */
    public static final Property includeNameSpace = newProperty(0, true, null);

    public boolean getIncludeNameSpace() {
        return getBoolean(includeNameSpace);
    }

    public void setIncludeNameSpace(boolean v) {
        setBoolean(includeNameSpace, v, null);
    }

    // region Property "jsonName"

    /**
     * Slot for the {@code jsonName} property.
     */
    public static final Property jsonName = newProperty(5, BString.DEFAULT, null);
    //endregion


    // region Property "jsonNameSource"

    /**
     * Slot for the {@code jsonNameSource} property.
     */
    public static final Property jsonNameSource = newProperty(4, BJsonSchemaNameSource.displayName, null);
    //endregion

    // region Type
    /**
     * Get the {@code Type} for this BComponent
     *
     * @return this components {@code Type}
     */
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BJsonSchemaTagList.class);
    //endregion

    /** The name used to denote "ALL" tag names or ids */
    private static final String ALL = "*";

    /**
     * Factory method to create a new tag list property with filter options
     * Set logical ord binding, the dictionary for tag filtering as well as tag Ids
     * @param ord The logical binding for this property
     * @param nameSpaceFilter name space filter
     * @param tagIdList A list of tags the user want to filter by ex: (n:displayName,n:presentValue)
     * Note: wildcard (*) can also be used to disable filtering and show all the tags
     */
    public static BJsonSchemaTagList make(BOrd ord, String nameSpaceFilter, String tagIdList, boolean includeNamespace)
    {
        // The binding is set through the inherited setBinding. includeNamespace decides whether
        // keys are qualified names such as "n:name" or bare names such as "name".
        BJsonSchemaTagList tagList = new BJsonSchemaTagList();

        tagList.setBinding(ord);
        tagList.setDictionaryNamespaceFilter(nameSpaceFilter);
        tagList.setTagIdListFilter(tagIdList);
        tagList.setIncludeNameSpace(includeNamespace);
        return tagList;
    }

    /**
     * Write out the keys and values of associated tags.
     * If no namespace or id filter set then
     * all tags will be included as properties, otherwise if dictionary namespace is set
     * only tags matching the namespace will be included.
     * <br>
     * If dictionary namespace and tag Id list are set, The list is intersected with the namespace of tags, ensuring that
     * only tags that belong in that namespace are included.
     * Note: In the event there are duplicated tags with different level of capitalization then which tag is processed is
     * dependent upon the ordering of the device tags and not deterministic.
     * @param json  Uses the json writer to write the property as a JSON object
     */
    @Override
    public void process(JSONWriter json, boolean jsonKeysValid)
    {
        BObject target = getTarget();
        // Only components carry tags. A null target or any non-component gets a warning and
        // nothing is written.
        if (null != target &&  target.isComponent())
        {
            Tags targetTags = getTarget().asComponent().tags();
            // This starts from all tags. The namespace filter below replaces the set instead of
            // narrowing it.
            Collection<Tag> filteredTags = targetTags.getAll();

            //Filter by namespace
            if (!getDictionaryNamespaceFilter().isEmpty())
            {
                // The id filter runs on this reduced set. That is how a namespace filter and an id
                // list combine as an intersection.
                filteredTags = targetTags.getInDictionary(getDictionaryNamespaceFilter());
            }

            //Filter by ids
            if (!getTagIdListFilter().equals(ALL))
            {
                // Only the exact string "*" disables id filtering, so "*,n:name" is split into
                // ids. Spaces around each entry are ignored: "n:name, n:type" gives "n:type".
                // An empty filter gives [""] and writes no tags.
                String[] tags = getTagIdListFilter().trim().split("\\s*,\\s*");
                filteredTags = getMatchingTagsById(filteredTags, Arrays.asList(tags));
            }

            // After id filtering, the output follows the order of the requested list, and an id
            // requested twice is written twice. With includeNameSpace false, tags from different
            // dictionaries that share a name produce the same key.
            filteredTags.forEach(tag -> writeProperty(json,
                                                      getIncludeNameSpace()
                                                      ? tag.getId().getQName()
                                                      : tag.getId().getName(),
                                                      (BObject) tag.getValue().as(BValue.class)));
        }
        else
        {
            // The warning includes the schema path so that a misbound list can be found in a large
            // schema.
            JsonSchemaUtil.logger.warning(String.format("Json schema [%s] tag list [%s] must be bound to component, found [%s]", this.getSchema(),
                                                                                                              this.getSchemaPath(),
                                                                                                              (target != null)
                                                                                                              ? target.getType()
                                                                                                              : "null"));
        }
    }

    /**
     * Given a collection of tags, filter by ids and return matching tags, target tags take preference
     * In the event there are no matching tags, an empty list will be returned.
     * @param targetTags The tags the user wants to filter
     * @param requestedTagNames a list of ids which acts as a tag white list filter the user wants to apply.
     * @return All tags that match the tagIds and not case sensitive
     */
    private static Collection<Tag> getMatchingTagsById(Collection<Tag> targetTags, List<String> requestedTagNames)
    {
        //Collect target tags into a hash by their upper case ids for fast lookups.
        //Simply preserve one distinct variant
        Map<String, Tag> upperCaseTagNames = targetTags
                .stream()
                .collect(Collectors.toMap(targetTag -> targetTag.getId().getQName().toUpperCase(), targetTag -> targetTag,
                                          (first, second) -> first));

        //Filter the tags and remove any tags that are not in our white list
        return requestedTagNames.stream()
                                .filter(requestedTagName -> upperCaseTagNames.containsKey(requestedTagName.toUpperCase()))
                                .map(requestedTagName -> upperCaseTagNames.get(requestedTagName.toUpperCase()))
                                .collect(Collectors.toList());
    }

}
