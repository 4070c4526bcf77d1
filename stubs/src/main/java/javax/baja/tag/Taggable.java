// Stand-in for the host framework's javax.baja.tag.Taggable: only the members this project calls.
package javax.baja.tag;

public interface Taggable
{
  Tags tags();
}
