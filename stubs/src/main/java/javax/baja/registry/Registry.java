// Stand-in for the host framework's javax.baja.registry.Registry: only the members this project calls.
package javax.baja.registry;

import javax.baja.agent.AgentList;

public interface Registry
{
  Registry INSTANCE = new ModuleRegistry();

  /** The agents (types marked @NiagaraType(agent = @AgentOn(types = ...))) on the type or its supertypes. */
  AgentList getAgents(TypeInfo type);
}
