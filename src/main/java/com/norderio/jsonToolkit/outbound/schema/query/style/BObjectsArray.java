package com.norderio.jsonToolkit.outbound.schema.query.style;

import com.norderio.jsonToolkit.outbound.schema.query.QueryResultHolder;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaNameUtil;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;
import com.tridium.json.JSONWriter;

import java.util.HashMap;
import java.util.Map;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Query output style: an array with one object per row, keyed by column name (after the naming
 * rules). The child members of the bound query result are written into every row object.
 */
@NiagaraType(agent = @AgentOn(types = "jsonToolkit:JsonSchemaBoundQueryResult"))
public class BObjectsArray extends BQueryResultWriter
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObjectsArray.class);

  @Override
  public BString previewText()
  {
    return BString.make("[ { \"column1\": value, \"column2\": value }, ... ]");
  }

  @Override
  public void appendJson(JSONWriter jWriter, QueryResultHolder queryResult)
  {
    Map<String, String> keys = new HashMap<>(); // column name -> key, named once per column, not per row
    jWriter.array();
    for (Map<String, Object> row : queryResult.getResultList())
    {
      jWriter.object();
      for (Map.Entry<String, Object> cell : row.entrySet())
      {
        String key = keys.computeIfAbsent(cell.getKey(), c -> JsonSchemaNameUtil.applyNamingRules(getBoundQueryResult(), c));
        JsonSchemaNameUtil.writeKey(getBoundQueryResult(), jWriter, key)
          .value(JsonSchemaUtil.toJsonType(cell.getValue(), getSchema().getConfig()));
      }
      processChildJsonMembers(jWriter, true);
      jWriter.endObject();
    }
    jWriter.endArray();
  }
}
