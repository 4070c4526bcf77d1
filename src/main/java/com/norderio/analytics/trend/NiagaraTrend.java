/*
 * Reads one history's records through a database time query that starts at the context's start
 * time, and hands them out one by one as analytic values. Each record can have its timestamp
 * shifted into the local zone and its value converted to the context's unit. With count
 * aggregation, each value is replaced by one. Records with skip flags are dropped, as are records
 * older than the last one emitted. For COV histories, the constructor reads ahead one record and
 * looks up a pre-record, so getNext returns the pre-record first, then that first record, then the
 * rest of the cursor.
 */
package com.norderio.analytics.trend;

import com.norderio.analytics.AnalyticContextWrapper;
import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.data.UnitConverter;
import com.norderio.analytics.data.Values;
import com.norderio.analytics.time.TimeZoneConverter;
import com.norderio.analytics.util.Histories;
import com.norderio.analytics.util.Utils;

import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.logging.Level;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BIHistory;
import javax.baja.history.BTrendFlags;
import javax.baja.history.BTrendRecord;
import javax.baja.history.HistoryCursor;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.history.ext.BCovHistoryExt;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.tag.Entity;
import javax.baja.timezone.BTimeZone;
import javax.baja.units.BUnit;
import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticNumeric;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * NiagaraTrend is used to iterate over a Niagara table
 * given a AnalyticContext.  It takes advantage of the
 * internal converters to mimic the semantics of the
 * AnalyticTrend interface.
 */
public class NiagaraTrend
  extends AbstractTrend
{
  public NiagaraTrend(BHistoryId history, AnalyticContext cx)
  {
    // Resolves the id to a history through Histories using the same context, then defers to the
    // main constructor.
    this(Histories.getHistory(history, cx), cx);
  }

  @SuppressWarnings("deprecation")
  public NiagaraTrend(BIHistory history, AnalyticContext cx)
  {
    // From here on the constructor works on this.cx, the wrapper built for super. Any failure
    // closes the cursor and history and is rethrown, with checked exceptions wrapped in a
    // RuntimeException.
    super(new AnalyticContextWrapper(cx));
    try
    {
      // Normalize time zone.
      cx = this.cx;
      this.history = history;

      // startConvert maps the local start time into the history's zone so the query bound matches
      // stored timestamps; tzConvert does the reverse for each record read. Both stay null when
      // normalizing is off or the history has no zone.
      TimeZoneConverter startConvert = null;
      if (cx.getNormalizeTime())
      {
        TimeZone local = TimeZone.getDefault();
        cx.setTimeZone(local);
        BTimeZone btz = history.getConfig().getTimeZone();
        if (btz != null)
        {
          TimeZone tz = btz.getJavaTimeZone();
          tzConvert = TimeZoneConverter.make(tz, local);
          startConvert = TimeZoneConverter.make(local, tz);
        }
      }

      // Units
      BFacets facets = (BFacets) history.getConfig().get("valueFacets");
      if (facets != null)
      {
        BUnit unit = (BUnit) facets.get("units");
        if (unit != null)
          unitConvert = UnitConverter.make(unit, cx.getUnit(true));
      }

      // Start Time
      HistoryDatabaseConnection db = Histories.getDbConnection(cx);
      BAbsTime bstart = null;
      // A start of zero or less leaves bstart null, so the time query has no lower bound.
      long start = cx.getStartTime();
      if (startConvert != null) start = startConvert.convert(start);
      if (start > 0) bstart = BAbsTime.make(start);

      // Create the cursor
      BITable table = db.timeQuery(history, bstart, null);
      ColumnList list = table.getColumns();
      colVal = list.get("value");
      colSts = list.get("status");
      colTs = list.get("timestamp");
      colTf = list.get("trendFlags");
      cursor = table.cursor();

      // For COV histories, try to find a value from before the start time.
      if (isCov()) tryCovStart(start);

      // Checked once here so getNext can replace every value with one when the aggregation is
      // count.
      isCount = cx.getAggregation(true).getOrdinal() == AnalyticConstants.COMBINATION_COUNT;
    }
    catch (Exception x)
    {
      closeAll();
      if (x instanceof RuntimeException) throw (RuntimeException)x;
      throw new RuntimeException(x);
    }
  }

  @Override
  protected void finalize() throws Throwable {
    // Shouldn't rely alone on finalize() as Java will release memories at JVM pace
    closeAll();
    super.finalize();
  }

  /**
   * Determine if this trend is using Change-of-Value history storage.
   * This returns true if the AnalyticService COV test passes on either
   * the node resolved in the context or the history config, if the
   * value facets set useDelta, or if the history is irregular and its
   * source is a COV history extension.
   */
  public boolean isCov()
  {
    // The service test is tried on the context node first, then on the history config; the
    // useDelta facet and the source-extension check apply even when no test is installed.
    Predicate<Entity> test = BAnalyticService.getInstance().getCovTest();
    if (test != null)
    {
      BINavNode nav = cx.getNode();
      if (nav instanceof Entity && test.test((Entity)nav))
        return true;

      if (test.test(history.getConfig()))
        return true;
    }

    BHistoryConfig cfg = history.getConfig();
    BFacets facets = (BFacets) cfg.get("valueFacets");
    if (facets !=null )
      if (facets.getb("useDelta", false))
          return true;
      
    // irregular histories may still come from a COV extension
    if (cfg.getInterval().isIrregular())
    {
      try
       {
          // Any failure while resolving the source handle makes the history count as not COV.
          BObject o = cfg.getSourceHandle().get(Sys.getStation());
          if (o instanceof BCovHistoryExt)
              return true;
       } catch (Exception e) {return false;}
    }

    return false;
  }

  /**
   * Determine if this trend is using totalized history storage.
   */
  public boolean isTotalized()
  {
    Predicate<Entity> test = BAnalyticService.getInstance().getTotalizationTest();
    if (test != null)
    {
      BINavNode nav = cx.getNode();
      if (nav instanceof Entity && test.test((Entity)nav))
        return true;

      if (test.test(history.getConfig()))
        return true;
    }
    return false;
  }

////////////////////////////////////////////////////////////////
// AbstractTrend
////////////////////////////////////////////////////////////////

  @Override
  protected AnalyticValue getNext()
  {
    // Values come out in a fixed order: the pre-record, then the read-ahead record from
    // tryCovStart, then the cursor. Each slot is cleared as it is returned, so it is used once.
    if (preRecord != null)
    {
      AnalyticValue tmp = preRecord;
      preRecord = null;
      return tmp;
    }

    if (afterPre != null)
    {
      AnalyticValue tmp = afterPre;
      afterPre = null;
      return tmp;
    }

    // cursor is null once it has been exhausted and closed, so every later call returns null.
    if (cursor == null) return null;

    try
    {
      BAbsTime ts = null;
      long timestamp = 0L;
      Object value = null;

      int statusBits = 0;
      while (cursor.next())
      {
        // yield to other threads now and then
        if (++yieldCount % 100 == 0) Thread.yield();

        ts = (BAbsTime)cursor.cell(colTs);
        timestamp = ts.getMillis();
        if (tzConvert != null) timestamp = tzConvert.convert(timestamp);

        // Skips records that are older than the last emitted one, so output timestamps never
        // decrease; equal timestamps still pass. For example, after 1000 is emitted, a record at
        // 900 is dropped and a record at 1000 is returned.
        if ((lastTimestamp >= 0)
          && (timestamp < lastTimestamp))
          continue;

        // skip records carrying any of the skip flags
        if (colTf != null)
        {
          BTrendFlags flags = (BTrendFlags)cursor.cell(colTf);
          int bits = flags.getBits();
          // A record is dropped when its trend flags share any bit with skipBits.
          if ((bits & skipBits) != 0) continue;
        }

        lastTimestamp = timestamp;
        value = cursor.cell(colVal);
        if (colSts != null) { statusBits |= Values.getStatusBits(cursor.cell(colSts)); }

        // The value holder is created from the first value's type and then reused. Every call
        // returns the same object overwritten, so callers must read it before asking for the next
        // value.
        if (cache == null)
        {
          cache = Values.make(value);
          if (cache instanceof AnalyticNumeric)
            cacheNumeric = (AnalyticNumeric) cache;
        }

        if (isCount)
          cache.setValue(one);
        else if (unitConvert != null)
        {
          // Unit conversion sets a double directly on a numeric holder; other holder types get the
          // converted number wrapped in a BDouble.
          if (cacheNumeric != null)
             cacheNumeric.setValue(unitConvert.convert(
                (Values.getNumeric(value))));
          else
          {
             double d = unitConvert.convert(Values.getNumeric(value));
             cache.setValue(BDouble.make(d));
          }
        }
        else cache.setValue(value);

        cache.setTimestamp(timestamp);
        cache.setStatus(statusBits);
        return cache;
      }

      // holdCursor keeps an exhausted cursor open during tryCovStart, because getPreRecord still
      // reads the cursor's context.
      if (!holdCursor)
      {
        cursor.close();
        cursor = null;
      }
      return null;
    }
    catch (Exception x)
    {
      if (x instanceof RuntimeException) throw (RuntimeException)x;
      throw new RuntimeException(x);
    }
  }

  private AnalyticValue getPreRecord()
  {
    try
    {
      // The pre-record is taken from the cursor's context facets, so the cursor must still be open
      // when this runs.
      BTrendRecord rec = (BTrendRecord) HistoryCursor.extractPreRecord(cursor.getContext().getFacets());

      if (rec == null) return null;

      // Only return the pre record if it carries none of the skip flags.
      if ((rec.getTrendFlags().getBits() & skipBits) != 0) return null;

      AnalyticValue ret = AnalyticValue.make(rec);

      if (tzConvert != null)
        ret.setTimestamp(tzConvert.convert(ret.getTimestamp()));

      if (unitConvert != null)
        ret.setValue(BDouble.make(unitConvert.convert(ret.toNumeric())));

      return ret;
    }
    catch (Throwable e)
    {
      // Any failure here, including a cast failure, means there is no pre-record.
      return null;
    }
  }

  private void closeAll()
  {
    try
    {
      // Fields are nulled after closing, so a later call, such as the one from finalize, does
      // nothing for objects already closed.
      if (cursor!=null)
      {
        cursor.close();
        cursor=null;
      }
      if(history!=null)
      {
        history.close();
        history=null;
      }
    }
    catch (Exception e)
    {
        Utils.log().log(Level.SEVERE,"Some objects could not be closed. There may be potential impact on memory."
            + " Try to restart the station if facing memory leak issues. Error: "+e.getMessage());
    }
  }

////////////////////////////////////////////////////////////////
// COV
////////////////////////////////////////////////////////////////

  private NiagaraTrend tryCovStart(long start)
  {
    if (cursor == null) return this;

    // Holding the cursor only around this read lets getPreRecord use it even when the query
    // returned no rows.
    holdCursor = true;
    afterPre = getNext();
    holdCursor = false;

    if (afterPre != null)
    {
      // if after our start time, then try to find the pre value
      if (afterPre.getTimestamp() > start)
      {
        preRecord = getPreRecord();

        if (preRecord == null) return this;

        if (preRecord.getTimestamp() < start)
          preRecord.setTimestamp(start);
      }
    }
    else
    {
      // no records in range, so only the pre value can be used
      preRecord = getPreRecord();

      if (preRecord == null) return this;

      if (preRecord.getTimestamp() < start)
        preRecord.setTimestamp(start);
    }

    return this;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private final static BDouble one = BDouble.make(1.0);

  private final static byte skipBits = 6;

  private AnalyticValue afterPre;
  private AnalyticValue cache;
  private AnalyticNumeric cacheNumeric;
  private Column colVal;
  private Column colSts;
  private Column colTf;
  private Column colTs;
  private TableCursor cursor;
  private boolean holdCursor;
  private BIHistory history;
  private boolean isCount = false;
  /**
   * -1 means nothing has been emitted yet, so the first record is never skipped for its time.
   */
  private long lastTimestamp = -1;
  private AnalyticValue preRecord;
  private TimeZoneConverter tzConvert;
  private UnitConverter unitConvert;
  private int yieldCount;
}
