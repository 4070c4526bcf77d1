// Stand-in for the host framework's javax.baja.workbench.mgr.MgrController: only the members this project calls.
package javax.baja.workbench.mgr;

/** Handles the user's input on a manager's table. */
public class MgrController
{
}
