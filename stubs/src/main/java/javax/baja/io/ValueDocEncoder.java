// Stand-in for the host framework's javax.baja.io.ValueDocEncoder: only the members this project calls.
package javax.baja.io;

import java.io.IOException;
import java.io.OutputStream;
import javax.baja.sys.BComplex;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a value tree as an XML document: {@code <p n="name" c="java class" [f="flags"] [d="1" dynamic]
 * [v="encoded simple"]>children</p>}; read back with ValueDocDecoder.
 */
public class ValueDocEncoder implements AutoCloseable
{
  public ValueDocEncoder(OutputStream out) { this.out = out; }

  public void encodeDocument(BValue value) throws IOException
  {
    try
    {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      doc.appendChild(encode(doc, "root", value, 0, false));
      TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
      out.flush();
    }
    catch (IOException e) { throw e; }
    catch (Exception e) { throw new IOException("cannot encode " + value, e); }
  }

  private static Element encode(Document doc, String name, BValue v, int flags, boolean dynamic) throws IOException
  {
    Element e = doc.createElement("p");
    e.setAttribute("n", name);
    // This stub identifies each value by its Java class name, unlike the framework's encoder,
    // which writes the type spec (module and type name) in the "t" attribute.
    e.setAttribute("c", v.getClass().getName());
    if (dynamic) { e.setAttribute("d", "1"); e.setAttribute("f", Integer.toString(flags)); }
    if (v instanceof BSimple) e.setAttribute("v", ((BSimple)v).encodeToString());
    else if (v instanceof BComplex)
    {
      BComplex c = (BComplex)v;
      for (Property p : c.getPropertiesArray())
        e.appendChild(encode(doc, p.getName(), c.get(p), c.getFlags(p), p.isDynamic()));
    }
    return e;
  }

  @Override
  public void close() throws IOException { out.close(); }

  private final OutputStream out;
}
