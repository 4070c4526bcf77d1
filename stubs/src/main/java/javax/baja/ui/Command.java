// Stand-in for the host framework's javax.baja.ui.Command: only the members this project calls.
package javax.baja.ui;

import javax.baja.workbench.BWbShell;

/** A user command of a widget, labelled from the module lexicon key {@code id}; doInvoke does the work. */
public class Command
{
  public Command(BWidget owner, String module, String id)
  {
    this.owner = owner;
    this.module = module;
    this.id = id;
  }

  public CommandArtifact doInvoke() throws Exception { return null; }

  public BWbShell getWbShell() { return owner.getWbShell(); }

  final BWidget owner;
  final String module, id;
}
