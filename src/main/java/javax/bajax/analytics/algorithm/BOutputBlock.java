/*
 * Abstract end block of an algorithm chain that exposes one pin, out, and takes all input
 * behaviour from the array returned by getInputBlocks(). Inputs are read by index: getInputValue
 * asks the connected block for its value and otherwise falls back to getInputDefault, which here
 * always throws. So every unconnected input is an error unless a subclass overrides that default.
 * hasTrend and isAvailable walk the same inputs in index order, while subclasses supply getTrend
 * and getValue.
 */
package javax.bajax.analytics.algorithm;

import com.norderio.analytics.algorithm.AlgorithmBlock;
import com.norderio.analytics.util.Utils;

import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * Root block that resides at the end of an algorithm chain.
 * It will have a single outbound pin which by default is called: out.
 *
 */
@NiagaraType
@NiagaraProperty(
  name = "out",
  type = "analytics:BlockPin",
  defaultValue = "new BBlockPin()",
  flags = 9
)
public abstract class BOutputBlock
  extends BAlgorithmBlock
{

////////////////////////////////////////////////////////////////
// Property: out
////////////////////////////////////////////////////////////////

  public static final Property out = newProperty(9, new BBlockPin(), null);

  public BBlockPin getOut() { return (BBlockPin)get(out); }
  public void setOut(BBlockPin v) { set(out, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOutputBlock.class);

////////////////////////////////////////////////////////////////
// InputBlock
////////////////////////////////////////////////////////////////

  @Override
  public AlgorithmBlock getInput(final int idx)
  {
    // An index outside 0..getInputCount()-1 throws ArrayIndexOutOfBoundsException; a null slot
    // means that input is not connected.
    return getInputBlocks()[idx];
  }

  @Override
  public int getInputCount()
  {
    return getInputBlocks().length;
  }

  @Override
  public AnalyticValue getInputDefault(final int idx, final AnalyticContext cx)
  {
    // Every call fails and names the index; for index 2 the message is the localized inputRequired
    // text followed by ": 2".
    throw new IllegalArgumentException(Utils.lex("inputRequired") + ": " + idx);
  }

  public AnalyticValue getInputValue(final int idx, final AnalyticContext cx)
  {
    final AlgorithmBlock block = getInput(idx);
    // The default is used only for a null input, and with the default above an unconnected input
    // throws.
    return block != null ? block.getValue(cx) : getInputDefault(idx, cx);
  }

  @Override
  public abstract AnalyticTrend getTrend(AnalyticContext cx);

  @Override
  public abstract AnalyticValue getValue(AnalyticContext cx);

  @Override
  public boolean hasTrend(final AnalyticContext cx)
  {
    // Returns true as soon as any connected input reports a trend; null inputs are skipped, so no
    // connected inputs gives false.
    for (int i = 0, len = getInputCount(); i < len; ++i)
    {
      final AlgorithmBlock input = getInput(i);
      if (input != null && input.hasTrend(cx))
        return true;
    }

    return false;
  }

  @Override
  public boolean isAvailable(final BINavNode node)
  {
    // An unconnected input fails the check only when isInputRequired says so, and a connected one
    // must itself be available for the node; no inputs gives true.
    for (int i = 0, len = getInputCount(); i < len; ++i)
    {
      final AlgorithmBlock input = getInput(i);
      if (input == null)
      {
        if (isInputRequired(i))
          return false;
      }
      else
      {
        if (!input.isAvailable(node))
          return false;
      }
    }

    return true;
  }

  /**
   * Every input counts as required here, so any null input makes isAvailable return false.
   */
  @Override
  public boolean isInputRequired(final int idx) { return true; }

}
