/*
 * Builds schemas on the test station and checks the JSON they generate. It also covers the naming
 * rules, permission and licence handling, the file exporter, and the debug history and metrics.
 * json runs a schema's processing into a JSONStringer and returns the text, and the export-marker
 * tests reuse json, ord and num. Most tests add a schema with schemaWithRoot, configure its root
 * members and config, then parse both the output and the expected text into JSONObject before
 * comparing them.
 */
package com.norderio.jsonToolkit.outbound.schema;

import static org.junit.jupiter.api.Assertions.*;

import com.norderio.jsonToolkit.outbound.schema.array.BJsonSchemaBoundArray;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaNameCasing;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaNameSpacing;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaPropertyNameSource;
import com.norderio.jsonToolkit.outbound.schema.config.BMetadataField;
import com.norderio.jsonToolkit.outbound.schema.config.BSlotSelectionType;
import com.norderio.jsonToolkit.outbound.schema.object.BJsonSchemaBoundObject;
import com.norderio.jsonToolkit.outbound.schema.object.BJsonSchemaObject;
import com.norderio.jsonToolkit.outbound.schema.postprocess.BSchemaHistoryDebug;
import com.norderio.jsonToolkit.outbound.schema.program.BInlineJsonWriter;
import com.norderio.jsonToolkit.outbound.schema.program.BTypeOverride;
import com.norderio.jsonToolkit.outbound.schema.property.*;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaNameUtil;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;
import com.norderio.jsonToolkit.outbound.schema.support.exporter.BJsonExporter;
import org.json.JSONObject;
import com.tridium.json.JSONStringer;
import com.tridium.program.BProgram;
import example.TestStation;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ConcurrentModificationException;
import javax.baja.control.BNumericWritable;
import javax.baja.file.ExportOp;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.naming.BOrd;
import javax.baja.security.BPermissions;
import javax.baja.security.BPermissionsMap;
import javax.baja.security.PermissionException;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.*;
import javax.baja.tag.Id;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BFolder;
import javax.baja.util.CannotValidateException;
import org.junit.jupiter.api.Test;

/** Schema generation, service, exporter, debug history and metrics. */
public class JsonSchemaTest
{
  /** The JSON a generation writes: the schema's processing right after the licence check. */
  public static String json(BJsonSchema s)
  {
    JSONStringer j = new JSONStringer();
    s.process(j, false);
    return j.toString();
  }

  /**
   * Builds a station ord from the component's slot path, so the component should already be on the
   * station when this is called.
   */
  public static BOrd ord(BComponent c) { return BOrd.make("station:|" + c.getSlotPath()); }

  /**
   * An ok-status numeric, the form used to set fallback and to build change events.
   */
  public static BStatusNumeric num(double v) { return new BStatusNumeric(v, BStatus.ok); }

  /**
   * The root object goes into the schema's root slot before the schema is added to the station, so
   * the schema starts with its members in place.
   */
  static BJsonSchema schemaWithRoot(String name, BJsonSchemaObject root)
  {
    BJsonSchema s = new BJsonSchema();
    s.add("root", root);
    return TestStation.add(name, s);
  }

  @Test
  void schemaWritesEachMemberKindWithLiveValuesAndConfig() throws Exception
  {
    BFolder site = TestStation.add("jsSite", new BFolder());
    site.tags().set(Id.newId("hs:site"), BString.make("Site A"));
    BNumericWritable pt = new BNumericWritable();
    // The kW units facet is read back by the facet member and upper-cased by the override to KW.
    pt.setFacets(BFacets.make("units", "kW"));
    site.add("pt", pt);
    pt.tags().set(Id.newId("hs:zone"), BString.make("Z1"));
    pt.set("fallback", num(12.345678));
    BComponent values = new BComponent();
    values.add("when", BAbsTime.make(1593561600000L)); // mid 2020
    values.add("count", BInteger.make(3));
    // NaN and positive infinity are not valid JSON numbers; the output shows them as 0.0 and
    // Double.MAX_VALUE.
    values.add("nan", BDouble.NaN);
    values.add("inf", BDouble.POSITIVE_INFINITY);
    values.add("user", new BUser());
    values.add("text", BString.make("abc"));
    site.add("values", values);
    BOrd ptOrd = ord(pt);

    BJsonSchemaObject root = new BJsonSchemaObject();
    BJsonSchemaBoundObject point = BJsonSchemaBoundObject.make(ptOrd);
    // Only out is selected from the point; the metadata member adds its slot path, which the
    // upper-casing override turns into the SLOT: text.
    point.setSlotsToInclude(BSlotSelectionType.selectedSlots);
    point.getSlotList().addItem(BString.make("out"));
    point.add("path", BJsonSchemaMetadataProperty.make(BMetadataField.slotPath));
    root.add("Zone Point", point);
    BJsonSchemaBoundObject vals = BJsonSchemaBoundObject.make(ord(values));
    vals.setSlotsToInclude(BSlotSelectionType.allSlots);
    // Keys of the values object come from the slot names.
    vals.setJsonSlotNameSource(BJsonSchemaPropertyNameSource.name);
    root.add("values", vals);
    // The bound array writes the selected slots' values in list order, here out and fallback, both
    // 12.35.
    BJsonSchemaBoundArray arr = BJsonSchemaBoundArray.make(ptOrd);
    arr.setSlotsToInclude(BSlotSelectionType.selectedSlots);
    arr.getSlotList().addItem(BString.make("out"));
    arr.getSlotList().addItem(BString.make("fallback"));
    root.add("arr", arr);
    root.add("str", BJsonSchemaStringProperty.make("hello"));
    root.add("num", BJsonSchemaNumericProperty.make(BDouble.make(1.23456789)));
    root.add("time", new BJsonSchemaUnixTimeProperty());
    BJsonSchemaTagProperty site1 = BJsonSchemaTagProperty.make(ptOrd, "hs:site");
    site1.setSearchParents(true);
    root.add("site", site1);
    root.add("units", BJsonSchemaFacetProperty.make(ptOrd, "units"));
    // The tag list takes HS:ZONE and n:name; the output keys are hs:zone and n:name, with the
    // point's name upper-cased to PT.
    root.add("tags", BJsonSchemaTagList.make(ptOrd, "", "HS:ZONE,n:name", true));
    BInlineJsonWriter inline = new BInlineJsonWriter();
    // The inline writer runs its program, which writes the key written with the value 42 into the
    // output.
    inline.setProgram(new BWriterProgram());
    root.add("inline", inline);
    BJsonSchema s = schemaWithRoot("jsSchema", root);
    // Precision 2 turns 12.345678 into 12.35 and 1.23456789 into 1.23; the year-only pattern
    // reduces the when timestamp to its year.
    s.getConfig().setNumericPrecision(2);
    s.getConfig().setDateFormatPattern("yyyy");
    BTypeOverride upper = new BTypeOverride();
    upper.add("program", new BUpperProgram());
    // The override upper-cases every string value, which is why str, site, units and text come out
    // in capitals.
    s.getConfig().getOverrides().add("upper", upper);

    long before = System.currentTimeMillis();
    JSONObject o = new JSONObject(json(s));
    long time = o.getLong("time");
    // The unix time member writes the current millis, so it is checked against the clock around
    // the call and then removed before the exact comparison.
    assertTrue(time >= before && time <= System.currentTimeMillis());
    o.remove("time");
    assertEquals(new JSONObject("{zonePoint:{out:12.35,path:'SLOT:" + pt.getSlotPath().getBody().toUpperCase() + "'},"
      + "values:{when:'2020',count:3,nan:0.0,inf:" + Double.MAX_VALUE + ",user:'',text:'ABC'},arr:[12.35,12.35],"
      + "str:'HELLO',num:1.23,site:'SITE A',units:'KW','hs:zone':'Z1','n:name':'PT',written:42}").toString(), o.toString());
    // The double nearest 1.005 is slightly below it, so rounding the binary value would give 1.0;
    // the result 1.01 shows the rounding starts from the decimal text.
    assertEquals(1.01, JsonSchemaUtil.toJsonType(BDouble.make(1.005), s.getConfig()), "half up from the decimal text");

    pt.set("fallback", num(7));
    // Values are read at each generation, so the changed fallback shows at once.
    assertEquals(7, new JSONObject(json(s)).getJSONArray("arr").getInt(0), "live value");
    s.getConfig().setNameCasingRule(BJsonSchemaNameCasing.upper); // the bound objects' key names follow
    TestStation.await(3000, () -> { // they are renamed on the action thread: a read that overlaps the rename is tried again
      try { return json(s).startsWith("{\"ZONEPOINT\":{\"OUT\":7,"); }
      catch (ConcurrentModificationException overlap) { return false; } });
    root.remove(point);                                         // stopped and started again: still linked once
    root.add("Zone Point", point);
    assertEquals(1, point.getLinks(BJsonSchemaMember.handleSchemaEvent).length);

    BTypeOverride failing = new BTypeOverride(); // its program has no override action: that error is logged
    failing.add("program", new BProgram());
    s.getConfig().getOverrides().add("failing", failing);
    // The failing override returns the value unchanged, so a broken program does not alter the
    // output.
    assertEquals(BString.make("x"), failing.overrideValueEncoding(BString.make("x")));
  }

  /** The inline writer's program: writes its own key and value. */
  public static class BWriterProgram extends BProgram
  {
    public static final Action override = newAction(0, null);
    /**
     * The override action receives the writer itself, so the program writes its key and value
     * through getJsonWriter.
     */
    public void doOverride(BInlineJsonWriter w) { w.getJsonWriter().key("written").value(42); }
    public static final Type TYPE = Sys.loadType(BWriterProgram.class);
    public Type getType() { return TYPE; }
  }

  /** A type override program: upper-cases every string value. */
  public static class BUpperProgram extends BProgram
  {
    public static final Action override = newAction(0, BString.DEFAULT, null);
    /**
     * Values that are not strings are returned as given, so numbers keep their type.
     */
    public BValue doOverride(BValue v) { return v instanceof BString ? BString.make(v.toString().toUpperCase()) : v; }
    public static final Type TYPE = Sys.loadType(BUpperProgram.class);
    public Type getType() { return TYPE; }
  }

  @Test
  void namingRulesCaseAndSpaceNames()
  {
    BJsonSchemaObject root = new BJsonSchemaObject();
    BJsonSchema s = schemaWithRoot("jsNaming", root);
    // Each row is casing, spacing and the expected name for "Zone temp sensorValue". camel with
    // remove joins the words, capitalising each after the first. pascal with keep capitalises each
    // word but keeps the spaces and the inner capital. add inserts a space before the inner
    // capital. urlEncode writes each space as %20.
    String[][] rules = {
      { "camel", "remove", "zoneTempSensorValue" }, { "pascal", "keep", "Zone Temp SensorValue" },
      { "upper", "underscore", "ZONE_TEMP_SENSORVALUE" }, { "lower", "hyphenate", "zone-temp-sensorvalue" },
      { "preserve", "add", "Zone temp sensor Value" }, { "preserve", "urlEncode", "Zone%20temp%20sensorValue" } };
    for (String[] r : rules)
    {
      s.getConfig().setNameCasingRule(BJsonSchemaNameCasing.make(r[0]));
      s.getConfig().setNameSpacingRule(BJsonSchemaNameSpacing.make(r[1]));
      assertEquals(r[2], JsonSchemaNameUtil.applyNamingRules(root, "Zone temp sensorValue"), r[0] + "/" + r[1]);
    }
  }

  @Test
  void userWithoutReadPermissionFailsTheGeneration()
  {
    BNumericWritable pt = TestStation.add("jsSecret", new BNumericWritable());
    BJsonSchemaObject root = new BJsonSchemaObject();
    root.add("p", BJsonSchemaBoundObject.make(ord(pt)));
    BJsonSchema s = schemaWithRoot("jsSecured", root);
    BUser guest = new BUser();
    // Default permissions give the guest no read on the point, so the generation throws
    // PermissionException.
    guest.setPermissions(BPermissionsMap.make(BPermissions.DEFAULT));
    BUserService.getService().add("jsGuest", guest);
    // The schema's current context decides whose permissions the generation runs with.
    s.currentContext.set(new BasicContext(guest));
    try
    {
      assertThrows(PermissionException.class, () -> json(s));
      // Granting operator read lets the same schema produce the bound object.
      guest.setPermissions(BPermissionsMap.make(BPermissions.operatorRead));
      assertTrue(json(s).startsWith("{\"p\":{"), json(s));
    }
    finally
    {
      // The context is removed in finally, so later generations do not run as the guest even when
      // an assertion fails.
      s.currentContext.remove();
    }
  }

  @Test
  void serviceShowsLicenceAndGuardsRunAsUser()
  {
    BJsonSchema s = schemaWithRoot("jsUnlicensed", new BJsonSchemaObject());
    // Without the licence the schema shows a fault naming the missing feature, and generating
    // throws.
    assertTrue(s.getStatus().isFault());
    assertTrue(s.getFaultCause().contains("DR-JSON"), s.getFaultCause());
    assertThrows(FeatureNotLicensedException.class, () -> s.generateAndOutputJson(null));

    BJsonSchemaService svc = (BJsonSchemaService)Sys.getService(BJsonSchemaService.TYPE);
    assertTrue(svc.getStatus().isFault());
    // register throws FeatureNotLicensedException as well under the missing licence.
    assertThrows(FeatureNotLicensedException.class, BJsonSchemaService::register);
    BUser op = new BUser();
    op.setPermissions(BPermissionsMap.make(BPermissions.all));
    BUserService.getService().add("jsOperator", op);
    Context admin = new BasicContext(BUserService.getService().getAdmin());
    String old = svc.getRunAsUser();
    try
    {
      // An operator context fails the runAsUser validation even with all permissions, while the
      // admin context passes.
      assertThrows(CannotValidateException.class, () -> svc.set(BJsonSchemaService.runAsUser, BString.make("jsOperator"), new BasicContext(op)));
      svc.set(BJsonSchemaService.runAsUser, BString.make("admin"), admin);
      assertEquals("admin", svc.getRunAsUserInternal());
      svc.set(BJsonSchemaService.runAsUser, BString.make("jsOperator"), null); // no user: not validated, but marked
      assertThrows(PermissionException.class, svc::getRunAsUserInternal);
    }
    finally
    {
      // The previous runAsUser is restored with the admin context, so later tests see the service
      // as before.
      svc.set(BJsonSchemaService.runAsUser, BString.make(old), admin);
    }
  }

  @Test
  void exporterWritesTheOutputAsJsonFile() throws Exception
  {
    BJsonSchema s = schemaWithRoot("jsExport", new BJsonSchemaObject());
    // The non-ASCII key checks that the bytes are written as UTF-8 and read back unchanged.
    s.setOutput("{\"ä\":1}");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    BJsonExporter exporter = new BJsonExporter();
    exporter.export(new ExportOp(s, out));
    assertEquals("{\"ä\":1}", out.toString(StandardCharsets.UTF_8));
    assertEquals("json", exporter.getFileExtension());
  }

  @Test
  void historyDebugKeepsLastOutputsAndMetricsCountGenerations()
  {
    BJsonSchema s = schemaWithRoot("jsDebug", new BJsonSchemaObject());
    BSchemaHistoryDebug hist = s.getConfig().getDebug().getSchemaOutputHistoryDebug();
    // The limit of two entries is below the three generations run next, so older outputs have to
    // be dropped.
    hist.setHistoryMaxSize(2);
    for (int i = 1; i <= 3; i++)
    {
      s.setOutput(json(s) + i); // as a generation ends: output, then the post-processors
      s.postProcessors(null);
    }
    // Passing an exception counts a failed generation and keeps its message as the reason, giving
    // three generations, one failure and the reason denied.
    s.postProcessors(new PermissionException("denied"));
    assertEquals(2, hist.currentSize());
    assertNull(hist.historyAt(2));
    assertEquals("{}3", hist.historyAt(3));
    assertEquals(3, s.getMetrics().getSchemaGenerations());
    assertEquals(1, s.getMetrics().getSchemaGenerationFails());
    assertEquals("denied", s.getMetrics().getLastSchemaGenerationFailReason());
    s.getMetrics().queryFail("x"); // the average query time is over the queries that gave a result
    s.getMetrics().queryResult(100);
    // One failed query and one 100 ms result give 100.0, not 50.
    assertEquals(100.0, s.getMetrics().getQueryExecutionMillisAvg());
    hist.reset();
    assertEquals(0, hist.currentSize());
    hist.setEnabled(false);
    // With the history disabled, running the post-processors adds no entry.
    s.postProcessors(null);
    assertEquals(0, hist.currentSize());
    // a negative size set while running keeps nothing and returns
    assertTimeoutPreemptively(Duration.ofSeconds(2), () -> hist.setHistoryMaxSize(-1));
  }
}
