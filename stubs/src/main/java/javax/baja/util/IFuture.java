// Stand-in for the host framework's javax.baja.util.IFuture: only the members this project calls.
package javax.baja.util;

public interface IFuture
{
  boolean isComplete();
  /** Wait up to timeout ms (0 = forever) and return the result, or null if not complete. */
  Object waitForCompletion(long timeout) throws InterruptedException;
}
