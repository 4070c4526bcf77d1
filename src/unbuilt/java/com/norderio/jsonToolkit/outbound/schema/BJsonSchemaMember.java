package com.norderio.jsonToolkit.outbound.schema;

import com.norderio.jsonToolkit.outbound.schema.postprocess.BIPostProcessor;
import com.norderio.jsonToolkit.outbound.schema.support.BSchemaEvent;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaConfigException;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;
import com.norderio.jsonToolkit.util.ParentLegal;
import com.norderio.jsonToolkit.util.ThreadPool;

import java.util.Date;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

/**
 * json schema member base class, which provides common logic needed by all json schema children
 *
 */
@NiagaraType
@NiagaraAction(
  name = "handleSchemaEvent",
  parameterType = "BSchemaEvent",
  defaultValue = "BSchemaEvent.DEFAULT",
  flags = 2068
)
public abstract class BJsonSchemaMember
    extends BComponent
    implements BIJsonSchemaMember
{
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    //region Action "handleSchemaEvent"

  /**
   * Slot for the {@code handleSchemaEvent} action.
   * @see #handleSchemaEvent(BSchemaEvent parameter)
   */
  public static final Action handleSchemaEvent = newAction(2068, BSchemaEvent.DEFAULT, null);

  /**
   * Invoke the {@code handleSchemaEvent} action.
   * @see #handleSchemaEvent
   */
  public void handleSchemaEvent(BSchemaEvent parameter) { invoke(handleSchemaEvent, parameter, null); }

  //endregion Action "handleSchemaEvent"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonSchemaMember.class);

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

//region overrides
    @Override
    public void started() {
        // Only running members are linked, once: the link stays when the member stops, so every
        // schemaModified event reaches handleSchemaEvent once on each running member.
        if (isRunning() && 0 == getLinks(handleSchemaEvent).length){
            //link the schema's modified events to the handleSchemaEvent action
            linkTo(getSchema(), BJsonSchema.schemaModified, handleSchemaEvent);
        }
    }

    @Override
    public void changed(Property property, Context context) {
        if (!isRunning()){
            return;
        }
        // Only a change to the "displayNames" slot is turned into a schema event. Other slot
        // changes are left to subclasses.
        String displayName = property.getName();
        if (!"displayNames".equals(displayName))
        {
            return;
        }
        getSchema().fireSchemaModified(BSchemaEvent.displayNameChanged);
    }

    @Override
    public void added(Property property, Context context) {
        super.added(property, context);
        String displayName = property.getName();
        if (!"displayNames".equals(displayName))
        {
            return;
        }
        getSchema().fireSchemaModified(BSchemaEvent.displayNameChanged);
    }

    @Override
    public boolean isChildLegal(BComponent child) {
        // Only schema members may be added as children, and a json property may have no children
        // at all.
        return (child instanceof BIJsonSchemaMember) && !(this instanceof BIJsonProperty);
    }

    @Override
    public boolean isParentLegal(BComponent parent) {
        return ParentLegal.is(getType(), parent.getType(), BJsonSchema.TYPE, BJsonSchemaMember.TYPE);
    }

    @Override
    public BIcon getIcon()
    {
        return BIcon.std("braces.png");
    }

//endregion overrides

//region methods

    /**
     * Overload to ensure this is running at the time the post is submitted.
     * @param action    requested action
     * @param argument  action argument
     * @param cx        event context (BPropertyEvents can make use of this).
     *
     * @return a future containing deferred value, or null if the component was not running.
     */
    @Override
    public IFuture post(Action action, BValue argument, Context cx) {
        // Actions posted while the member is stopped are dropped and the caller gets null.
        // Otherwise they run asynchronously on the shared thread pool.
        return isRunning() ? ThreadPool.post(this, action, argument, cx) : null;
    }

    /**
     *
     * @return the internal name of this member and its containers
     */
    public String getSchemaPath()
    {
      return getSchemaPath(null);
    }

    /**
     *
     * Appends node path to running schema path, in child-parent order (leaf to trunk)
     *
     * @param pathAlreadyCreated optional node path, if child is creating the path on behalf of its parent
     * @return the internal name of this member and its containers
     */
    private String getSchemaPath(String pathAlreadyCreated)
    {
      // Returns "unmounted" when not running, so log calls on stopped members do not walk the tree
      // or throw.
      if (!isRunning())
      {
        return "unmounted";
      }
      if (this instanceof BJsonSchema)
      {
        // The path is built leaf to root. For a schema "s" containing "a", which contains "b": b
        // passes "b" to a, a passes "a/b" to s, and the result is "s/a/b".
        return getName() + (pathAlreadyCreated == null ? "" : '/' + pathAlreadyCreated);
      }
      else if (getParent() instanceof BJsonSchemaMember)
      {
        return ((BJsonSchemaMember)getParent()).getSchemaPath(
            getName() + (pathAlreadyCreated == null ? "" : '/' + pathAlreadyCreated));
      }
      else
      {
        // Any parent that is not a schema member makes the path unbuildable.
        throw new JsonSchemaConfigException(getParent().getType()+" should not be parent of: "+getType());
      }
    }

//endregion methods

//region post processing

    void postProcessors(Exception e)
    {
      postProcessors(this, e);
    }
    void postProcessors(BComponent component, Exception e)
    {
      // Each component's own post processors run before those of its child components.
      BIPostProcessor[] postProcessors = component.getChildren(BIPostProcessor.class);
      for (BIPostProcessor postProcessor : postProcessors)
      {
        postProcessor.postProcess(getSchema(), e);
      }
      for (BComponent child: component.getChildComponents())
      {
        postProcessors(child, e);
      }
    }
//endregion post processing

//region access to parent schema
    // cached so the tree is not walked to the root on every call
    private BJsonSchema mySchema;

    /**
     * walk to schema, caching the result
     * @return schema root of this member
     */
    @Override
    public BJsonSchema getSchema()
    {
      // The first successful lookup is kept for the life of this instance and is never recomputed,
      // even if the member is later reparented.
      if (mySchema != null)
      {
        return mySchema;
      }
      if (this instanceof BJsonSchema)
      {
        mySchema = (BJsonSchema)this;
      }
      else if (getParent() instanceof BIJsonSchemaMember)
      {
        mySchema = ((BIJsonSchemaMember)getParent()).getSchema();
      }
      if (mySchema != null)
      {
        return mySchema;
      }
      // Reached when this member is neither a schema nor a child of a schema member.
      throw new JsonSchemaConfigException(getParent().getType()+" should not be parent of: "+getType());
    }

//endregion access to parent schema

//region slot changed schemaEvent()

    public void doHandleSchemaEvent(BSchemaEvent event)
    {
      // Body of the handleSchemaEvent action, which is invoked through the schemaModified link.
      onSchemaEvent(event);
    }

    public void synchronousSchemaEvent(BSchemaEvent event)
    {
      // Walks the subtree depth-first, calling onSchemaEvent directly on the caller's thread
      // rather than through the action. Each child is handled before its own descendants. This
      // member itself is not handled.
      BJsonSchemaMember[] members = getChildren(BJsonSchemaMember.class);
      for (BJsonSchemaMember member : members)
      {
        member.onSchemaEvent(event);
        member.synchronousSchemaEvent(event);
      }
    }

//endregion

//region Logging utilities

    public String schemaName(){ return getSchema().getName(); }

    void onSchemaEvent(BSchemaEvent event) {
        JsonSchemaUtil.logger.fine(String.format("%s: %s processing schema event %s", getSchema().getName(), getName(), event.getTag()));
        // Starts at creation time, so it is not null before the first event arrives.
        lastSchemaEventTime = new Date();
    }

    private Date lastSchemaEventTime = new Date();
    /**
     * @return the last time this member received a schema event
     */
    public Date getLastSchemaEventTime() {
        return lastSchemaEventTime;
    }

//endregion Logging utilities
}
