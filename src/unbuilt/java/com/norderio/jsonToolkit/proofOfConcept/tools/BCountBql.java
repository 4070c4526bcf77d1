package com.norderio.jsonToolkit.proofOfConcept.tools;

import com.norderio.jsonToolkit.util.Log;
import com.norderio.jsonToolkit.util.ThreadPool;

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

@NiagaraType
@NiagaraProperties(
  {
    @NiagaraProperty(name = "out", type = "int", defaultValue = "0", flags = 11),
    @NiagaraProperty(name = "query", type = "BOrd", defaultValue = "BOrd.make(\"slot:/|bql:select count(*) from jsonToolkit:JsonExportMarker\")")

  }
)
@NiagaraAction(name = "execute", flags = 2064)
public class BCountBql extends BComponent
{

  //region Property "out"

  /**
   * Slot for the {@code out} property.
   * @see #getOut
   * @see #setOut
   */
  public static final Property out = newProperty(11, 0, null);

  /**
   * Get the {@code out} property.
   * @see #out
   */
  public int getOut() { return getInt(out); }

  /**
   * Set the {@code out} property.
   * @see #out
   */
  public void setOut(int v) { setInt(out, v, null); }

  //endregion Property "out"

  //region Property "query"

  /**
   * Slot for the {@code query} property.
   * @see #getQuery
   * @see #setQuery
   */
  public static final Property query = newProperty(0, BOrd.make("slot:/|bql:select count(*) from jsonToolkit:JsonExportMarker"), null);

  /**
   * Get the {@code query} property.
   * @see #query
   */
  public BOrd getQuery() { return (BOrd)get(query); }

  /**
   * Set the {@code query} property.
   * @see #query
   */
  public void setQuery(BOrd v) { set(query, v, null); }

  //endregion Property "query"

  //region Action "execute"

  /**
   * Slot for the {@code execute} action.
   * @see #execute()
   */
  public static final Action execute = newAction(2064, null);

  /** Invoke the {@code execute} action. */
  public void execute() { invoke(execute, null, null); }

  //endregion Action "execute"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCountBql.class);

  //endregion Type

  /**
   * Add a path addition to read in the result set when point count executed.
   */
  public void doExecute()
  {
    // Appending '|cell:0,0' reads the first row and column of the BQL result, which for a count
    // query is the count itself, expected as a BInteger.
    BOrd ord = BOrd.make(getQuery() + CELL);
    if (log.isLoggable(Level.FINE))
    {
      log.fine("Counting " + getName() + ' ' + ord);
    }
    BInteger count;

    try
    {
      BObject result = ord.get(Sys.getStation());
      count = (BInteger)result;
    }
    catch (IndexOutOfBoundsException | NullPointerException npe)
    {
      // A missing cell or value is treated as a count of 0 and logged only at FINE.
      count = BInteger.make(0);
      if (log.isLoggable(Level.FINE))
      {
        log.log(Level.FINE, "Count from bql " + getName(), npe);
      }
    }
    catch (Exception e)
    {
      // Any other failure, including a result that is not a BInteger, is logged and rethrown, and
      // out keeps its previous value.
      log.log(Level.WARNING, "Running point report count", e);
      throw e;
    }

    log.info(getName() + " Bql Count Found " + count);
    setOut(count.getInt());
  }

  public void changed(Property property, Context cx)
  {
    // Only a change to query on a running component triggers a recount; setting out does not.
    if(isRunning() && property.equals(query))
    {
      this.execute();
    }
  }


  /**
   * Execute Bql count when started
   */
  public void started()
  {
    // If the station is not yet at steady state, the count waits for the atSteadyState callback,
    // so it runs at startup either way.
    if (Sys.atSteadyState()) { atSteadyState(); }
  }

  public void atSteadyState()
  {
    this.execute();
  }

  public IFuture post(Action action, BValue arg, Context cx)
  {
    // Action invocations go through ThreadPool.post instead of the default dispatch.
    return ThreadPool.post(this, action, arg, cx);
  }

  @Override
  public BIcon getIcon()
  {
    return BIcon.std("calculator.png");
  }

  private static final Logger log = Log.child("pointReport");

  private static final String CELL = "|cell:0,0";
}
