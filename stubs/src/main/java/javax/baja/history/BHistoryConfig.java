// Stand-in for the host framework's javax.baja.history.BHistoryConfig: only the members this project calls.
package javax.baja.history;

import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.BTypeSpec;

/**
 * The configuration of a history (a component, so it carries tags and dynamic slots such as
 * "valueFacets").
 */
public class BHistoryConfig extends BComponent
{
  public static final Property id = newProperty(0, BHistoryId.NULL, null);
  public static final Property recordType = newProperty(0, BNumericTrendRecord.TYPE.getTypeSpec(), null);
  /**
   * This stub has no fullPolicy property beside capacity, unlike the host framework's history
   * config, where a full history can be set to stop collecting instead of rolling off its oldest
   * records.
   */
  public static final Property capacity = newProperty(0, BCapacity.UNLIMITED, null);
  public static final Property timeZone = newProperty(0, BTimeZone.getLocal(), null);
  public static final Property source = newProperty(0, BOrdList.DEFAULT, null);
  public static final Property interval = newProperty(0, BHistoryInterval.IRREGULAR, null);

  public BHistoryId getId() { return (BHistoryId)get(id); }
  public void setId(BHistoryId v) { set(id, v, null); }
  public BTypeSpec getRecordType() { return (BTypeSpec)get(recordType); }
  public void setRecordType(BTypeSpec v) { set(recordType, v, null); }
  public BCapacity getCapacity() { return (BCapacity)get(capacity); }
  public void setCapacity(BCapacity v) { set(capacity, v, null); }
  public BTimeZone getTimeZone() { return (BTimeZone)get(timeZone); }
  public void setTimeZone(BTimeZone v) { set(timeZone, v, null); }
  public BOrdList getSource() { return (BOrdList)get(source); }
  public void setSource(BOrdList v) { set(source, v, null); }
  public BHistoryInterval getInterval() { return (BHistoryInterval)get(interval); }
  public void setInterval(BHistoryInterval v) { set(interval, v, null); }

  public BHistoryConfig() { }

  public BHistoryConfig(BHistoryId id, BTypeSpec recordType, BCapacity capacity)
  {
    setId(id);
    setRecordType(recordType);
    setCapacity(capacity);
  }

  /** The ord of the component that records into the history (the first source), or BOrd.NULL. */
  public BOrd getSourceHandle()
  {
    BOrdList s = getSource();
    return s.equals(BOrdList.DEFAULT) ? BOrd.NULL : s.get(0);
  }

  public static final Type TYPE = Sys.loadType(BHistoryConfig.class);
  public Type getType() { return TYPE; }
}
