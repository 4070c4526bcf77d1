// Stand-in for the host framework's javax.baja.sys.IllegalParentException: only the members this project calls.
package javax.baja.sys;


// (lexicon module, key, argument(s)): the message is the module lexicon's text for the key, else the key.
public class IllegalParentException extends BajaRuntimeException
{
  public IllegalParentException(String msg) { super(msg); }
  public IllegalParentException(String module, String key, Object[] args) { super(IllegalChildException.format(module, key, args)); }
}
