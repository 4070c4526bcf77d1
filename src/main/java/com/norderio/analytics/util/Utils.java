package com.norderio.analytics.util;

import com.norderio.analytics.hier.BHierNode;

import java.util.ArrayList;
import java.util.logging.Logger;

import javax.baja.history.BIHistory;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.util.Lexicon;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * Shared helpers of the analytics module: lexicon, log, node resolution and permissions, trend
 * measures.
 */
public final class Utils
{
  private Utils()
  {
  }

////////////////////////////////////////////////////////////////
// Lexicon and log
////////////////////////////////////////////////////////////////

  /**
   * The text of the key in the analytics lexicon, or the key itself when it has none.
   */
  public static String lex(String key)
  {
    try
    {
      String s = lexicon().getText(key);
      return s == null ? key : s;
    }
    catch (Exception x)
    {
      return key;
    }
  }

  /**
   * The text of the key with its {0}, {1}... replaced by the arguments.
   */
  public static String lex(String key, String[] args)
  {
    try
    {
      String s = lexicon().getText(key, args);
      return s == null ? key : s;
    }
    catch (Exception x)
    {
      return key;
    }
  }

  public static Logger log()
  {
    return LOG;
  }

  private static Lexicon lexicon()
  {
    if (lexicon == null) lexicon = Lexicon.make("analytics");
    return lexicon;
  }

  /**
   * The icon of data definitions and policies.
   */
  public static final BIcon iconDefinition = BIcon.std("tag.png");

////////////////////////////////////////////////////////////////
// Nodes
////////////////////////////////////////////////////////////////

  /**
   * The nav ord of a node: the key of node caches and alert ids. BOrd.NULL for anything else.
   */
  public static BOrd getNodeOrd(BINavNode node)
  {
    if (node == null) return BOrd.NULL;
    BOrd ord = node.getNavOrd();
    return ord == null ? BOrd.NULL : ord;
  }

  public static BOrd getNodeOrd(BObject obj)
  {
    if (obj instanceof BINavNode) return getNodeOrd((BINavNode)obj);
    return BOrd.NULL;
  }

  /**
   * The nodes the context may read (all of them without a context).
   */
  public static BINavNode[] filter(BINavNode[] nodes, Context cx)
  {
    if (nodes == null || cx == null) return nodes;
    ArrayList<BINavNode> ret = new ArrayList<>(nodes.length);
    for (BINavNode n : nodes)
      if (hasOperatorRead(n, cx)) ret.add(n);
    return ret.toArray(new BINavNode[ret.size()]);
  }

  /**
   * Whether the context's user has operator read on a component or history; true without a user
   * and for other nodes.
   */
  public static boolean hasOperatorRead(BINavNode node, Context cx)
  {
    if (cx == null || cx.getUser() == null) return true;
    if (node instanceof BComponent) return ((BComponent)node).getPermissions(cx).hasOperatorRead();
    if (node instanceof BIHistory) return ((BIHistory)node).getPermissions(cx).hasOperatorRead();
    return true;
  }

  /**
   * The node a proxy stands for: a hierarchy node's target component, else the node itself.
   */
  public static BINavNode getProxyTarget(BINavNode node)
  {
    if (node instanceof BHierNode)
    {
      BINavNode target = ((BHierNode)node).getTarget();
      if (target != null) return target;
    }
    return node;
  }

  /**
   * The nav node an ord target resolved to: its object, else its component; null if neither.
   */
  public static BINavNode resolveNode(OrdTarget target)
  {
    if (target == null) return null;
    BObject obj = target.get();
    if (obj instanceof BINavNode) return (BINavNode)obj;
    BComponent comp = target.getComponent();
    return comp;
  }

  /**
   * The node ord text of an analytic ord's base: the nav ord of the base node, else the base's
   * queries before the scheme's own query. Null when there is none.
   */
  public static String resolveNode(OrdTarget base, String schemeId)
  {
    if (base == null) return null;
    BObject obj = base.get();
    if (obj instanceof BINavNode)
    {
      BOrd ord = ((BINavNode)obj).getNavOrd();
      if (ord != null && !ord.isNull()) return ord.toString(null);
    }
    StringBuilder buf = new StringBuilder();
    OrdQuery[] queries = base.getOrdQueries();
    if (queries == null) return null;
    for (OrdQuery q : queries)
    {
      if (q.getScheme().equals(schemeId)) break;
      if (buf.length() > 0) buf.append('|');
      buf.append(q.getScheme()).append(':').append(q.getBody());
    }
    return buf.length() == 0 ? null : buf.toString();
  }

////////////////////////////////////////////////////////////////
// Trends
////////////////////////////////////////////////////////////////

  /**
   * The time a boolean trend is true: each true sample counts until the next sample, the last one
   * until the end of the trend's range (or now).
   */
  public static long runtimeMillis(AnalyticTrend trend)
  {
    long total = 0;
    long lastTs = -1;
    boolean lastTrue = false;
    while (trend.hasNext())
    {
      AnalyticValue v = trend.next();
      long ts = v.getTimestamp();
      if (lastTrue && lastTs >= 0 && ts > lastTs) total += ts - lastTs;
      lastTrue = v.isValid() && v.toBoolean();
      lastTs = ts;
    }
    if (lastTrue)
    {
      long end = System.currentTimeMillis();
      if (trend.getContext() != null)
      {
        long cend = trend.getContext().getEndTime();
        if (cend > 0 && cend < end) end = cend;
      }
      if (end > lastTs) total += end - lastTs;
    }
    trend.close();
    return total;
  }

  /**
   * The number of times a boolean trend turns true (a leading true sample counts).
   */
  public static int countToTrue(AnalyticTrend trend)
  {
    int count = 0;
    boolean last = false;
    while (trend.hasNext())
    {
      AnalyticValue v = trend.next();
      boolean cur = v.isValid() && v.toBoolean();
      if (cur && !last) count++;
      last = cur;
    }
    trend.close();
    return count;
  }

  private static final Logger LOG = Logger.getLogger("analytics");
  private static Lexicon lexicon;
}
