// Stand-in for the host framework's javax.baja.sys.BIUnlinkableSlotsContainer: only the members this project calls.
package javax.baja.sys;

import java.util.Set;

public interface BIUnlinkableSlotsContainer extends BInterface
{
  Type TYPE = Sys.loadType(BIUnlinkableSlotsContainer.class);
  Set<Slot> getUnlinkableSourceSlots(Context cx);
  Set<Slot> getUnlinkableTargetSlots(Context cx);
}
