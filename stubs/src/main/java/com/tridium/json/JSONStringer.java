// Stand-in for the host framework's com.tridium.json.JSONStringer: only the members this project calls.
package com.tridium.json;

import java.io.StringWriter;

/** A JSONWriter into a string; toString gives the text once the outer value is done, else null. */
public class JSONStringer extends JSONWriter
{
  public JSONStringer() { super(new StringWriter()); }

  public String toString() { return mode == 'd' ? writer.toString() : null; }
}
