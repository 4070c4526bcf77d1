// Stand-in for the host framework's javax.baja.ui.HyperlinkInfo: only the members this project calls.
package javax.baja.ui;

import javax.baja.naming.BOrd;

/** Where a hyperlink goes and how it opens. */
public class HyperlinkInfo
{
  public HyperlinkInfo(BOrd ord, BHyperlinkMode mode)
  {
    this.ord = ord;
    this.mode = mode;
  }

  public final BOrd ord;
  public final BHyperlinkMode mode;
}
