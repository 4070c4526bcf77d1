/*
 * Exports a JSON schema component as a JSON text file: the agent annotation offers it for schema
 * components, the file type and extension describe the result, and export writes the schema's
 * output text to the export stream as UTF-8. A write failure is logged and rethrown as an
 * unchecked exception.
 */
package com.norderio.jsonToolkit.outbound.schema.support.exporter;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.util.Log;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BExporter;
import javax.baja.file.ExportOp;
import javax.baja.file.types.text.BTextFile;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(agent = @AgentOn(types = {"jsonToolkit:JsonSchema"}))
public class BJsonExporter extends BExporter
{

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BJsonExporter.class);

  /////////////////////////////////////////////////////////////////
  // BExporter overrides
  /////////////////////////////////////////////////////////////////

  @Override
  public TypeInfo getFileType()
  {
    return BTextFile.TYPE.getTypeInfo();
  }

  @Override
  public String getFileExtension()
  {
    return "json";
  }

  @Override
  public void export(ExportOp op)
  {
    BJsonSchema schema = (BJsonSchema)op.get();
    // Closing the writer here also closes the export operation's output stream, and UTF-8 is fixed
    // so the text does not depend on the platform's default charset.
    try (OutputStreamWriter osw = new OutputStreamWriter(op.getOutputStream(), StandardCharsets.UTF_8))
    {
      osw.write(schema.getOutput());
    }
    catch (IOException ex)
    {
      // The failure is logged and passed on to the caller of export.
      log.log(Level.WARNING, "Exporting Schema " + schema.getName(), ex);
      // export declares no checked exceptions, so the IOException is wrapped to pass through.
      throw new UncheckedIOException(ex);
    }
  }

  public BIcon getIcon()
  {
    return BIcon.std("braces.png");
  }

  // The logger is named after this type's name.
  private static final Logger log = Log.child(BJsonExporter.TYPE.getTypeName());

}
