/*
 * Reads every row of a query result table once, at construction, into in-memory lists so callers
 * can read its column names and rows later without reopening a cursor.
 */
package com.norderio.jsonToolkit.outbound.schema.query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;

/**
 * A snapshot of a query result table: its column names and its rows, each row a map from column
 * name to cell value in column order.
 */
public class QueryResultHolder
{
  @SuppressWarnings({"rawtypes", "unchecked"})
  public QueryResultHolder(BITable<?> table)
  {
    Column[] columns = table.getColumns().list();
    List<String> names = new ArrayList<>();
    for (Column column : columns)
    {
      names.add(column.getName());
    }
    List<Map<String, Object>> rows = new ArrayList<>();
    // Try-with-resources closes the cursor even when reading a cell throws; the constructor then
    // fails and no holder is made.
    try (TableCursor cursor = table.cursor())
    {
      while (cursor.next())
      {
        // LinkedHashMap keeps cells in column order; if two columns share a name, the later cell
        // overwrites the earlier one in the row.
        Map<String, Object> row = new LinkedHashMap<>();
        for (Column column : columns)
        {
          row.put(column.getName(), cursor.cell(column));
        }
        rows.add(row);
      }
    }
    // Both lists are wrapped unmodifiable, so callers cannot change the snapshot; a table with no
    // rows gives an empty result list.
    columnNames = Collections.unmodifiableList(names);
    resultList = Collections.unmodifiableList(rows);
  }

  public List<String> getColumnNames()
  {
    return columnNames;
  }

  public List<Map<String, Object>> getResultList()
  {
    return resultList;
  }

  private final List<String> columnNames;
  private final List<Map<String, Object>> resultList;
}
