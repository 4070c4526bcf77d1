// Stand-in for the host framework's javax.baja.agent.AgentFilter: only the members this project calls.
package javax.baja.agent;

import javax.baja.sys.Type;

public abstract class AgentFilter
{
  public abstract boolean include(AgentInfo info);

  /** Agents whose own type is the given type (or a subtype of it). */
  public static AgentFilter is(Type t)
  {
    return new AgentFilter() { public boolean include(AgentInfo a) { return a.getAgentType().getType().is(t); } };
  }
}
