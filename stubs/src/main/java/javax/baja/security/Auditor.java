// Stand-in for the host framework's javax.baja.security.Auditor: only the members this project calls.
package javax.baja.security;

public interface Auditor
{
  void audit(AuditEvent event);
}
