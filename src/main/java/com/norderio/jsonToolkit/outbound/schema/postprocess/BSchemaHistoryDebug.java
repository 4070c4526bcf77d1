package com.norderio.jsonToolkit.outbound.schema.postprocess;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.config.folder.BJsonSchemaDebugFolder;
import com.norderio.jsonToolkit.outbound.schema.relative.BRelativeJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
import com.norderio.jsonToolkit.util.ParentLegal;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Optional;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.baja.nre.annotations.Generated;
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
  @NiagaraProperty(
    name = "enabled",
    type = "boolean",
    defaultValue = "true",
    flags = 2
  ),
  @NiagaraProperty(
    name = "historyMaxSize",
    type = "int",
    defaultValue = "BInteger.make(10)"
  )
})
@NiagaraAction(name = "reset")
public class BSchemaHistoryDebug extends BComponent implements BIPostProcessor
{

  //region Property "enabled"

  /**
   * Slot for the {@code enabled} property.
   * @see #getEnabled
   * @see #setEnabled
   */
  @Generated
  public static final Property enabled = newProperty(2, true, null);

  /**
   * Get the {@code enabled} property.
   * @see #enabled
   */
  @Generated
  public boolean getEnabled() { return getBoolean(enabled); }

  /**
   * Set the {@code enabled} property.
   * @see #enabled
   */
  @Generated
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  //endregion Property "enabled"

  //region Property "historyMaxSize"

  /**
   * Slot for the {@code historyMaxSize} property.
   * @see #getHistoryMaxSize
   * @see #setHistoryMaxSize
   */
  @Generated
  public static final Property historyMaxSize = newProperty(0, BInteger.make(10), null);

  /**
   * Get the {@code historyMaxSize} property.
   * @see #historyMaxSize
   */
  @Generated
  public int getHistoryMaxSize() { return getInt(historyMaxSize); }

  /**
   * Set the {@code historyMaxSize} property.
   * @see #historyMaxSize
   */
  @Generated
  public void setHistoryMaxSize(int v) { setInt(historyMaxSize, v, null); }

  //endregion Property "historyMaxSize"

  //region Action "reset"

  /**
   * Slot for the {@code reset} action.
   * @see #reset()
   */
  @Generated
  public static final Action reset = newAction(0, null);

  /**
   * Invoke the {@code reset} action.
   * @see #reset
   */
  @Generated
  public void reset() { invoke(reset, null, null); }

  //endregion Action "reset"

  //region Type

  @Override
  @Generated
  public Type getType() { return TYPE; }
  @Generated
  public static final Type TYPE = Sys.loadType(BSchemaHistoryDebug.class);

  //endregion Type

  @Override
  public boolean isParentLegal(BComponent parent) {
      return ParentLegal.is(getType(), parent.getType(),
        BJsonSchemaDebugFolder.TYPE, null);
  }

  @Override
  public void changed(final Property property, final Context context) {
    if (isRunning() && property.equals(historyMaxSize)) {
      synchronized (histMap) {
        while (!histMap.isEmpty() && histMap.size() > getHistoryMaxSize()) {
          histMap.pollFirstEntry();
        }
      }
    }
  }

  @Override
  public void postProcess(BJsonSchema schema, Exception exception) {
    if (!getEnabled()) {
      return;
    }
    try {
      final Date updateTime = new Date();
      synchronized (histMap) {
        histMap.put(count.incrementAndGet(),
          new HistoryItem(updateTime, schema.getOutput(), exception, schema instanceof BRelativeJsonSchema ? ((BRelativeJsonSchema)schema).getCurrentBasePath() : null));
        if (histMap.size() > getHistoryMaxSize()) {
          histMap.pollFirstEntry();
        }
      }
    } catch (Exception e) {
      BJsonSchemaService.log.warning("Spy failed: " + e.getMessage());
    }
  }

  @Override
  public void spy(SpyWriter out) {
    out.startTable(true);
    out.th("No.");
    out.th("Date");
    out.th("Base Item");
    out.th("Result");
    out.th("Error");

    final TreeMap<Integer, HistoryItem> snapshot;
    synchronized (histMap) {
      snapshot = new TreeMap<>(histMap);
    }
    snapshot.descendingMap().forEach((histNo, item) -> spyHistoryItem(histNo, out, item));
    out.endTable();
  }

  @Override
  public BIcon getIcon() {
    return DEBUG_ICON;
  }

  public String historyAt(final int index) {
    synchronized (histMap) {
      return histMap.containsKey(index) ? histMap.get(index).getJson() : null;
    }
  }

  public int currentSize() {
    synchronized (histMap) {
      return histMap.size();
    }
  }

  private static void spyHistoryItem(Integer histNo, SpyWriter out, HistoryItem historyItem) {
    out.tr(histNo,
      historyItem.getTime(),
      historyItem.getBaseItem().orElse("N/A"),
      historyItem.getJson(),
      outputStack(historyItem));
  }

  private static String outputStack(HistoryItem historyItem) {
    return historyItem.getError().isPresent()
      ? stackTraceToString(historyItem.getError().get())
      : "";
  }

  private static String stackTraceToString(Exception e) {
    StringWriter writer = new StringWriter();
    e.printStackTrace(new PrintWriter(writer));
    return writer.toString();
  }

  public void doReset() {
    synchronized (histMap) {
      histMap.clear();
      count.set(0);
    }
  }

  static class HistoryItem {

    HistoryItem(Date time, String json, Exception exception, String baseItem) {
      this.time = (Date) time.clone();
      this.json = json;
      this.exception = exception;
      this.baseItem = baseItem;
    }

    Date getTime() {
      return (Date) time.clone();
    }

    String getJson() {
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
  private static final BIcon DEBUG_ICON = BIcon.make("module://icons/x16/bug.png");
}
