package com.norderio.analytics.util;

import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.sys.Sys;
import javax.bajax.analytics.AnalyticContext;

/**
 * Access to the station's history database for analytic queries.
 */
public final class Histories
{
  private Histories()
  {
  }

  /**
   * The history of the id, or null when the database has none.
   */
  public static BIHistory getHistory(BHistoryId id, AnalyticContext cx)
  {
    try (HistoryDatabaseConnection conn = getDbConnection(cx))
    {
      return conn.getHistory(id);
    }
  }

  /**
   * A connection to the history database in the context's base context.
   */
  public static HistoryDatabaseConnection getDbConnection(AnalyticContext cx)
  {
    BHistoryService svc = (BHistoryService)Sys.getService(BHistoryService.TYPE);
    return svc.getDatabase().getDbConnection(cx == null ? null : cx.getBase());
  }
}
