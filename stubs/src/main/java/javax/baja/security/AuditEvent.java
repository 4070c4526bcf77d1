// Stand-in for the host framework's javax.baja.security.AuditEvent: only the members this project calls.
package javax.baja.security;

import java.util.Objects;

/** One audited change: what happened, to which target and slot, old and new value, by whom. */
public class AuditEvent
{
  public AuditEvent(String operation, String target, String slotName, String oldValue, String value, String userName)
  {
    this.operation = operation;
    this.target = target;
    this.slotName = slotName;
    this.oldValue = oldValue;
    this.value = value;
    this.userName = userName;
  }

  @Override
  public String toString()
  {
    return operation + " " + target + (slotName == null ? "" : "." + slotName) + ": "
      + Objects.toString(oldValue, "") + " -> " + Objects.toString(value, "") + " by " + userName;
  }

  private final String operation, target, slotName, oldValue, value, userName;
}
