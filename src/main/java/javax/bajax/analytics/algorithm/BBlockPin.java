package javax.bajax.analytics.algorithm;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A link end of an algorithm block: a block's output pin is linked into the input pins of the
 * blocks that read it. The pin carries no value; the link itself is what counts.
 */
@NiagaraType
public final class BBlockPin
  extends BStruct
{
  public BBlockPin() { }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBlockPin.class);
}
