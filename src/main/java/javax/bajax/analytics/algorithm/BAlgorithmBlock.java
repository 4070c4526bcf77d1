package javax.bajax.analytics.algorithm;

import com.norderio.analytics.algorithm.AlgorithmBlock;

import java.util.ArrayList;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base of the algorithm blocks. The inputs of a block are its writable BBlockPin properties in
 * slot order; the block linked into an input pin is that input.
 */
@NiagaraType
public abstract class BAlgorithmBlock
  extends BComponent
  implements AlgorithmBlock
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlgorithmBlock.class);

  /**
   * The blocks linked into the input pins (read-only pins, such as out, are outputs), with null
   * for a pin nothing is linked into.
   */
  public AlgorithmBlock[] getInputBlocks()
  {
    ArrayList<AlgorithmBlock> ret = new ArrayList<>();
    for (Property p : getPropertiesArray())
    {
      if (!(get(p) instanceof BBlockPin) || (getFlags(p) & Flags.READONLY) != 0) continue;
      AlgorithmBlock in = null;
      for (BLink link : getLinks(p))
      {
        BComponent src = link.getSourceComponent();
        if (src instanceof AlgorithmBlock && src != this) { in = (AlgorithmBlock)src; break; }
      }
      ret.add(in);
    }
    return ret.toArray(new AlgorithmBlock[0]);
  }
}
