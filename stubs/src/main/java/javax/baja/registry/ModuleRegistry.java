// Stand-in for the host framework's registry: agents found from @AgentOn on the types listed in the module files.
package javax.baja.registry;

import java.util.ArrayList;
import java.util.List;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

final class ModuleRegistry implements Registry
{
  private static final class Agent implements AgentInfo
  {
    final Class<?> cls; final String on;
    Agent(Class<?> cls, String on) { this.cls = cls; this.on = on; }
    public TypeInfo getAgentType() { return Sys.loadType(cls).getTypeInfo(); }
    public BObject getInstance() { return Sys.loadType(cls).getInstance(); }
    public String toString() { return getAgentType() + " on " + on; }
  }

  private volatile List<Agent> agents;

  private List<Agent> agents()
  {
    if (agents == null)
    {
      List<Agent> l = new ArrayList<>();
      // This stub finds agents once, by reading the agent annotations of the listed classes
      // through reflection, and keeps that list; the framework's registry reads agent declarations
      // from the installed modules' registry data instead.
      for (Class<?> c : Sys.listedClasses())
      {
        NiagaraType nt = c.getAnnotation(NiagaraType.class);
        if (nt != null) for (AgentOn a : nt.agent()) for (String t : a.types()) l.add(new Agent(c, t));
      }
      agents = l;
    }
    return agents;
  }

  public AgentList getAgents(TypeInfo info)
  {
    Type type = info.getType();
    List<AgentInfo> exact = new ArrayList<>(), inherited = new ArrayList<>();
    for (Agent a : agents())
    {
      Type on;
      try { on = Sys.getType(a.on); } catch (RuntimeException e) { continue; }
      if (on == type) exact.add(a);
      else if (type.is(on)) inherited.add(a);
    }
    exact.addAll(inherited);
    return new AgentList.Default(exact);
  }
}
