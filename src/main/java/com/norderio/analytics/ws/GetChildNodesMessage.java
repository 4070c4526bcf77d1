package com.norderio.analytics.ws;

import com.norderio.analytics.aon.Alist;
import com.norderio.analytics.aon.Amap;
import com.norderio.analytics.util.Utils;

import javax.baja.nav.BINavNode;
import javax.baja.web.WebOp;

/**
 * Lists the nav children of the "node" ord that the user may read:
 * { ..request, "nodes" : [ node, ... ] }, each node as GetNode describes it.
 */
class GetChildNodesMessage
  extends ApiMessage
{
  public GetChildNodesMessage(Amap request, WebOp op) { super(request, op); }

  protected Amap doGetResponse()
  {
    BINavNode node = GetNodeMessage.resolveNode(this);
    Amap ret = (Amap)request.copy();
    Alist nodes = ret.putList("nodes");
    for (BINavNode kid : Utils.filter(node.getNavChildren(), cx))
      GetNodeMessage.describe(nodes.addMap(), kid, cx);
    return ret;
  }
}
