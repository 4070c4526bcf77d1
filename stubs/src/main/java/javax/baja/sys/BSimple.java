// Stand-in for the host framework's javax.baja.sys.BSimple: only the members this project calls.
package javax.baja.sys;

import java.io.IOException;
import javax.baja.data.BIDataValue;

public abstract class BSimple extends BValue
{
  public static final Type TYPE = Sys.loadType(BSimple.class);

  public abstract String encodeToString() throws IOException;
  public abstract BObject decodeFromString(String s) throws IOException;

  public BIDataValue toDataValue()
  {
    if (this instanceof BIDataValue) return (BIDataValue)this;
    try { return BString.make(encodeToString()); } catch (IOException e) { throw new BajaRuntimeException(e.toString(), e); }
  }

  public boolean equals(Object o)
  {
    if (o == this) return true;
    if (o == null || o.getClass() != getClass()) return false;
    try { return encodeToString().equals(((BSimple)o).encodeToString()); } catch (IOException e) { return false; }
  }

  public int hashCode() { try { return encodeToString().hashCode(); } catch (IOException e) { return 0; } }

  public String toString(Context cx) { try { return encodeToString(); } catch (IOException e) { return super.toString(); } }
  public String toString() { return toString(null); }
}
