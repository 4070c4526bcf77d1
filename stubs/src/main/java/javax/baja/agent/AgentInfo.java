// Stand-in for the host framework's javax.baja.agent.AgentInfo: only the members this project calls.
package javax.baja.agent;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;

public interface AgentInfo
{
  TypeInfo getAgentType();
  BObject getInstance();
}
