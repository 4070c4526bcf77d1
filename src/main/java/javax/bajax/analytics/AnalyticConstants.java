/*
 * Shared integer codes and durations for analytics: combination and interval codes, fixed-length
 * millisecond spans, an algorithm namespace, status bit flags and value type codes. Each code
 * chain is built by adding one to the previous constant, so inserting or reordering a line shifts
 * every later value.
 */
package javax.bajax.analytics;

public interface AnalyticConstants
{
  /**
   * NONE is -1, outside the chain, so the twelve combination codes run from 0 (AND) to 11 (SUM) in
   * alphabetical order.
   */
  public static final int COMBINATION_NONE = -1;

  public static final int COMBINATION_AND = 0;
  public static final int COMBINATION_AVG = COMBINATION_AND + 1;
  public static final int COMBINATION_COUNT = COMBINATION_AVG + 1;
  public static final int COMBINATION_FIRST = COMBINATION_COUNT + 1;
  public static final int COMBINATION_LAST = COMBINATION_FIRST + 1;
  public static final int COMBINATION_MAX = COMBINATION_LAST + 1;
  public static final int COMBINATION_MEDIAN = COMBINATION_MAX + 1;
  public static final int COMBINATION_MIN = COMBINATION_MEDIAN + 1;
  public static final int COMBINATION_MODE = COMBINATION_MIN + 1;
  public static final int COMBINATION_OR = COMBINATION_MODE + 1;
  public static final int COMBINATION_RANGE = COMBINATION_OR + 1;
  public static final int COMBINATION_SUM = COMBINATION_RANGE + 1;

  /**
   * Interval codes run from 1 (SECOND) to 22 (YEAR) in order of increasing length, with 0 meaning
   * no interval.
   */
  public static final int INTERVAL_NONE = 0;

  public static final int INTERVAL_SECOND = INTERVAL_NONE + 1;
  public static final int INTERVAL_FIVE_SECONDS = INTERVAL_SECOND + 1;
  public static final int INTERVAL_TEN_SECONDS = INTERVAL_FIVE_SECONDS + 1;
  public static final int INTERVAL_FIFTEEN_SECONDS = INTERVAL_TEN_SECONDS + 1;
  public static final int INTERVAL_THIRTY_SECONDS = INTERVAL_FIFTEEN_SECONDS + 1;
  public static final int INTERVAL_MINUTE = INTERVAL_THIRTY_SECONDS + 1;
  public static final int INTERVAL_FIVE_MINUTES = INTERVAL_MINUTE + 1;
  public static final int INTERVAL_TEN_MINUTES = INTERVAL_FIVE_MINUTES + 1;
  public static final int INTERVAL_FIFTEEN_MINUTES = INTERVAL_TEN_MINUTES + 1;
  public static final int INTERVAL_TWENTY_MINUTES = INTERVAL_FIFTEEN_MINUTES + 1;
  public static final int INTERVAL_THIRTY_MINUTES = INTERVAL_TWENTY_MINUTES + 1;
  public static final int INTERVAL_HOUR = INTERVAL_THIRTY_MINUTES + 1;
  public static final int INTERVAL_TWO_HOURS = INTERVAL_HOUR + 1;
  public static final int INTERVAL_THREE_HOURS = INTERVAL_TWO_HOURS + 1;
  public static final int INTERVAL_FOUR_HOURS = INTERVAL_THREE_HOURS + 1;
  public static final int INTERVAL_SIX_HOURS = INTERVAL_FOUR_HOURS + 1;
  public static final int INTERVAL_TWELVE_HOURS = INTERVAL_SIX_HOURS + 1;
  public static final int INTERVAL_DAY = INTERVAL_TWELVE_HOURS + 1;
  public static final int INTERVAL_WEEK = INTERVAL_DAY + 1;
  public static final int INTERVAL_MONTH = INTERVAL_WEEK + 1;
  public static final int INTERVAL_QUARTER = INTERVAL_MONTH + 1;
  public static final int INTERVAL_YEAR = INTERVAL_QUARTER + 1;

  /**
   * Every duration below is a multiple of this one-second base, so each is an exact count of
   * milliseconds.
   */
  public static final long MILLIS_SECOND = 1000;
  public static final long MILLIS_FIVE_SECONDS = MILLIS_SECOND * 5;
  public static final long MILLIS_TEN_SECONDS = MILLIS_SECOND * 10;
  public static final long MILLIS_FIFTEEN_SECONDS = MILLIS_SECOND * 15;
  public static final long MILLIS_THIRTY_SECONDS = MILLIS_SECOND * 30;

  public static final long MILLIS_MINUTE = MILLIS_SECOND * 60;
  public static final long MILLIS_FIVE_MINUTES = MILLIS_MINUTE * 5;
  public static final long MILLIS_TEN_MINUTES = MILLIS_MINUTE * 10;
  public static final long MILLIS_FIFTEEN_MINUTES = MILLIS_MINUTE * 15;
  public static final long MILLIS_TWENTY_MINUTES = MILLIS_MINUTE * 20;
  public static final long MILLIS_THIRTY_MINUTES = MILLIS_MINUTE * 30;

  public static final long MILLIS_HOUR = MILLIS_MINUTE * 60;
  public static final long MILLIS_TWO_HOURS = MILLIS_HOUR * 2;
  public static final long MILLIS_THREE_HOURS = MILLIS_HOUR * 3;
  public static final long MILLIS_FOUR_HOURS = MILLIS_HOUR * 4;
  public static final long MILLIS_SIX_HOURS = MILLIS_HOUR * 6;
  public static final long MILLIS_TWELVE_HOURS = MILLIS_HOUR * 12;

  public static final long MILLIS_DAY = MILLIS_HOUR * 24;
  public static final long MILLIS_WEEK = MILLIS_DAY * 7;
  /**
   * Months are a fixed 30 days (2,592,000,000 ms), so a quarter is 90 days and a year of twelve
   * such months is 360 days (31,104,000,000 ms), not a calendar year.
   */
  public static final long MILLIS_MONTH = MILLIS_DAY * 30;
  public static final long MILLIS_QUARTER = MILLIS_MONTH * 3;
  public static final long MILLIS_YEAR = MILLIS_MONTH * 12;
  public static final long MILLIS_DECADE = MILLIS_YEAR * 10;
  /**
   * A hundred 360-day years is 3,110,400,000,000 ms, which needs the long type.
   */
  public static final long MILLIS_CENTURY = MILLIS_YEAR * 100;

  public static final String NS_ALGO = "alg";

  /**
   * Each status is a distinct power of two, so several can be combined with bitwise OR: FAULT with
   * STALE is 2 | 16 = 18, and a single flag is tested with bitwise AND.
   */
  public static final int STATUS_DISABLED = 1;
  public static final int STATUS_FAULT = 2;
  public static final int STATUS_DOWN = 4;
  public static final int STATUS_ALARM = 8;
  public static final int STATUS_STALE = 16;
  public static final int STATUS_OVERRIDDEN = 32;
  public static final int STATUS_NULL = 64;
  public static final int STATUS_UNACKED_ALARM = 128;

  /**
   * Value kinds are plain sequential codes, not bit flags: VALUE_ENUM | VALUE_NUMERIC equals
   * VALUE_STRING, so they cannot be combined the way status flags are.
   */
  public static final int VALUE_BOOLEAN = 0;
  public static final int VALUE_ENUM = 1;
  public static final int VALUE_NUMERIC = 2;
  public static final int VALUE_STRING = 3;
}
