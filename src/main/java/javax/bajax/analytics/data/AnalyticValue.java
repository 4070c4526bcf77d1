/*
 * Contract for a holder of a value, a status and a timestamp, with typed conversions, copies and
 * comparisons. The static make factories and isValid delegate to Values, so the concrete holder
 * types and the meaning of a status come from that class. Setters and copy methods return an
 * AnalyticValue, which lets calls be chained.
 */
package javax.bajax.analytics.data;

import com.norderio.analytics.data.Values;

import javax.baja.sys.Context;
import javax.bajax.analytics.AnalyticConstants;

/**
 * Interface defining a data holder for value, status and timestamp.
 *
 */
public interface AnalyticValue
  extends AnalyticConstants
{

  AnalyticValue andStatus(AnalyticValue other);

  AnalyticValue copy(AnalyticValue other);

  AnalyticValue copyStatus(AnalyticValue other);

  AnalyticValue copyTimestamp(AnalyticValue other);

  int getStatus();

  long getTimestamp();

  int getValueType();

  Object getValue();

  default boolean isValid() {
    // Validity depends only on the status, not on the value or the timestamp.
    return Values.isValid(getStatus());
  }

  static AnalyticValue make(final Object value)
  {
    return Values.make(value);
  }

  static AnalyticBoolean makeBoolean()
  {
    return Values.makeBoolean();
  }

  static AnalyticEnum makeEnum()
  {
    return Values.makeEnum();
  }

  static AnalyticNumeric makeNumeric()
  {
    return Values.makeNumeric();
  }

  static AnalyticValue makeString()
  {
    return Values.makeString();
  }

  AnalyticValue newCopy();

  AnalyticValue orStatus(AnalyticValue other);

  AnalyticValue setStatus(int status);

  AnalyticValue setTimestamp(long timestamp);

  AnalyticValue setValue(Object val);

  boolean statusValueEquals(AnalyticValue other);

  boolean toBoolean();

  int toEnum();

  double toNumeric();

  String toString();

  String toString(Context cx);

  boolean valueEquals(AnalyticValue other);

}
