// Stand-in for the host framework's javax.baja.sys.BIUnlinkable: only the members this project calls.
package javax.baja.sys;

public interface BIUnlinkable extends BInterface
{
  Type TYPE = Sys.loadType(BIUnlinkable.class);
}
