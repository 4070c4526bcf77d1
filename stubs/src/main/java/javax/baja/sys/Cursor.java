// Stand-in for the host framework's javax.baja.sys.Cursor: only the members this project calls.
package javax.baja.sys;

public interface Cursor<T> extends AutoCloseable
{
  boolean next();
  T get();
  default Context getContext() { return null; }
  default void close() {}
}
