package com.norderio.jsonToolkit.outbound.schema.query.style;

import com.tridium.json.JSONException;
import com.tridium.json.JSONWriter;
import com.norderio.jsonToolkit.outbound.schema.BIJsonSchemaMember;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.query.BJsonSchemaBoundQueryResult;
import com.norderio.jsonToolkit.outbound.schema.query.QueryResultHolder;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaNameUtil;

import javax.baja.agent.BIAgent;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This is the base for query output styles. Subclasses are registered as agents on the bound query
 * result type and collected by QueryStyleManager.
 */
@NiagaraType
public abstract class BQueryResultWriter extends  BObject implements BIAgent
{

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BQueryResultWriter.class);

    /**
     * Must be called before processChildJsonMembers or writeHeaderArray, which both read these
     * fields.
     */
    public void initialize(BJsonSchema schema, BJsonSchemaBoundQueryResult boundQueryResult)
    {
        this.schema = schema;
        this.boundQueryResult = boundQueryResult;
    }

    public abstract BString previewText();

    /**
     * Writes a JSON representation of the provided queryResult to the provided json stream.
     *
     * @param jWriter     The JSONWriter to use.  Should not be closed nor disposed at the end of this method.
     * @param queryResult The query result to write.
     */
    public abstract void appendJson(JSONWriter jWriter, QueryResultHolder queryResult);

    /**
     * Checks the result has the columns this style needs (at least one by default).
     */
    public void columnCountCheck(QueryResultHolder queryResult)
    {
        if (queryResult.getColumnNames().isEmpty())
            throw new JSONException(getType().getTypeName() + " needs at least one result column");
    }

    private BJsonSchema schema;
    private BJsonSchemaBoundQueryResult boundQueryResult;
    public BJsonSchema getSchema() { return schema;}
    public BJsonSchemaBoundQueryResult getBoundQueryResult() { return boundQueryResult; }

    /**
     * Lets each schema member child of the bound query result write itself, in child order,
     * passing jsonKeysValid through.
     */
    protected void processChildJsonMembers(JSONWriter jWriter, boolean jsonKeysValid) {
        BIJsonSchemaMember[] children = boundQueryResult.getChildren(BIJsonSchemaMember.class);
        for (BIJsonSchemaMember child : children)
        {
            child.process(jWriter, jsonKeysValid);
        }
    }

    /**
     * Adds a string array of headers based on the column names of the model.
     *
     * @param jWriter     The json writer to use.  Should not be closed nor disposed at the end of this method.
     * @param queryResult The query result model to use.
     */
    protected void writeHeaderArray(JSONWriter jWriter, QueryResultHolder queryResult)
    {
        // Each column name passes through the bound query result's naming rules. The array is
        // closed in finally so the writer's nesting stays balanced if naming throws.
        jWriter.array();
        try
        {
            queryResult.getColumnNames()
                    .forEach(s -> jWriter.value(JsonSchemaNameUtil.applyNamingRules(getBoundQueryResult(), s)));
        } finally
        {
            jWriter.endArray();
        }
    }


}
