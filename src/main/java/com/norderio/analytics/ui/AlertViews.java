package com.norderio.analytics.ui;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.BHyperlinkMode;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;

/**
 * Alert manager column of an alert's views: a double click opens the alert's node table (the
 * alertNodes scheme on the alert) in a new tab.
 */
public class AlertViews
  extends MgrColumn
{
  public AlertViews()
  {
    super(Ui.lex("views"), 0);
  }

  public void cellDoubleClicked(BMgrTable table, BMouseEvent event, int row, int col)
  {
    BComponent alert = table.getComponentAt(row);
    BOrd ord = BOrd.make(alert.getSlotPathOrd().toString() + "|alertNodes:");
    table.getWbShell().hyperlink(new HyperlinkInfo(ord, BHyperlinkMode.newTab));
  }
}
