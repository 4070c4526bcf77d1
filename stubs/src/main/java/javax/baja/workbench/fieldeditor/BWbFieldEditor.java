// Stand-in for the host framework's javax.baja.workbench.fieldeditor.BWbFieldEditor: only the members this project calls.
package javax.baja.workbench.fieldeditor;

import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/** Edits one value: loadValue shows it, saveValue gives the edited value back; the widgets are its "content". */
public abstract class BWbFieldEditor extends BWidget
{
  public static final Action setModified = newAction(0, null);
  public static final Topic actionPerformed = newTopic(0, null);

  public void doSetModified() { setModified(); }
  public void setModified() { modified = true; }

  public void setContent(BWidget content)
  {
    if (get("content") != null) remove("content");
    add("content", content);
  }

  public final void loadValue(BObject value, Context cx) throws Exception
  {
    this.value = value;
    doLoadValue(value, cx);
    modified = false;
  }

  public final BObject saveValue(Context cx) throws Exception
  {
    value = doSaveValue(value, cx);
    modified = false;
    return value;
  }

  protected abstract void doLoadValue(BObject value, Context cx) throws Exception;
  protected BObject doSaveValue(BObject value, Context cx) throws Exception { return value; }
  protected void doSetReadonly(boolean readonly) {}

  private BObject value;
  boolean modified;

  public static final Type TYPE = Sys.loadType(BWbFieldEditor.class);
  public Type getType() { return TYPE; }
}
