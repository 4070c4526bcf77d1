/*
 * Tests the node and data vector field editors and the data and alert folder managers. add answers
 * the editor's modal dialog by swapping in a BDialog.answer hook. strings and rowsAndColumns turn
 * the results into text, so whole lists can be compared at once.
 */
package com.norderio.analytics.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Property;
import javax.baja.ui.BDialog;
import javax.baja.ui.text.BTextEditor;
import javax.baja.util.BFolder;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.folder.BFolderManager;

import com.norderio.analytics.alert.BAlertFolder;
import com.norderio.analytics.alert.BAnalyticAlert;
import com.norderio.analytics.data.BAnalyticDataDefinition;
import com.norderio.analytics.data.BAnalyticDataFolder;

import example.TestStation;
import org.junit.jupiter.api.Test;

/** Node and data vector editors; the data and alert folder managers. */
class EditorsTest
{
  static List<String> strings(BComponent c)
  {
    List<String> out = new ArrayList<>();
    // Collects each property value's text in slot order, such as b and d for the vector built
    // below.
    for (SlotCursor<Property> cur = c.getProperties(); cur.next(); ) out.add(cur.get().toString(null));
    return out;
  }

  /** Presses the editor's add button; the dialog's selection editor is given the text and answered with the button. */
  static void add(BWbFieldEditor fe, String text, int button)
  {
    // The hook fills the dialog's content text editor and returns the button, 1 taken as OK and 2
    // as cancel; the finally puts back a hook answering 2 even if the action throws.
    BDialog.answer = content -> { ((BTextEditor)content.get("content")).setText(text); return button; };
    try { fe.invoke(fe.getAction("add"), null, null); }
    finally { BDialog.answer = content -> 2; }
  }

  @Test
  void vectorEditorsLoadAddRemoveAndSaveTheirLists() throws Exception
  {
    for (BWbFieldEditor fe : new BWbFieldEditor[] { new BNodeVectorFe(), new BDataVectorFe() })
    {
      TestStation.add("vectorFe", fe);
      BComponent vector = new BComponent();
      vector.add("x", BString.make("b"));
      vector.add("y", BString.make("d"));
      // Starts from b, d; adding c, cancelling a, reselecting b and removing the selection leaves
      // c, d.
      fe.loadValue(vector, null);
      add(fe, "c", 1);
      add(fe, "a", 2);          // cancelled
      add(fe, "b", 1);          // already listed: only selected
      fe.invoke(fe.getAction("remove"), null, null);
      // saveValue hands back the loaded vector itself, rewritten in place.
      assertSame(vector, fe.saveValue(null));
      assertEquals(List.of("c", "d"), strings(vector), fe.getType().toString());
    }
    // a node editor ignores an empty selection
    BNodeVectorFe nodes = TestStation.add("nodeFe", new BNodeVectorFe());
    BComponent vector = new BComponent();
    nodes.loadValue(vector, null);
    // A blank entry is dropped, so the empty vector stays empty.
    add(nodes, " ", 1);
    nodes.saveValue(null);
    assertEquals(List.of(), strings(vector));
  }

  static String rowsAndColumns(BFolderManager mgr, BComponent folder)
  {
    // The model is read right after loadValue, from the same manager.
    mgr.loadValue(folder);
    MgrModel m = mgr.getModel();
    // Rows come as space-joined names, then columns as name/flags, such as Name/3 id/1.
    return java.util.Arrays.stream(m.getRows()).map(BComponent::getName).collect(Collectors.joining(" ")) + " | "
      + java.util.Arrays.stream(m.getColumns()).map(c -> c.name + "/" + c.flags).collect(Collectors.joining(" "));
  }

  @Test
  void managersListTheirFoldersDefinitionsAndAlertsWithTheirColumns()
  {
    BAnalyticDataFolder data = TestStation.add("dataFolder", new BAnalyticDataFolder());
    data.add("sub", new BAnalyticDataFolder());
    data.add("energy", new BAnalyticDataDefinition());
    data.add("plain", new BFolder());
    // The plain BFolder is not a row; only the subfolder and the definition are.
    assertEquals("sub energy | Name/3 id/1 aggregation/1 rollup/1 facets/1 faultCause/0", rowsAndColumns(new BAnalyticDataManager(), data));

    BAlertFolder alerts = TestStation.add("alertFolder", new BAlertFolder());
    alerts.add("hot", new BAnalyticAlert());
    alerts.add("more", new BAlertFolder());
    alerts.add("def", new BComponent());
    // The plain component def is left out; every column is checked with its flags, one header
    // taken from Ui.lex.
    assertEquals("hot more | Name/0 " + Ui.lex("views") + "/0 enabled/1 data/1 roots/3 exclusions/3 nodeFilter/3 nodeCount/0 alertCount/0"
      + " alertMode/1 cost/1 poller/1 ignoreStatus/3 dataFilter/3 timeRange/3 interval/3 aggregation/3 rollup/3 relatedData/3"
      + " description/3 alarm/1 alarmClass/3 alarmData/3 alarmMessage/3 sourceName/3 faultCause/0", rowsAndColumns(new BAnalyticAlertManager(), alerts));
  }
}
