// Stand-in for the host framework's javax.baja.history.BIChartableHistoryAgent: only the members this project calls.
package javax.baja.history;

import javax.baja.agent.BIAgent;

/** Marks a view as an agent on histories that can chart them. */
public interface BIChartableHistoryAgent extends BIAgent
{
}
