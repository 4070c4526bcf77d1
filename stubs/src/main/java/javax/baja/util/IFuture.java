// Stand-in for the host framework's javax.baja.util.IFuture: only the members this project calls.
package javax.baja.util;

public interface IFuture
{
}
