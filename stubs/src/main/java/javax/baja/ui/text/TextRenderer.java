// Stand-in for the host framework's javax.baja.ui.text.TextRenderer: only the members this project calls.
package javax.baja.ui.text;

/** Chooses how an editor draws its segments; subclasses give the colours. */
public class TextRenderer
{
}
