// Stand-in for the host framework's javax.baja.tag.TagDictionary: only the members this project calls.
package javax.baja.tag;

public interface TagDictionary
{
  String getNamespace();
}
