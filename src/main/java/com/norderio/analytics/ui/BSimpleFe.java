package com.norderio.analytics.ui;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.text.BTextEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * Edits a simple value (a string, ord, facets...) as its text: saving decodes the text into a value
 * of the loaded value's type.
 */
public abstract class BSimpleFe
  extends BWbFieldEditor
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSimpleFe.class);

  public BSimpleFe()
  {
    setContent(text);
    // Forwards text edits so the editor reports itself modified.
    linkTo("lk?", text, BTextEditor.textModified, setModified);
  }

  @Override
  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    text.setText(value instanceof BSimple ? ((BSimple)value).encodeToString() : String.valueOf(value));
  }

  @Override
  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    String s = text.getText().trim();
    return value instanceof BSimple ? ((BSimple)value).decodeFromString(s) : BString.make(s);
  }

  @Override
  protected void doSetReadonly(boolean readonly)
  {
    text.setEditable(!readonly);
  }

  private final BTextEditor text = new BTextEditor();
}
