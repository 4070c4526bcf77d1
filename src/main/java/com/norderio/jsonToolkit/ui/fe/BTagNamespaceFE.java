/*
 * Edits a string namespace through a drop-down that lists the tag dictionaries reachable from the
 * component in the active Workbench view. Loading fills the list with an all-namespaces entry
 * followed by each dictionary and selects the entry that matches the current string. Saving turns
 * the all entry into the default string, a dictionary into its namespace, and an empty selection
 * into the value passed in. The dictionary service is looked up once, then cached and leased.
 */
package com.norderio.jsonToolkit.ui.fe;

import com.norderio.jsonToolkit.util.JsonStringUtil;

import java.util.Collection;

import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.TagDictionary;
import javax.baja.tag.TagDictionaryService;
import javax.baja.ui.BDropDown;
import javax.baja.ui.BListDropDown;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType
public class BTagNamespaceFE extends BWbFieldEditor {
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BTagNamespaceFE.class);

  private TagDictionaryService tagDictionaryService;


  // Constructor and Initialization   
  public BTagNamespaceFE() { 
    setContent(namespacePicker);
    // A picker edit marks this editor modified, and a picker action fires this editor's action.
    this.linkTo("lk?", namespacePicker, BDropDown.valueModified, setModified);
    this.linkTo("lk?", namespacePicker, BDropDown.actionPerformed, actionPerformed);
  }
  

  @Override
  protected void doSetReadonly(boolean readonly) {
    namespacePicker.setDropDownEnabled(!readonly);
  }

  @Override 
  protected void doLoadValue(BObject existingValue, Context cx) {
    // When no service resolves, the list and its selection are left as they were.
    TagDictionaryService tagDictionaryService = getTagDictionaryService();
    if (tagDictionaryService != null) {
      Collection<TagDictionary> dicts = tagDictionaryService.getTagDictionaries();
      BString val = (BString) existingValue;
      int selectedIndex = -1;
      namespacePicker.getList().removeAllItems();
      // Namespace of 'empty string' is an all-namespaces search
      namespacePicker.getList().addItem(ALL);
      // Counting starts at 1 because slot 0 holds the all entry, so a match on the second
      // dictionary selects index 2.
      int index = 1;
      for (TagDictionary dict: dicts) {
        namespacePicker.getList().addItem(dict);
        if (val != null && dict.getNamespace().equals(val.getString())) {
          selectedIndex = index;
        }
        index++;
      }
      // The selection stays at -1 when the value is null or matches no dictionary; an empty string
      // selects the all entry instead.
      if (val != null && val.getString().isEmpty()) {
        selectedIndex = 0;
      }
      namespacePicker.setSelectedIndex(selectedIndex);
    }
  }

  @Override 
  protected BObject doSaveValue(BObject v, Context cx) {
    Object selected = namespacePicker.getSelectedItem();
    // Nothing is selected when the loaded namespace matches no dictionary; it is kept as it was.
    if (selected == null) {
      return v;
    }
    if (selected.equals(ALL)) {
      return BString.DEFAULT;
    }
    return BString.make(((TagDictionary)selected).getNamespace());
  }
  
  public TagDictionaryService getTagDictionaryService() {
    if (tagDictionaryService != null) return tagDictionaryService;
    try {
      OrdTarget activeOrdTarget = getWbShell().getActiveOrdTarget();
      BComponent baseComp = activeOrdTarget.getComponent();
      
      // The service is leased for the longest time an int allows.
      tagDictionaryService = baseComp.getTagDictionaryService();
      ((BComponent) tagDictionaryService).lease(Integer.MAX_VALUE);
      return tagDictionaryService;
    } catch (UnresolvedException ex) {
      return null;
    }
  }

  /**
   * Instance field initializers run before the constructor body, so the picker already exists when
   * setContent and linkTo use it.
   */
  private final BListDropDown namespacePicker = new BListDropDown();
  private static final String ALL = JsonStringUtil.lexicon.get("all");
}
