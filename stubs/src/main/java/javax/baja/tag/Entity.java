// Stand-in for the host framework's javax.baja.tag.Entity: only the members this project calls.
package javax.baja.tag;

public interface Entity extends Taggable
{
}
