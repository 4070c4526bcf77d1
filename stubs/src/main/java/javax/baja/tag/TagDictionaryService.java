// Stand-in for the host framework's javax.baja.tag.TagDictionaryService: only the members this project calls.
package javax.baja.tag;

import java.util.Collection;

public interface TagDictionaryService
{
  Collection<TagDictionary> getTagDictionaries();
}
