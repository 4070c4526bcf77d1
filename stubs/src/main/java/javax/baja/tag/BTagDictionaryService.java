// Stand-in for the host framework's tag dictionary service: its BTagDictionary children are the station's namespaces.
package javax.baja.tag;

import java.util.Arrays;
import java.util.Collection;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTagDictionaryService extends BAbstractService implements TagDictionaryService
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTagDictionaryService.class);

  /** Adds the n (framework) and hs (haystack) dictionaries when the service has none. */
  @Override
  public void started() throws Exception
  {
    super.started();
    if (getChildren(BTagDictionary.class).length == 0)
    {
      add("n", new BTagDictionary("n"));
      add("hs", new BTagDictionary("hs"));
    }
  }

  @Override
  public Collection<TagDictionary> getTagDictionaries() { return Arrays.<TagDictionary>asList(getChildren(BTagDictionary.class)); }

  /** The running station's service, or null. */
  public static TagDictionaryService lookup()
  {
    try { return (TagDictionaryService)Sys.getService(TYPE); }
    catch (ServiceNotFoundException e) { return null; }
  }
}
