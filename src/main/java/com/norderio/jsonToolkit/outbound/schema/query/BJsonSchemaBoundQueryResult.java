package com.norderio.jsonToolkit.outbound.schema.query;

import com.tridium.json.JSONException;
import com.tridium.json.JSONWriter;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaMember;
import com.norderio.jsonToolkit.outbound.schema.query.style.BObjectsArray;
import com.norderio.jsonToolkit.outbound.schema.query.style.BQueryResultWriter;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaNameUtil;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * Encapsulates a reference to a named query and a render type
 *
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "query",
    type = "String",
    defaultValue = "BString.DEFAULT",
    facets = {
      @Facet("BFacets.make(BFacets.FIELD_EDITOR, BString.make(\"jsonToolkit:QueryPickerFE\"))"),
      @Facet("BFacets.make(BFacets.UX_FIELD_EDITOR, BString.make(\"jsonToolkit:QueryPicker\"))")
    }),
  @NiagaraProperty(
    name = "outputStyle",
    type = "BTypeSpec",
    defaultValue = "BObjectsArray.TYPE.getTypeSpec()",
    facets = {
      @Facet("BFacets.make(BFacets.FIELD_EDITOR, BString.make(\"jsonToolkit:QueryStylePickerFE\"))"),
      @Facet("BFacets.make(BFacets.UX_FIELD_EDITOR, BString.make(\"jsonToolkit:QueryStylePicker\"))")
    })
})
public class BJsonSchemaBoundQueryResult extends BJsonSchemaMember {

  /**
   * Name of the query in the schema's queries folder.
   */
  @Generated
  public static final Property query = newProperty(0, BString.DEFAULT,
    BFacets.make(BFacets.make(BFacets.FIELD_EDITOR, BString.make("jsonToolkit:QueryPickerFE")),
      BFacets.make(BFacets.UX_FIELD_EDITOR, BString.make("jsonToolkit:QueryPicker"))));

  @Generated
  public String getQuery() {
    return getString(query);
  }

  @Generated
  public void setQuery(String v) {
    setString(query, v, null);
  }

  /**
   * Type of the writer used to render the query result.
   */
  @Generated
  public static final Property outputStyle = newProperty(0, BObjectsArray.TYPE.getTypeSpec(),
    BFacets.make(BFacets.make(BFacets.FIELD_EDITOR, BString.make("jsonToolkit:QueryStylePickerFE")),
      BFacets.make(BFacets.UX_FIELD_EDITOR, BString.make("jsonToolkit:QueryStylePicker"))));

  @Generated
  public BTypeSpec getOutputStyle() {
    return (BTypeSpec) get(outputStyle);
  }

  @Generated
  public void setOutputStyle(BTypeSpec v) {
    set(outputStyle, v, null);
  }

  @Override
  @Generated
  public Type getType() {
    return TYPE;
  }

  @Generated
  public static final Type TYPE = Sys.loadType(BJsonSchemaBoundQueryResult.class);

  public static BJsonSchemaBoundQueryResult make(String queryName, BTypeSpec writerType) {
    BJsonSchemaBoundQueryResult result = new BJsonSchemaBoundQueryResult();
    result.setQuery(queryName);
    result.setOutputStyle(writerType);

    return result;
  }

  @Override
  public String getJsonName() {
    return this.getName();
  }

  @Override
  public void process(JSONWriter jsonWriter, boolean jsonKeysValid) {
    if (jsonKeysValid) {
      JsonSchemaNameUtil.writeKey(this, jsonWriter, getJsonName());
    }
    try {

        populateQueryContent(jsonWriter);

      } catch (JSONException e) {
        throw e;
      } catch (Exception e) {
        JSONException jsonException = new JSONException("Unable to write bound query result: " + getSchemaPath());
        jsonException.initCause(e);
        throw jsonException;
      }

  }

  @Override
  public BIcon getIcon() {
    return ICON;
  }


  private void populateQueryContent(JSONWriter json) {
    if (!getQuery().isEmpty()) {
      BJsonSchemaQuery query = (BJsonSchemaQuery) getSchema().getQueries().get(getQuery());
      if (query == null) {
        throw new com.tridium.json.JSONException(
          String.format("Query %s not found query result %s: ", getQuery(), getSchemaPath()));
      }
      populateQueryContent(query, json);
    } else {
      throw new com.tridium.json.JSONException("No query defined in bound query result: " + getSchemaPath());
    }
  }

  private void populateQueryContent(BJsonSchemaQuery query, JSONWriter json) {
       if (query != null) {
        if (query.hasLastResult()) {
          final QueryResultHolder result = query.getLastResult();
          // Okay, we have something to process, with the last result. Let's hand it off to the writer
          try {
            BQueryResultWriter queryStyleWriter = ((BQueryResultWriter) getOutputStyle().getInstance());
            queryStyleWriter.initialize(getSchema(), this);
            queryStyleWriter.columnCountCheck(result);
            queryStyleWriter.appendJson(json, result);
          } catch (ClassCastException cce) {
            throw new com.tridium.json.JSONException(String.format("Invalid query writer found: %s", getOutputStyle()));
          }
        } else {
          JsonSchemaUtil.logger.warning(String.format("No result found for bound query result [%s] in member [%s] in schema [%s] with base [%s] ", getQuery(),
              getSchemaPath(),
              getSchema().getName(),
              JsonSchemaUtil.getSlotPath(getSchema().getBaseObject())));
          json.array().endArray();
        }
      } else {
        JsonSchemaUtil.logger.warning(String.format("No query found in bound query result [%s] in schema [%s]", getSchemaPath(), getSchema().getName()));
      }
    }

  private static final BIcon ICON = BIcon.make("module://jsonToolkit/icons/bracesQuery.png");
}
