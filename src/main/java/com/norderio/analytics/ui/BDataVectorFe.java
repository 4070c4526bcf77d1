/*
 * Edits a component whose properties stand for a sorted list of data selection strings, shown in a
 * list with add and remove buttons. The items field is the working copy. doLoadValue fills it from
 * the component's properties, doAdd and doRemove change it, and doSaveValue writes it back as one
 * BString property per entry. The button and list events reach doAdd, doRemove and doSelection
 * only through the framework actions linked in the constructor. Each change calls setModified so
 * the enclosing editor knows there is something to save.
 */
package com.norderio.analytics.ui;

import java.util.ArrayList;
import java.util.Collections;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BDataVectorFe extends BWbFieldEditor {

  /////////////////////////////////////////////////////////////////
  // Actions
  /////////////////////////////////////////////////////////////////

////////////////////////////////////////////////////////////////
// Add
////////////////////////////////////////////////////////////////

/** Slot for the {@code add} action. */
@SuppressWarnings("unused")
public static final Action add = newAction(0, null);

/**
* Invoke the {@code add} action.
* @see #add
*/
public void add() { invoke(add, null, null); }

////////////////////////////////////////////////////////////////
// Remove
////////////////////////////////////////////////////////////////

/** Slot for the {@code remove} action. */
@SuppressWarnings("unused")
public static final Action remove = newAction(0, null);

/**
* Invoke the {@code remove} action.
* @see #remove
*/
public void remove() { invoke(remove, null, null); }

////////////////////////////////////////////////////////////////
// Selection
////////////////////////////////////////////////////////////////

/** Slot for the {@code selection} action. */
@SuppressWarnings("unused")
public static final Action selection = newAction(0, null);

/**
* Invoke the {@code selection} action.
* @see #selection
*/
public void selection() { invoke(selection, null, null); }

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BDataVectorFe.class);
  
  /////////////////////////////////////////////////////////////////
  // Constructor
  /////////////////////////////////////////////////////////////////
  
  public BDataVectorFe() {
    // A single-column grid of tool buttons sits on the left and the scrollable list fills the
    // centre; the constrained pane keeps the editor at least 400 by 60.
    BEdgePane edge = new BEdgePane();
    BGridPane buttons = new BGridPane(1);
    addButton    = Ui.toolButton(new BButton(Ui.add));
    removeButton = Ui.toolButton(new BButton(Ui.remove));
    buttons.add(null, addButton);
    buttons.add(null, removeButton);
    edge.setLeft(buttons);
    list = new BList();
    edge.setCenter(new BScrollPane(list));
  
    BConstrainedPane content = new BConstrainedPane(edge);
    content.setMinWidth(400);
    content.setMinHeight(60);
    setContent(content);
    
    // These links route button presses and list selection changes through the add, remove and
    // selection actions, which dispatch to the matching do methods.
    linkTo(addButton, BAbstractButton.actionPerformed, add);
    linkTo(removeButton, BAbstractButton.actionPerformed, remove);
    linkTo(list, BList.selectionModified, selection);
  }
  
  /** Add a data selection */
  public void doAdd(Context cx) throws Exception {
    // Each add uses a fresh selection editor loaded with BString.DEFAULT, so the dialog does not
    // start from the list's current selection.
    BDataSelectionFe ed = new BDataSelectionFe();
    
    ed.loadValue(BString.DEFAULT, cx);
    
    // 3: ok and cancel buttons, 1: ok pressed
    int result = BDialog.open(this, 
        Ui.lex("selectData"), ed, 3);
    if (result != 1) {
      return;
    }
    
    // An empty saved value is dropped, so no blank entry is ever added.
    String res = ed.saveValue(cx).toString(null);
    if (res.isEmpty()) {
      return;
    }
    // A duplicate is not added again, but the list is still rebuilt and the existing entry is
    // selected.
    if (!items.contains(res)) {
      items.add(res);
    }
    // Sorting and then rebuilding the whole list keeps the display in the same order as items. For
    // example, adding "a" to ["b","c"] gives ["a","b","c"] with "a" selected.
    Collections.sort(items);

    list.removeAllItems();
    items.forEach(p -> list.addItem(p));
    list.setSelectedItem(res);
    setModified();
  }
  
  public void doRemove(Context cx) {
    // The selected list entry is the key removed from both items and the list. Clearing the
    // selection afterwards leaves nothing selected.
    String s = (String) list.getSelectedItem();
    items.remove(s);
    list.removeItem(s);
    list.getSelection().deselectAll();
    setModified();
  }
  
  public void doSelection(Context cx) {
    // The remove button is enabled only while the list has a selection.
    removeButton.setEnabled(list.getSelectedItem() != null);
  }
  
  /////////////////////////////////////////////////////////////////
  // Internal Methods
  /////////////////////////////////////////////////////////////////
  
  protected void doLoadValue(BObject value, Context cx) {
    BComponent vector = (BComponent)value;
    // Slots are loaded before the property cursor is read, so every stored entry is seen.
    vector.loadSlots();
    items.clear();
    list.removeAllItems();
    
    // add in the component slots
    SlotCursor<Property> cur = vector.getProperties();
    while (cur.next()) {
      items.add(cur.get().toString(null));
    }
    // The entries are sorted in the same order doAdd uses.
    Collections.sort(items);
    items.forEach(p -> list.addItem(p));  
    // Nothing is selected right after loading, so remove starts disabled.
    removeButton.setEnabled(false);
  }
  
  protected BObject doSaveValue(BObject value, Context cx) {
    BComponent ret = (BComponent)value;
    // All existing slots are removed and the entries re-added in sorted order, so the saved
    // component matches items exactly.
    ret.removeAll();
    items.forEach(s -> ret.add(null, BString.make(s)));
    return ret;
  }

  protected void doSetReadonly(boolean readonly) {
    // Leaving read-only mode enables remove even when nothing is selected, until the next
    // selection change resets it.
    addButton.setEnabled(!readonly);
    list.setEnabled(!readonly);
    removeButton.setEnabled(!readonly);
  }
  
  private ArrayList<String> items = new ArrayList<>();
  
  /////////////////////////////////////////////////////////////////
  // Members
  /////////////////////////////////////////////////////////////////
  
  private BList  list;
  private BButton addButton;
  private BButton removeButton;
}
