// Stand-in for the host framework's javax.baja.ui.list.BList: only the members this project calls.
package javax.baja.ui.list;

import java.util.ArrayList;
import java.util.List;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/** A list of items with one selected item (or none); a change of selection fires selectionModified. */
public class BList extends BWidget
{
  public static final Topic selectionModified = newTopic(0, null);

  public void addItem(Object item) { items.add(item); }

  public void removeItem(Object item)
  {
    int i = items.indexOf(item);
    if (i < 0) return;
    items.remove(i);
    if (selection.index == i) selection.select(-1);
    else if (selection.index > i) selection.index--;
  }

  public void removeAllItems() { items.clear(); selection.select(-1); }

  public Object getSelectedItem() { return selection.index < 0 ? null : items.get(selection.index); }
  public void setSelectedItem(Object item) { selection.select(items.indexOf(item)); }
  public void setSelectedIndex(int index) { selection.select(index < items.size() ? index : -1); }
  public ListSelection getSelection() { return selection; }

  final List<Object> items = new ArrayList<>();
  private final ListSelection selection = new ListSelection(this);

  public static final Type TYPE = Sys.loadType(BList.class);
  public Type getType() { return TYPE; }
}
