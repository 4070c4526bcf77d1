// Stand-in for the host framework's javax.baja.license.Feature: only the members this project calls.
package javax.baja.license;

/** A licensed feature with its attributes. (The stand-in licence manager never hands one out.) */
public interface Feature
{
  boolean getb(String attribute, boolean def);
}
