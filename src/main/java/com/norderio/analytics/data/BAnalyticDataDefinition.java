/*
 * Registers this component with the analytic service as the data policy for the id typed into its
 * id property, and keeps that registration in step while the component runs. started, and each
 * change of id while running, call updateConfig. updateConfig parses the text into an Id and
 * rejects empty, unparsable or already-claimed ids by reporting a message through updateConfig
 * with code 2. Otherwise it registers under the new Id and drops the old one. stopped removes the
 * registration, and targetId holds the registered Id or null.
 */
package com.norderio.analytics.data;

import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.util.Utils;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Id;

@NiagaraType
@NiagaraProperty(
  name = "id",
  type = "String",
  defaultValue = "",
  facets =
  {
    @Facet(name = "BFacets.FIELD_EDITOR", value = "analytics:DataDefFe")
  }
)
public class BAnalyticDataDefinition extends BAnalyticDataPolicy
{
////////////////////////////////////////////////////////////////
// Property "id"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code id} property.
   * identity id string
   * @see com.norderio.analytics.data.BAnalyticDataDefinition#getId
   * @see com.norderio.analytics.data.BAnalyticDataDefinition#setId
   */
  public static final Property id = newProperty(0, "", BFacets.make("fieldEditor", "analytics:DataDefFe"));

  /**
   * Get the {@code id} property.
   * identity id string
   * @see com.norderio.analytics.data.BAnalyticDataDefinition#id
   */
  public String getId() {
    return getString(id);
  }

  /**
   * Set the {@code id} property.
   * identity id string
   * @see com.norderio.analytics.data.BAnalyticDataDefinition#id
   */
  public void setId(String v) {
    setString(id, v, null);
  }

  @Override
  public void changed(Property p, Context cx)
    {
    // Edits made while stopped are not applied here; started picks them up through updateConfig.
    if (isRunning())
    {
      if (p == id)
      {
        updateConfig();
      }
    }
  }

  @Override
  public Id getDataId()
  {
    return targetId;
  }

  public boolean isParentLegal(BComponent parent)
  {
    // While the component is not running, any parent is accepted; once it is running, only a data
    // folder may hold it.
    if (!isRunning())
      return true;
    return parent instanceof BAnalyticDataFolder;
  }

  @Override
  public void started()
    throws Exception
  {
    // If the system is already at steady state, atSteadyState is called here before the id is
    // registered.
    if (Sys.atSteadyState())
    {
      atSteadyState();
    }
    updateConfig();
    super.started();
  }

  @Override
  public void stopped()
    throws Exception
  {
    BAnalyticService svc = BAnalyticService.getInstance();
    if (svc != null)
    {
      if (targetId != null)
      {
        svc.unregisterDataPolicy(targetId);
      }
    }
    targetId = null;
    super.stopped();
  }

  @Override
  protected void updateConfig()
  {
    BAnalyticService svc = BAnalyticService.getInstance();
    String tmp = getId();
    // An empty id clears any registration and the target id, leaving getDataId null.
    if (tmp.length() == 0)
    {
      updateConfig(2, Utils.lex("invalidId"));
      if (targetId != null)
      {
        svc.unregisterDataPolicy(targetId);
      }
      targetId = null;
      return;
    }

    Id tmpId = null;
    try {
      tmpId = Id.newId(tmp);
    }catch(Exception x){
      updateConfig(2, Utils.lex("invalidId") + ": " + x.toString());
      if (targetId != null) {
        AnalyticDataPolicy tmpPolicy = svc.getDataPolicy(targetId, false);
        if (tmpPolicy == this) { //in case we changed the ID
          svc.unregisterDataPolicy(targetId);
        }
      }
      targetId = null;
      return;
    }

    AnalyticDataPolicy tmpPolicy = svc.getDataPolicy(tmpId, false);
    // Another policy already holds this id. This one frees its old id, keeps no target id and registers nothing.
    if (tmpPolicy != null && tmpPolicy != this)
    {
      if (targetId != null && svc.getDataPolicy(targetId, false) == this)
      {
        svc.unregisterDataPolicy(targetId);
      }
      String faultCause = null;
      // The message names the other holder by its component path when it is a component, and
      // otherwise by class name and text.
      if (tmpPolicy instanceof BComponent) {
        faultCause = ((BComponent) tmpPolicy).toPathString();
      }else{
        faultCause = tmpPolicy.getClass().getName() + " - " + tmpPolicy.toString();
      }
      faultCause = Utils.lex("duplicateOf") + ' ' + faultCause;
      targetId = null;
      updateConfig(2, faultCause);
      return;
    }

    // With no current registration, the new Id is registered. When the registered Id's name
    // differs from the typed text, the old Id is unregistered before the new one is registered. An
    // unchanged id registers nothing again. The status is then reset with code 0.
    if (targetId == null) {
      targetId = tmpId;
      svc.registerDataPolicy(targetId, this);
    }else if (!tmp.equals(targetId.getQName())) {
      svc.unregisterDataPolicy(targetId);
      targetId = tmpId;
      svc.registerDataPolicy(targetId, this);
    }
    updateConfig(0, null);
  }

  // Set only while this definition holds a registration in the service; null after stop or after
  // any rejected id.
  protected  Id targetId;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticDataDefinition.class);
}
