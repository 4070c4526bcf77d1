/*
 * A frozen enumeration of the time range choices for analytic charts, running from ordinal 0
 * (from) to 15 (all). Each choice exists both as an int constant and as a shared instance built
 * with the same ordinal. The private constructor means only these sixteen instances exist. The two
 * make methods look values up in the enum range by ordinal or by tag, and DEFAULT is the from
 * value.
 */
package com.norderio.analytics.chart.ux;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BUxAnalyticTimeRangeType extends BFrozenEnum {

  /**
   * The int constants can be used in switch statements. Each must equal the ordinal passed to the
   * instance of the same name below; for example, TODAY is 7 and today is built with 7.
   */
  public static final int FROM = 0;
  public static final int CURRENT = 1;
  public static final int PREVIOUS = 2;
  public static final int TIME_RAINGE = 3;
  public static final int WEEK_TO_DATE = 4;
  public static final int MONTH_TO_DATE = 5;
  public static final int YEAR_TO_DATE = 6;
  public static final int TODAY = 7;
  public static final int YESTERDAY = 8;
  public static final int THIS_WEEK = 9;
  public static final int LAST_WEEK = 10;
  public static final int THIS_MONTH = 11;
  public static final int LAST_MONTH = 12;
  public static final int THIS_YEAR = 13;
  public static final int LAST_YEAR = 14;
  public static final int ALL = 15;

  /**
   * Adding a choice needs both an int constant and an instance with a matching, unused ordinal,
   * since the enum range is built from these instances.
   */
  public static final BUxAnalyticTimeRangeType from = new BUxAnalyticTimeRangeType(0);
  public static final BUxAnalyticTimeRangeType current = new BUxAnalyticTimeRangeType(1);
  public static final BUxAnalyticTimeRangeType previous = new BUxAnalyticTimeRangeType(2);
  public static final BUxAnalyticTimeRangeType timeRainge = new BUxAnalyticTimeRangeType(3);
  public static final BUxAnalyticTimeRangeType weekToDate = new BUxAnalyticTimeRangeType(4);
  public static final BUxAnalyticTimeRangeType monthToDate = new BUxAnalyticTimeRangeType(5);
  public static final BUxAnalyticTimeRangeType yearToDate = new BUxAnalyticTimeRangeType(6);
  public static final BUxAnalyticTimeRangeType today = new BUxAnalyticTimeRangeType(7);
  public static final BUxAnalyticTimeRangeType yesterday = new BUxAnalyticTimeRangeType(8);
  public static final BUxAnalyticTimeRangeType thisWeek = new BUxAnalyticTimeRangeType(9);
  public static final BUxAnalyticTimeRangeType lastWeek = new BUxAnalyticTimeRangeType(10);
  public static final BUxAnalyticTimeRangeType thisMonth = new BUxAnalyticTimeRangeType(11);
  public static final BUxAnalyticTimeRangeType lastMonth = new BUxAnalyticTimeRangeType(12);
  public static final BUxAnalyticTimeRangeType thisYear = new BUxAnalyticTimeRangeType(13);
  public static final BUxAnalyticTimeRangeType lastYear = new BUxAnalyticTimeRangeType(14);
  public static final BUxAnalyticTimeRangeType all = new BUxAnalyticTimeRangeType(15);


  /**
   * Looks the ordinal up in the range shared by all values, reached through from; for example,
   * make(9) returns thisWeek.
   */
  public static BUxAnalyticTimeRangeType make(int ordinal) {
    return (BUxAnalyticTimeRangeType) from.getRange().get(ordinal, false);
  }

  /**
   * Looks a value up by its tag, which is the field name; for example, make("lastYear") returns
   * the instance with ordinal 14.
   */
  public static BUxAnalyticTimeRangeType make(String tag) {
    return (BUxAnalyticTimeRangeType) from.getRange().get(tag);
  }

  private BUxAnalyticTimeRangeType(int ordinal) { super(ordinal); }

  ////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final BUxAnalyticTimeRangeType DEFAULT = from;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUxAnalyticTimeRangeType.class);

}
