// Stand-in for the host framework's javax.baja.io.ValueDocDecoder: only the members this project calls.
package javax.baja.io;

import java.io.IOException;
import java.io.InputStream;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Reads a document written by ValueDocEncoder back into a value tree. */
public class ValueDocDecoder implements AutoCloseable
{
  public ValueDocDecoder(InputStream in) { this.in = in; }

  /** @param close whether to close the stream once the document is read */
  public BObject decodeDocument(boolean close) throws IOException
  {
    try
    {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      return decode(f.newDocumentBuilder().parse(in).getDocumentElement());
    }
    catch (IOException e) { throw e; }
    catch (Exception e) { throw new IOException("cannot decode value document", e); }
    finally { if (close) in.close(); }
  }

  private static BValue decode(Element e) throws Exception
  {
    // This stub resolves each element's type by loading the Java class named in the "c" attribute,
    // unlike the framework's decoder, which looks up the type spec from the "t" attribute in its
    // type registry.
    Class<?> cls = Class.forName(e.getAttribute("c"), false, ValueDocDecoder.class.getClassLoader());
    if (!BValue.class.isAssignableFrom(cls)) throw new IOException("not a value class: " + cls.getName());
    BObject proto = Sys.loadType(cls).getInstance();
    if (proto instanceof BSimple) return (BValue)((BSimple)proto).decodeFromString(e.getAttribute("v"));
    BComplex c = (BComplex)proto;
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (!(n instanceof Element)) continue;
      Element k = (Element)n;
      BValue v = decode(k);
      String name = k.getAttribute("n");
      Property p = c.getProperty(name);
      if (p != null) c.set(p, v);
      else if (c instanceof BComponent) ((BComponent)c).add(name, v, Integer.parseInt(k.getAttribute("f")));
    }
    return c;
  }

  @Override
  public void close() throws IOException { in.close(); }

  private final InputStream in;
}
