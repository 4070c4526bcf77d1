// Stand-in for the host framework's javax.baja.ui.list.ListSelection: only the members this project calls.
package javax.baja.ui.list;

/** The selected row of a list (-1: none). */
public class ListSelection
{
  ListSelection(BList list) { this.list = list; }

  public void deselectAll() { select(-1); }

  void select(int i)
  {
    if (i < 0) i = -1;
    if (i == index) return;
    index = i;
    list.fire(BList.selectionModified, null, null);
  }

  private final BList list;
  int index = -1;
}
