/*
 * Runs a single named action on a component. The "node" ord is resolved through resolveForInvoke,
 * and the action is looked up by name. Any non-null "arg" is decoded through the action's default
 * parameter. The action is invoked under the message's context, and the result is converted by
 * QueryMessage.toAon.
 */
package com.norderio.analytics.ws;

import com.norderio.analytics.aon.Amap;
import com.norderio.analytics.aon.Aobj;

import java.io.IOException;
import java.util.NoSuchElementException;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.web.WebOp;

/**
 * Invokes the "action" of the component at the "node" ord, with the optional "arg" decoded as the
 * action's (simple) parameter type: { ..request, "result" : the returned value or null }.
 */
class InvokeMessage
  extends ApiMessage
{
  public InvokeMessage(Amap request, WebOp op) { super(request, op); }

  protected Amap doGetResponse()
  {
    String path = getRequiredString(request, "node");
    String name = getRequiredString(request, "action");
    BComponent comp = resolveForInvoke(path).getComponent();
    Action action = comp == null ? null : comp.getAction(name);
    // A target that is not a component and an unknown action name both end in this same exception.
    if (action == null) throw new NoSuchElementException("Unknown action: " + name);

    BValue arg = null;
    Aobj obj = request.get("arg");
    if (obj != null && !obj.isNull())
    {
      BValue def = action.getParameterDefault();
      // Only actions whose parameter default is a BSimple accept an argument, because the
      // argument's text is decoded with that default's decodeFromString.
      if (!(def instanceof BSimple)) throw new NoSuchElementException("Unsupported argument for action: " + name);
      try { arg = (BValue)((BSimple)def).decodeFromString(obj.toString()); }
      catch (IOException x) { throw new NoSuchElementException("Invalid argument for action " + name + ": " + x.getMessage()); }
    }

    // arg is still null when "arg" is absent or null, and that null is passed to the action as is.
    BValue result = comp.invoke(action, arg, cx);
    Amap ret = (Amap)request.copy();
    ret.put("result", QueryMessage.toAon(result, cx));
    return ret;
  }
}
