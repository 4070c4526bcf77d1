// Stand-in for the host framework's javax.baja.ui.ToggleCommand: only the members this project calls.
package javax.baja.ui;

/** A command with an on/off state. */
public class ToggleCommand extends Command
{
  public ToggleCommand(BWidget owner, String module, String id) { super(owner, module, id); }

  public boolean isSelected() { return selected; }
  public void setSelected(boolean selected) { this.selected = selected; }

  private boolean selected;
}
