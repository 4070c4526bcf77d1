// Stand-in for the host framework's com.tridium.util.PrefixLogUtil: only the members this project calls.
package com.tridium.util;

import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.baja.sys.BComponent;

/** Logs a message prefixed with the component's slot path, e.g. {@code [/Services/x] message}. */
public final class PrefixLogUtil
{
  private PrefixLogUtil() { }

  public static void logWithPrefix(Logger log, Level level, String msg, BComponent c) { logWithPrefix(log, level, msg, null, c); }

  public static void logWithPrefix(Logger log, Level level, String msg, Throwable t, BComponent c)
  {
    if (log.isLoggable(level)) log.log(level, prefix(c) + msg, t);
  }

  /** The supplier is called only when the level is logged. */
  public static void logWithPrefix(Logger log, Level level, Supplier<String> msg, BComponent c)
  {
    if (log.isLoggable(level)) log.log(level, prefix(c) + msg.get());
  }

  private static String prefix(BComponent c)
  {
    return c == null ? "" : "[" + c.getSlotPath().getBody() + "] ";
  }
}
