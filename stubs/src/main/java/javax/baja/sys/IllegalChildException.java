// Stand-in for the host framework's javax.baja.sys.IllegalChildException: only the members this project calls.
package javax.baja.sys;

import java.text.MessageFormat;

// (lexicon module, key, argument(s)): the message is the module lexicon's text for the key, else the key.
public class IllegalChildException extends BajaRuntimeException
{
  public IllegalChildException(String msg) { super(msg); }
  public IllegalChildException(String module, String key, Object[] args) { super(format(module, key, args)); }

  static String format(String module, String key, Object[] args)
  {
    String pattern = Sys.lexicon(module).getProperty(key, key);
    try { return MessageFormat.format(pattern, args); } catch (RuntimeException e) { return pattern; }
  }
}
