// Stand-in for the host framework's javax.baja.ui.CommandArtifact: only the members this project calls.
package javax.baja.ui;

/** What a command leaves behind (for undo); the project returns none. */
public interface CommandArtifact
{
}
