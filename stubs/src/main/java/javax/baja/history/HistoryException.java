// Stand-in for the host framework's javax.baja.history.HistoryException: only the members this project calls.
package javax.baja.history;

import javax.baja.sys.BajaRuntimeException;

public class HistoryException extends BajaRuntimeException
{
  public HistoryException(String msg) { super(msg); }
}
