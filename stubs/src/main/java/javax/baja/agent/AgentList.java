// Stand-in for the host framework's javax.baja.agent.AgentList: only the members this project calls.
package javax.baja.agent;

import java.util.ArrayList;
import java.util.List;

public interface AgentList
{
  AgentInfo[] list();
  int size();
  /** Move the agents the filter includes to the front (keeping their order). */
  void toTop(AgentFilter filter);

  final class Default implements AgentList
  {
    private final List<AgentInfo> list;
    public Default(List<AgentInfo> list) { this.list = new ArrayList<>(list); }
    public synchronized AgentInfo[] list() { return list.toArray(new AgentInfo[0]); }
    public synchronized int size() { return list.size(); }
    public synchronized void toTop(AgentFilter f)
    {
      List<AgentInfo> top = new ArrayList<>(), rest = new ArrayList<>();
      for (AgentInfo a : list) (f.include(a) ? top : rest).add(a);
      list.clear(); list.addAll(top); list.addAll(rest);
    }
  }
}
