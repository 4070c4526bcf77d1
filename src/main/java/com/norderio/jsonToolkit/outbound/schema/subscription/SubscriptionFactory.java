package com.norderio.jsonToolkit.outbound.schema.subscription;

import com.norderio.jsonToolkit.exportMarker.BJsonExportMarker;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaBoundMember;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaBoundSlotsContainer;
import com.norderio.jsonToolkit.outbound.schema.config.BSlotSelectionType;
import com.norderio.jsonToolkit.outbound.schema.property.BJsonSchemaBoundProperty;
import com.norderio.jsonToolkit.outbound.schema.property.BJsonSchemaPropertyList;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
import com.norderio.jsonToolkit.outbound.schema.support.FilterResult;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import javax.baja.control.BNumericPoint;
import javax.baja.driver.point.BPointFolder;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * Static helpers that build the subscription and its filter chain for a schema member; not
 * instantiable.
 */
public final class SubscriptionFactory {
  private SubscriptionFactory() {}

  /**
   * @param member the schema slot that is binding to the target.
   * @param ordTarget the ord target that will be subscribed to
   * @return the {@link Subscription} for the ord target
   */
  public static Subscription makeSubscription(BJsonSchemaBoundMember member, OrdTarget ordTarget) {
    final BObject target = ordTarget.get();
    // Folders and point folders are subscribed with depth 1, so events from their direct children
    // arrive too. Every other target uses depth 0.
    final int depth = isFolderLikeTarget(target) ? 1 : 0;
    // Filters are added in this order: renaming first, then component change, the slot filter, the
    // change tolerance marker and the global blacklist. The last two can be null when there is no
    // marker or no usable service.
    return new Subscription(ordTarget.getPropertyPathInComponent(), depth)
            .withFilter(new ChildSlotRenamedFilter(member))
            .withFilter(COMPONENT_CHANGED_FILTER)
            .withFilter(getSlotFilter(member, ordTarget, target, depth > 0))
            .withFilter(changeToleranceFilter(ordTarget))
            .withFilter(globalBlacklistFilter());
  }

  /**
   * @param bindingTarget the slot/property that a schema member is bound to
   * @return true if it is a folder-like type, else false
   */
  private static boolean isFolderLikeTarget(BObject bindingTarget) {
    return FOLDER_LIKE.stream().anyMatch(folderType -> bindingTarget.getType().is(folderType));
  }

  /**
   * Return the target for a given ord target, for a given binding.
   *
   * For a direct-to-property schema member, the nearest component of the ord target is used.
   *
   * For schema members directed at components, we apply the component of the ord as our target and let
   * the {@link Subscription} work out how change events should be propagated
   *
   * @param ordTarget bound ord target under question
   * @param binding schema binding
   *
   * @return return a component that will be subscribed to for the given ord target/binding
   */
  public static BComponent getSubscriptionTarget(OrdTarget ordTarget, BJsonSchemaBoundMember binding) {
    final BObject target = ordTarget.get();
    // A bound property member always subscribes to the nearest component, even when its target is
    // itself a component.
    if (target.isComponent() && !(binding instanceof BJsonSchemaBoundProperty)) {
      return target.asComponent();
    } else {
      return ordTarget.getComponent();
    }
  }

  /**
   * Logic that defines which events to propagate on a per-slot basis
   * @param member schema bound member to subscribe with
   * @param ordTarget the full path target being subscribed to
   * @param target the target to subscribe to. Note that this may be in a component, or the property itself, depending on how the member is mapped to the property/component
   * @param subscribedWithDepth true if the subscription has a depth greater than 0
   *
   * @return a filter for the slot specified in the subscription
   */
  private static SubscriptionEventFilter getSlotFilter(BJsonSchemaBoundMember member, OrdTarget ordTarget, BObject target, boolean subscribedWithDepth) {
    // Branch order matters. A non-component target always gets a binding slot filter, whatever the
    // member type. A component gets the whitelist only for a slots container that does not select
    // all slots. Any other member on a component ignores all events.
    if (allowsAllSlotEvents(member) && target.isComponent()) {
      return PROPAGATE_FILTER;
    } else if (!target.isComponent()) {
      return new BindingSlotFilter(ordTarget);
    } else if (member instanceof BJsonSchemaBoundSlotsContainer) {
      return new SlotWhiteListFilter(member, target, subscribedWithDepth);
    }
    return IGNORE_ALL_FILTER;
  }

  /**
   * Determine, based on the type of target being subscribed to, what events are relevant. For now, this is:
   *  - Any overt property binding or prop list is ok
   *  - On a component, all slots (ex. a slotsContainer has allSlots specified)
   *
   * In any case where component events are what is being subscribed to, and allSlots are disallowed, we specify to
   * use a whitelist. The whitelist is specified by the schema member.
   *
   * @param member member for which we are building a subscription
   *
   * @return True if all slot events are allowed, else false
   */
  private static boolean allowsAllSlotEvents(BJsonSchemaBoundMember member) {
    return member instanceof BJsonSchemaBoundProperty ||
           member instanceof BJsonSchemaPropertyList ||
          (member instanceof BJsonSchemaBoundSlotsContainer &&
           ((BJsonSchemaBoundSlotsContainer) member).getSlotsToInclude().equals(BSlotSelectionType.allSlots));
  }

  /**
   * Obtains the first export marker of a numeric point as a filter for its change of value events.
   *
   * @param ordTarget the target on which the subscription spec exists
   * @return the marker filter, or null if there is none
   */
  private static SubscriptionEventFilter changeToleranceFilter(OrdTarget ordTarget) {
    final BComponent nearestParentComponent = ordTarget.getComponent();

    if (nearestParentComponent instanceof BNumericPoint) {
      // Only the first export marker is used; any further markers on the point are not consulted.
      // Points that are not numeric never get this filter.
      BJsonExportMarker[] changeToleranceMarkers = nearestParentComponent.getChildren(BJsonExportMarker.class);
      if (changeToleranceMarkers.length > 0) {
        return changeToleranceMarkers[0];
      }
    }
    return null;
  }

  private static SubscriptionEventFilter globalBlacklistFilter() {
    try {
      final BJsonSchemaService service = BJsonSchemaService.service();
      return service.getGlobalCovSlotFilter();
    } catch (FeatureNotLicensedException | ServiceNotFoundException e) {
      if (JsonSchemaUtil.logger.isLoggable(Level.FINEST)) {
        JsonSchemaUtil.logger.finest(
            String.format("%s missing so skipping use of global slot filter",
                BJsonSchemaService.TYPE.getTypeName()));
      }
      return null;
    }
  }

  /**
   * Matched with Type.is, so subtypes of these folders count as folder-like too.
   */
  private static final List<Type> FOLDER_LIKE = Arrays.asList(BFolder.TYPE, BPointFolder.TYPE);

  /**
   * All registered slot events should be propagated up the tree.
   */
  public static final SubscriptionEventFilter PROPAGATE_FILTER = (event) -> FilterResult.PROPAGATE;

  /**
   * All registered slot events should be ignored.
   */
  public static final SubscriptionEventFilter IGNORE_ALL_FILTER = (event) -> FilterResult.IGNORE;

  /**
   * Events with ids 13 and 20 are always propagated up the tree; all others continue to the next filter.
   */
  public static final SubscriptionEventFilter COMPONENT_CHANGED_FILTER = (event) ->
          (event.getId() == 13 || event.getId() == 20) ?
                  FilterResult.PROPAGATE : FilterResult.CONTINUE;
}
