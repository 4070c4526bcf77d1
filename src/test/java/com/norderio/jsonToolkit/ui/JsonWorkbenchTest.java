package com.norderio.jsonToolkit.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BWidget;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.Segment;
import javax.baja.workbench.BWbShell;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.ui.fe.BTagNamespaceFE;
import com.tridium.workbench.propsheet.BPropertyEntry;

import example.TestStation;
import org.junit.jupiter.api.Test;

/** The JSON output widget of a schema's property sheet; the tag namespace editor. */
public class JsonWorkbenchTest
{
  /** A schema whose forced generation skips the licence check and the queries: it only counts a generation. */
  public static class BCountingSchema extends BJsonSchema
  {
    public void doForceGenerateJson(javax.baja.sys.Context cx) { getMetrics().setSchemaGenerations(getMetrics().getSchemaGenerations() + 1); }
    public static final Type TYPE = Sys.loadType(BCountingSchema.class);
    public Type getType() { return TYPE; }
  }

  @Test
  void outputWidgetShowsTheOutputPrettyAndRawAndItsButtonsActOnTheSchema() throws Exception
  {
    BJsonSchema schema = TestStation.add("wbSchema", new BCountingSchema());
    BPropertyEntry entry = TestStation.add("wbEntry", new BPropertyEntry(schema));
    BJsonOutputWidget w = new BJsonOutputWidget();
    entry.add("output", w);
    w.loadValue(BString.make("{\"a\":[1,true]}"), null);
    BTextEditor text = (BTextEditor)((BComponent)((BComponent)w.get("content")).get("textPane")).get("content");
    assertEquals("{\n  \"a\": [\n    1,\n    true\n  ]\n}", text.getText());
    w.new ViewToggle().setSelected(false);
    assertEquals("{\"a\":[1,true]}", text.getText());

    schema.setOutput("{\"a\":1}");
    w.new Clear().doInvoke();                           // an async action of the schema
    TestStation.await(3000, () -> schema.getOutput().isEmpty());
    assertEquals("", schema.getOutput());
    // Generate has the schema generate now (here without the licence check) and waits until it has
    w.new GenerateJson().doInvoke();
    assertEquals(1, schema.getMetrics().getSchemaGenerations());
  }

  @Test
  void prettyParserGivesTheKeyColourToKeysOnly()
  {
    assertEquals("\"a\"\"b\"\"c\"\"d\" {[{}]}",
      colouredKeysAndBrackets("{\n  \"a\": \"v w\",\n  \"b\": [\n    \"x\",\n    {\n      \"c\": \"y\"\n    }\n  ],\n  \"d\": 1\n}"));
    // a colon inside a key and an escaped quote inside a value are text
    assertEquals("\"sat\"\"n:name\"\"hs:temp\"\"site\"\"n\" {{}}", colouredKeysAndBrackets(
      JsonWbStringUtil.indent("{\"sat\":{\"n:name\":\"SAT\",\"hs:temp\":\"marker\"},\"site\":\"HQ\",\"n\":5}")));
    assertEquals("\"pipe\"\"site\"\"n\" {}",
      colouredKeysAndBrackets(JsonWbStringUtil.indent("{\"pipe\":\"5\\\" main\",\"site\":\"HQ\",\"n\":5}")));
  }

  /** The key-coloured text, a space, then the bracket-coloured text of the pretty parser's segments. */
  private static String colouredKeysAndBrackets(String pretty)
  {
    var p = new FormattedJsonParser() { { text = pretty; current = pretty.charAt(0); } boolean more() { return current >= 0; } };
    StringBuilder keys = new StringBuilder(), brackets = new StringBuilder();
    while (p.more())
    {
      Segment s = p.nextSegment();
      if (s.type == FormattedJsonParser.KEYWORD) keys.append(pretty, s.offset, s.offset + s.length);
      if (s.type == FormattedJsonParser.BRACKET) brackets.append(pretty, s.offset, s.offset + s.length);
    }
    return keys + " " + brackets;
  }

  /** A workbench window whose active view is the station's Drivers folder. */
  public static class BShell extends BWidget implements BWbShell
  {
    public OrdTarget getActiveOrdTarget() { return BOrd.make("station:|slot:/Drivers").resolve(null); }
    public void hyperlink(HyperlinkInfo info) {}
    public static final Type TYPE = Sys.loadType(BShell.class);
    public Type getType() { return TYPE; }
  }

  @Test
  void tagNamespaceEditorListsTheStationsNamespaces() throws Exception
  {
    BTagNamespaceFE fe = new BTagNamespaceFE();
    TestStation.add("wbShell", new BShell()).add("fe", fe);
    fe.loadValue(BString.make("hs"), null);
    assertEquals(BString.make("hs"), fe.saveValue(null));
    BListDropDown picker = (BListDropDown)fe.get("content");
    List<String> listed = new ArrayList<>();
    for (int i = 1; ; i++)                              // after the "all namespaces" entry
    {
      picker.setSelectedIndex(i);
      if (picker.getSelectedItem() == null) break;
      listed.add(fe.saveValue(null).toString(null));
    }
    assertTrue(listed.containsAll(List.of("n", "hs")), listed.toString());
    fe.loadValue(BString.make("gone"), null);           // no such dictionary: nothing selected
    assertEquals(BString.make("gone"), fe.saveValue(null));
    fe.loadValue(BString.DEFAULT, null);                // all namespaces
    assertEquals(BString.DEFAULT, fe.saveValue(null));
  }
}
