// Stand-in for the host framework's javax.baja.data.BIDataValue: only the members this project calls.
package javax.baja.data;

import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIDataValue extends BInterface
{
  Type TYPE = Sys.loadType(BIDataValue.class);
  String toString(Context cx);
}
