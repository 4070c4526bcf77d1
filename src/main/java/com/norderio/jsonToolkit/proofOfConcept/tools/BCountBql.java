package com.norderio.jsonToolkit.proofOfConcept.tools;

import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

/**
 * Count of bql
 */
@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(name = "out", type = "int", defaultValue = "0", flags = 11),
        @NiagaraProperty(name = "query", type = "BOrd", defaultValue = "BOrd.make(\"slot:/|bql:select count(*) from jsonToolkit:JsonExportMarker\")")
})
@NiagaraAction(name = "execute", flags = 2064)
public class BCountBql
        extends BComponent
{
    /*-
    class BCountBql
    {
      properties
      {
        out: int
          default: 0
          flags: 0x000B
        query : BOrd
          default: BOrd.make("slot:/|bql:select count(*) from jsonToolkit:JsonExportMarker")
      }
      action execute()
        flags: 0x0810
    }
    -*/
    //region out property
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
    /** Slot for the {@code out} property.*/
    @SuppressWarnings( "all" )
    public static final Property out = newProperty(11, 0,null);
    /** Get the {@code out} property.*/
    public int getOut() { return (int)getInt(out); }
    /** Set the {@code out} property.*/
    public void setOut(int v) { setInt(out,v,null); }
//@formatter:on
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    //endregion out property

    //region query property
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
    /** Slot for the {@code query} property.*/
    @SuppressWarnings( "all" )
    public static final Property query = newProperty(0,BOrd.make("slot:/|bql:select count(*) from jsonToolkit:JsonExportMarker"),null);
    /** Get the {@code query} property.*/
    public BOrd getQuery() { return (BOrd)get(query); }
    /** Set the {@code query} property.*/
    public void setQuery(BOrd v) { set(query,v,null); }
//@formatter:on
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    //endregion query property

    //region execute action
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
    /** Slot for the {@code execute} action.*/
    @SuppressWarnings( "all" )
    public static final Action execute = newAction(2064,null);
    /** Invoke the {@code execute} action.*/
    public void execute() { invoke(execute,null,null); }
//@formatter:on
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    //endregion execute action

    //region type
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
    @Override
    public Type getType() { return TYPE; }
    @SuppressWarnings( "all" )
    public static final Type TYPE = Sys.loadType(BCountBql.class);
 /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    //endregion type

    //region doExecute
    public void doExecute()
    {
        // The cell suffix picks row 0, column 0 of the query result, which is where the count
        // lands. The default gives "slot:/|bql:select count(*) from
        // jsonToolkit:JsonExportMarker|cell:0,0".
        BOrd o = BOrd.make(getQuery() + CELL);
        if (log.isLoggable(Level.FINE))
            log.fine("Counting " + getName() + ' ' + o);
        BInteger c;
        try
        {
            // The query resolves against the station root. The cell must hold a BInteger; any
            // other type throws ClassCastException, which the general catch logs and rethrows.
            BObject r = o.get(Sys.getStation());
            c = (BInteger) r;
        }
        catch (IndexOutOfBoundsException | NullPointerException npe)
        {
            // A result with no row, or a null cell, is read as a count of 0. These are logged only
            // at FINE because they are expected.
            c = BInteger.make(0);
            if (log.isLoggable(Level.FINE))
                log.log(Level.FINE, "Count from bql " + getName(), npe );
        }
        catch (Exception e)
        {
            log.log(Level.WARNING,"Running point report count", e);
            // Other failures propagate after the warning, and out keeps its previous value.
            throw e;
        }
        log.info(getName() + " Bql Count Found " + c);
        setOut((c).getInt());
    }
    //endregion

    //region started
    public void started()
    {
        // When the component is added to a running station, it counts at once. During station
        // start it waits for atSteadyState, so the query does not run before the station is fully
        // loaded.
        if(Sys.atSteadyState()) atSteadyState();
    }
    //endregion started

    //region changed
    public void changed(Property property, Context context)
    {
        // Only query changes trigger a recount. Without this check, setOut would fire changed for
        // out and re-run execute endlessly.
        if (isRunning() && property.equals(query))
        {
            execute();
        }
    }
    //endregion changed

    //region atSteadyState
    public void atSteadyState()
    {
        execute();
    }
    //endregion

    //region post
    public IFuture post(Action action, BValue argument, Context cx)
    {
        // Every posted action, including execute, is routed through BJsonSchemaService.post.
        return BJsonSchemaService.post(this, action, argument, cx);
    }
    //endregion post

    //region getIcon
    public BIcon getIcon()
    {
        return BIcon.std("calculator.png");
    }
    //endregion getIcon

    //region Private
    private static final Logger log = BJsonSchemaService.childLogger("pointReport");
    // Appended to the query ord's text to select the first cell of the result table.
    private static final String CELL = "|cell:0,0";
    //endregion
}
