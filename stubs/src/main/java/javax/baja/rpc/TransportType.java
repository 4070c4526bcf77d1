// Stand-in for the host framework's javax.baja.rpc.TransportType: only the members this project calls.
package javax.baja.rpc;

public enum TransportType
{
  box, web
}
