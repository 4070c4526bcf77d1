package com.norderio.jsonToolkit.outbound.schema.support.exporter;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BExporter;
import javax.baja.file.ExportOp;
import javax.baja.file.types.text.BJsonFile;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Exports json schemas
 */
@NiagaraType(
        agent = @AgentOn(types = "jsonToolkit:JsonSchema")
)
public class BJsonExporter
        extends BExporter
{

    /*-
     class BJsonExporter
     {
     }
     -*/
    //region type
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
@Override
public Type getType() { return TYPE; }
/**
 * TYPE must stay declared above the static logger at the end of the class, because the logger is
 * built from TYPE's name during static initialisation.
 */
public static final Type TYPE = Sys.loadType(BJsonExporter.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//@formatter:on
    //endregion type

    /** 
     * Get the file type info for the exported file.
     */
    public TypeInfo getFileType()
    {
        return BJsonFile.TYPE.getTypeInfo();
    }

    /** 
     * Get the file extension used for the exported root file.  This
     * property does not include the dot extension.
     */
    public String getFileExtension()
    {
        return "json";
    }

    /** 
     * Write the schema's output to the export stream as UTF-8.
     */
    public void export(ExportOp op)
    {
        // The cast holds because the exporter is registered only as an agent on
        // jsonToolkit:JsonSchema; any other object would throw ClassCastException here.
        BJsonSchema schema = (BJsonSchema) op.get();

        // UTF-8 is fixed so the file does not depend on the station's default charset. Closing the
        // writer also closes the export stream.
        try (OutputStreamWriter osw = new OutputStreamWriter(op.getOutputStream(), StandardCharsets.UTF_8)) {
            osw.write(schema.getOutput());
        }
        catch (IOException e)
        {
            // A write failure is logged and rethrown, so the caller sees the export as failed.
            log.log(Level.WARNING, "Exporting Schema " + schema.getName(), e);
            throw new UncheckedIOException("Exporting Schema " + schema.getName(), e);
        }


    }

    /** 
     * Get the icon for this exporter.
     */
    public BIcon getIcon()
    {
        return BIcon.std("braces.png");
    }

    private static final Logger log = BJsonSchemaService.childLogger(TYPE.getTypeName());

}
