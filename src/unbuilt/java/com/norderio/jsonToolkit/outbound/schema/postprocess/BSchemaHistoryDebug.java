/*
 * Keeps a bounded, numbered history of schema outputs for debugging and shows it in a spy table.
 * Each postProcess call records the schema output, any exception and, for relative schemas, the
 * current base path under the next number from count. It then drops the lowest-numbered entry once
 * the map grows past historyMaxSize. The TreeMap histMap is the shared state: every read or write
 * of it locks on it, including spy, historyAt, currentSize, the size-change handler and the reset
 * action. Reset clears the map and restarts numbering, so the next entry is number 1.
 */
package com.norderio.jsonToolkit.outbound.schema.postprocess;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.config.folder.BJsonSchemaDebugFolder;
import com.norderio.jsonToolkit.outbound.schema.relative.BRelativeJsonSchema;
import com.norderio.jsonToolkit.util.Log;
import com.norderio.jsonToolkit.util.ParentLegal;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Optional;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "true", flags = 2),
  @NiagaraProperty(name = "historyMaxSize", type = "int", defaultValue = "BInteger.make(10)")
})
@NiagaraAction(name = "reset")
public class BSchemaHistoryDebug
  extends BComponent
  implements BIPostProcessor
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public static final Property enabled = newProperty(2, true, null);

  public boolean getEnabled() { return getBoolean(enabled); }

  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  // Caps how many entries histMap keeps. A value of zero or less leaves the map empty after each
  // record, because the trim runs whenever the size exceeds the limit.
  public static final Property historyMaxSize = newProperty(0, BInteger.make(10), null);

  public int getHistoryMaxSize() { return getInt(historyMaxSize); }

  public void setHistoryMaxSize(int v) { setInt(historyMaxSize, v, null); }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  public static final Action reset = newAction(0, null);

  public void reset() { invoke(reset, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSchemaHistoryDebug.class);

////////////////////////////////////////////////////////////////
// BComponent
////////////////////////////////////////////////////////////////
  
  @Override
  public boolean isParentLegal(BComponent parent)
  {
    return ParentLegal.is(getType(), parent.getType(), BJsonSchemaDebugFolder.TYPE, null);
  }
  
////////////////////////////////////////////////////////////////
// Changed
////////////////////////////////////////////////////////////////

  @Override
  public void changed(Property property, Context context)
  {
    // Trimming here runs only while the component is running. A lower limit set while stopped is
    // applied later by postProcess, which removes only one entry per call.
    if (isRunning()) {
      if (property.equals(historyMaxSize)) {
        synchronized (histMap) {
          // The isEmpty check ends the loop when the limit is zero or negative, where the size
          // could never drop to it. Lowering the limit from 10 to 3 removes the seven oldest
          // entries.
          while (!histMap.isEmpty() && histMap.size() > getHistoryMaxSize()) {
            histMap.pollFirstEntry();
          }
        }
      }
    }
  }
  
////////////////////////////////////////////////////////////////
// Support
////////////////////////////////////////////////////////////////
  @Override
  public void postProcess(BJsonSchema schema, Exception exception) {
    // Errors while recording are caught and logged here rather than passed back to the caller of
    // postProcess.
    try {
      final Date updateTime = new Date();
      synchronized (histMap) {
        // Keys come from incrementAndGet, so they rise 1, 2, 3 and pollFirstEntry evicts the
        // oldest record. With the default limit of 10, the eleventh record removes number 1.
        histMap.put(count.incrementAndGet(),
          new HistoryItem(updateTime, schema.getOutput(), exception,
            (schema instanceof BRelativeJsonSchema) ? ((BRelativeJsonSchema) schema)
              .getCurrentBasePath() : null));
        if (histMap.size() > getHistoryMaxSize()) {
          histMap.pollFirstEntry();
        }
      }
    } catch (Exception e) {
      Log.log.warning("Spy failed: " + e.getMessage());
    }
  }
  
  @Override
  public void spy(SpyWriter out)
  {
    out.startTable(true);
    
    out.th("No.");
    out.th("Date");
    out.th("Base Item");
    out.th("Result");
    out.th("Error");
    synchronized (histMap) {
      // descendingMap lists the newest entry first. The lock is held for the whole table, so no
      // entry can be added or evicted while rows are written.
      histMap.descendingMap().keySet()
        .forEach(histNo -> spyHistoryItem(histNo, out, histMap.get(histNo)));
    }
    out.endTable();
    
  }
  @Override
  public BIcon getIcon()
  {
    return DEBUG_ICON;
  }
  public String historyAt(int index) {
    synchronized (histMap) {
      // index is a history number, not a position. Numbers already evicted, or not yet used,
      // return null.
      return histMap.containsKey(index) ? histMap.get(index).getJson() : null;
    }
  }
  public int currentSize() {
    synchronized (histMap) {
      return histMap.size();
    }
  }
  
  /**
   * Spy on history item.
   * @param histNo the history number.
   * @param out the out.
   * @param historyItem the history item.
   */
  private static void spyHistoryItem(Integer histNo, SpyWriter out,
    HistoryItem historyItem)
  {
    // A row with no base path shows N/A, and a row without an exception gets an empty error cell.
    out.tr(histNo,
      historyItem.getTime(),
      historyItem.getBaseItem().orElse("N/A"),
      historyItem.getJson(),
      outputStack(historyItem)
    );
  }
  
  private static String outputStack(HistoryItem historyItem)
  {
    return historyItem.getError().isPresent() ? stackTraceToString(
      historyItem.getError().get()) : "";
  }
  
  /**
   * Get string form for the exception whole stack trace.
   * @param e the exception.
   * @return stack trace as string.
   */
  private static String stackTraceToString(Exception e)
  {
    StringWriter writer = new StringWriter();
    e.printStackTrace(new PrintWriter(writer));
    return writer.toString();
  }
  
  /**
   * History Item.
   */
  static class HistoryItem {
    HistoryItem(Date time, String json, Exception exception, String baseItem)
    {
      // The Date is cloned on the way in and on the way out, so no caller can change a stored
      // time.
      this.time = (Date) time.clone();
      this.json = json;
      this.exception = exception;
      this.baseItem = baseItem;
    }
    
    Date getTime()
    {
      return (Date) time.clone();
    }
    
    String getJson()
    {
      return json;
    }
    Optional<Exception> getError() {
      return Optional.ofNullable(exception);
    }
    Optional<String> getBaseItem() {
      return Optional.ofNullable(baseItem);
    }
    private final Date time;
    private final String json;
    private final Exception exception;
    private final String baseItem;
  }
  
  private final AtomicInteger count = new AtomicInteger();
  private final TreeMap<Integer, HistoryItem> histMap = new TreeMap<>();
  private static final BIcon DEBUG_ICON = BIcon.make(
    "module://icons/x16/bug.png");
  
////////////////////////////////////////////////////////////////
// Action Methods
////////////////////////////////////////////////////////////////
 
 public void doReset()
  {
    synchronized (histMap) {
      histMap.clear();
      // The counter is reset under the same lock, so a concurrent postProcess cannot store an old
      // number after the clear.
      count.set(0);
    }
  }
  
}
