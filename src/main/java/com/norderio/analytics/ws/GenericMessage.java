package com.norderio.analytics.ws;

import com.norderio.analytics.aon.Amap;

import javax.baja.web.WebOp;

/**
 * A message whose response is given up front: the servlet uses it to answer an unknown or
 * failed request with that request plus its error.
 */
class GenericMessage
  extends ApiMessage
{
  public GenericMessage(Amap request, Amap response, WebOp op)
  {
    super(request, op);
    this.response = response;
  }

  protected Amap doGetResponse() { return response; }
}
