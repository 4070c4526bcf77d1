// Stand-in for the host framework's javax.baja.ui.BListDropDown: only the members this project calls.
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.list.BList;

/** A drop down whose chooser is a list; choosing an item fires valueModified. */
public class BListDropDown extends BDropDown
{
  public BListDropDown()
  {
    add("list", list);
    linkTo(list, BList.selectionModified, valueModified);
  }

  public BList getList() { return list; }
  public Object getSelectedItem() { return list.getSelectedItem(); }
  public void setSelectedIndex(int index) { list.setSelectedIndex(index); }
  public void setDropDownEnabled(boolean enabled) { list.setEnabled(enabled); }

  private final BList list = new BList();

  public static final Type TYPE = Sys.loadType(BListDropDown.class);
  public Type getType() { return TYPE; }
}
