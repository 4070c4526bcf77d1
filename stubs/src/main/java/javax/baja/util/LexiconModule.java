// Stand-in for the host framework's javax.baja.util.LexiconModule: only the members this project calls.
package javax.baja.util;

import javax.baja.sys.Context;

/** The lexicon of a class's module, looked up per call with a context. */
public class LexiconModule
{
  private LexiconModule(Lexicon lex) { this.lex = lex; }

  public static LexiconModule make(Class<?> cls) { return new LexiconModule(Lexicon.make(cls)); }

  public String getText(String key, Context cx) { return lex.getText(key); }

  public String getText(String key, Context cx, Object[] args) { return lex.getText(key, args); }

  private final Lexicon lex;
}
