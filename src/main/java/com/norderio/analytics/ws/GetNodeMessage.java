package com.norderio.analytics.ws;

import com.norderio.analytics.aon.Alist;
import com.norderio.analytics.aon.Amap;
import com.norderio.analytics.util.Utils;

import java.util.NoSuchElementException;

import javax.baja.nav.BINavNode;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.tag.Tag;
import javax.baja.web.WebOp;

/**
 * Describes the node at the "node" ord: { ..request, "node" : { name, displayName, ord, type,
 * hasChildren, actions, tags } }.
 */
class GetNodeMessage
  extends ApiMessage
{
  public GetNodeMessage(Amap request, WebOp op) { super(request, op); }

  protected Amap doGetResponse()
  {
    BINavNode node = resolveNode(this);
    Amap ret = (Amap)request.copy();
    describe(ret.putMap("node"), node, cx);
    return ret;
  }

  /**
   * The nav node of the readable "node" ord of the message's request.
   */
  static BINavNode resolveNode(ApiMessage msg)
  {
    String path = msg.getRequiredString(msg.getRequest(), "node");
    BINavNode node = Utils.resolveNode(msg.resolveForRead(path));
    if (node == null) throw new NoSuchElementException("Not a node: " + path);
    return node;
  }

  /**
   * Puts the name, display name, ord, type and children flag of the node, and for a component its
   * visible actions and its tags.
   */
  static Amap describe(Amap map, BINavNode node, Context cx)
  {
    BComponent comp = node instanceof BComponent ? (BComponent)node : null;
    map.put("name", node.getNavName());
    map.put("displayName", comp != null ? comp.getNavDisplayName(cx) : node.getNavName());
    map.put("ord", String.valueOf(Utils.getNodeOrd(node)));
    if (node instanceof BObject) map.put("type", ((BObject)node).getType().getTypeSpec().toString());
    map.put("hasChildren", node.hasNavChildren());
    if (comp == null) return map;

    Alist actions = map.putList("actions");
    for (Action a : comp.getActionsArray())
      if ((comp.getFlags(a) & Flags.HIDDEN) == 0) actions.add(a.getName());
    Amap tags = map.putMap("tags");
    for (Tag t : comp.tags().getAll())
      tags.put(t.getId().getQName(), QueryMessage.toAon(t.getValue(), cx));
    return map;
  }
}
