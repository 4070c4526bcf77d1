// Stand-in for the host framework's tag dictionaries: a component naming one tag namespace.
package javax.baja.tag;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTagDictionary extends BComponent implements TagDictionary
{
  public static final Property namespace = newProperty(0, "", null);

  @Override
  public String getNamespace() { return getString(namespace); }
  public void setNamespace(String v) { setString(namespace, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTagDictionary.class);

  public BTagDictionary() { }

  public BTagDictionary(String ns) { setNamespace(ns); }
}
