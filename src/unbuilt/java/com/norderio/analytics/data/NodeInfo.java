/*
 * Keeps a per-node cache, keyed by the node's ord, of analytic data sources and alert entries. A
 * data source for a data id is searched once per user: first the node as a provider, then the node
 * itself as an algorithm target or tagged analytic point, then a recursive walk over readable
 * children. When that walk finds several hits they are combined into an AggregateDataSource.
 * Results, including a sentinel for a miss, are stored in a per-user map so later lookups skip the
 * search. Alert entries are kept per alert in a map guarded by synchronizing on it.
 */
package com.norderio.analytics.data;

import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.alert.AlertEntry;
import com.norderio.analytics.alert.BAnalyticAlert;
import com.norderio.analytics.algorithm.Algorithm;
import com.norderio.analytics.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BComponent;
import javax.baja.sys.BMarker;
import javax.baja.sys.Context;
import javax.baja.tag.Id;
import javax.baja.tag.Taggable;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

public class NodeInfo implements AnalyticConstants {
    /**
     * Clear the cache.
     */
    public static void clear() {
        // Drops every cached NodeInfo, and with them their data sources and alert entries.
        nodeInfos.clear();
    }

    public AnalyticDataSource getAnalyticDataSource(Id data, boolean search, AnalyticContext cx) {
        // Without operator read on the node the caller gets nothing, and nothing is cached for
        // this user.
        if(cx!=null && !Utils.hasOperatorRead(node, cx.getBase())) {
            Utils.log().log(Level.FINER, Utils.lex("noNodePermission"), node.getNavOrd());
            return null;
        }

        BUser user;
        if (cx == null) {
            // Without a context, lookups run and are cached as the admin user.
            user = BUserService.getService().getAdmin();
        } else {
            user = cx.getUser();
        }
        Map<Id, AnalyticDataSource> ds = userDataSources.get(user.getUsername());

        if (ds == null && search) {
            // putIfAbsent followed by get makes concurrent callers share one map for the user.
            userDataSources.putIfAbsent(user.getUsername(), new ConcurrentHashMap<>(5));
            ds = userDataSources.get(user.getUsername());
        }

        AnalyticDataSource ret = null;
        if (ds != null) {
            ret = ds.get(data);
        }

        // When the service turns the cache off, the stored entry is ignored and a search runs
        // whenever search is true; with search false the result is then null.
        if (BAnalyticService.getInstance().getSkipDataSourceCache()) ret = null;

        if (ret == null && search) {
            ret = findAnalyticDataSource(data, cx);
            // The result, possibly the miss sentinel, replaces any stored entry; ds is non-null
            // here because search created it above.
            ds.put(data, ret);
        }

        // The sentinel marks a cached miss, which callers see as null.
        if (ret == nullAnalyticDataSource) {
            ret = null;
        }

        return ret;
    }


    /**
     * Retrieve a NodeInfo for a node. If one is not found in the
     * internal cache and create is true, a new instance will be
     * created from the given node.
     *
     * @param arg Node from which to retrieve a NodeInfo
     * @param create If nodeInfo is not found, then create a new one
     * @return NodeInfo
     */
    public static NodeInfo get(BINavNode arg, boolean create) {
        NodeInfo ret = null;
        BOrd ord = null;
        ord = Utils.getNodeOrd(arg);
        ret = nodeInfos.get(ord);
        if (ret == null && create) {
            // computeIfAbsent gives racing creators for the same ord the same instance.
            ret = nodeInfos.computeIfAbsent(ord, k -> new NodeInfo(arg));
        }
        return ret;
    }

    /**
     * Retrieve the AlertEntry associated with the given alert.
     *
     * @param alert BAnalyticAlert whose entry is to be retrieved
     * @return AlertEntry
     */
    public AlertEntry getEntry(BAnalyticAlert alert) {
        synchronized (alerts) {
            return alerts.get(alert);
        }
    }

    public void getEntries(Collection<AlertEntry> bucket, Context cx) {
        synchronized (alerts) {
            // Only entries whose alert the context can operator-read are handed out, and they are
            // added to the bucket while the lock is held.
            Map<BAnalyticAlert, AlertEntry> alertsFiltered =
                    alerts.entrySet().stream()
                            .filter(p -> p.getValue().getAlert().getPermissions(cx).hasOperatorRead())
                            .collect(Collectors.toMap(p->p.getKey(), p->p.getValue()));
            bucket.addAll(alertsFiltered.values());
        }
    }

    public BINavNode getNode() {
        return node;
    }

    /**
     * Assign the given AlertEntry to the given alert.
     *
     * @param alert alert to which the entry is assigned
     * @param entry AlertEntry to assign to an alert
     */
    public void putEntry(BAnalyticAlert alert, AlertEntry entry) {
        synchronized (alerts) {
            alerts.put(alert, entry);
        }
    }

/*-
class NodeInfo
-*/

    private static ArrayList<AnalyticDataSource> add(AnalyticDataSource src, ArrayList<AnalyticDataSource> list) {
        // Null sources are skipped and the list is created only when the first source arrives, so
        // a search with no hits stays null.
        if (src == null) {
            return list;
        }

        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(src);
        return list;
    }

    private AnalyticDataSource findAnalyticDataSource(Id data, AnalyticContext cx) {
        ArrayList<AnalyticDataSource> sources = null;
        if (node instanceof AnalyticDataSource.Provider) {
            AnalyticDataSource.Provider provider = (AnalyticDataSource.Provider) node;
            Collection<AnalyticDataSource> col = provider.getDataSources(data);

            if (col != null && col.size() > 0) {
                // A single provider source is used directly; several are merged into one
                // aggregate.
                if (col.size() == 1) {
                    return col.iterator().next();
                }

                sources = new ArrayList<>(col.size());
                sources.addAll(col);
                return new AggregateDataSource(sources);
            }
        }

        // The node itself is checked only when no provider sources were found.
        AnalyticDataSource src = getAnalyticDataSource(data, node, cx);
        if (src != null) {
            return src;
        }

        // Descends into readable children and gathers every hit from their subtrees.
        if (node.hasNavChildren()) {
            BINavNode[] kids = node.getNavChildren();
            if (cx != null) {
                kids = Utils.filter(kids, cx.getBase());
            }
            for (int i = 0, len = kids.length; i < len; i++) {
                sources = findAnalyticDataSource(data, kids[i], sources, cx);
            }
        }

        if (sources != null) {
            if (sources.size() == 1) {
                return sources.get(0);
            } else if (sources.size() > 1) {
                return new AggregateDataSource(sources);
            }
        }

        // The sentinel is returned instead of null so the miss is cached and the subtree is not
        // walked again.
        return nullAnalyticDataSource;
    }

    private static ArrayList<AnalyticDataSource> findAnalyticDataSource(Id data, BINavNode node,
                                                                        ArrayList<AnalyticDataSource> sources, AnalyticContext cx) {
        // Reuse a data source already cached for this node
        NodeInfo info = NodeInfo.get(node, false);
        // Only an existing NodeInfo is consulted, with search off, so this walk neither creates
        // NodeInfos nor caches results for children.
        if (info != null) {
            AnalyticDataSource src = info.getAnalyticDataSource(data, false, cx);
            if (src != null) {
                return add(src, sources);
            }
        }

        if (node instanceof AnalyticDataSource.Provider) {
            AnalyticDataSource.Provider provider = (AnalyticDataSource.Provider) node;
            Collection<AnalyticDataSource> col = provider.getDataSources(data);

            if (col != null && col.size() > 0) {
                if (sources == null) {
                    sources = new ArrayList<>();
                }

                sources.addAll(col);
            }
            // A provider child contributes all its sources, and its own children are not searched.
            return sources;
        }

        // A child that yields a source also stops the descent into its subtree.
        AnalyticDataSource src = getAnalyticDataSource(data, node, cx);
        if (src != null) {
            return add(src, sources);
        }

        if (!node.hasNavChildren()) {
            return sources;
        }

        BINavNode[] kids = node.getNavChildren();
        if (cx != null) {
            kids = Utils.filter(kids, cx.getBase());
        }
        for (int i = 0, len = kids.length; i < len; i++) {
            sources = findAnalyticDataSource(data, kids[i], sources, cx);
        }
        return sources;
    }

    private static final AnalyticDataSource getAlgorithmDataSource(Id data, BINavNode node, AnalyticContext cx) {
        Algorithm alg = BAnalyticService.getInstance().getAlgorithm(data);
        // The algorithm must be readable in the context, and so must the node when it is a
        // component, and the algorithm must accept the node; a null context skips both read
        // checks.
        if (alg != null &&
                    (cx==null||Utils.hasOperatorRead((BINavNode)alg, cx.getBase())) &&
                    (cx==null||!(node instanceof BComponent)||Utils.hasOperatorRead(node, cx.getBase())) &&
                    alg.isAvailable(node)) {
            return new AlgorithmDataSource(alg, node);
        }
        return null;
    }

    private static AnalyticDataSource getAnalyticDataSource(Id data, BINavNode node, AnalyticContext cx) {
        // Node types the service rejects get the sentinel.
        if (!BAnalyticService.getInstance().isValidNodeType(node)) {
            return nullAnalyticDataSource;
        }

        // Ids in the alg dictionary name algorithms; any other id is checked as a tag on the node.
        if (data.getDictionary().equals("alg")) {
            return getAlgorithmDataSource(data, node, cx);
        }

        // Tags are checked on the node returned by Utils.getProxyTarget rather than on the node
        // passed in.
        node = Utils.getProxyTarget(node);
        return getNavDataSource(data, node, cx);
    }

    private static final Id A = Id.newId("a", "a");

    private static AnalyticDataSource getNavDataSource(Id data, BINavNode node, AnalyticContext cx) {
        if (node instanceof BControlPoint) {
            Taggable t = (Taggable) node;
            // Only control points that carry the requested tag qualify, and they must also be, or
            // become, marked with the a tag.
            if (t.tags().contains(data)) {
                boolean isAPoint = t.tags().contains(A);

                if (BAnalyticService.getInstance().getAutoTagAnalyticPoint() && !isAPoint) {
                    // Auto-tag as an analytic point, optionally bounded by the service's point limit

                    long incPtCount = BAnalyticService.aPointCountGL.incrementAndGet();
                    // The global count is taken before the limit check and given back when over
                    // the limit: with a limit of 100 and a count of 100, the increment gives 101,
                    // the point stays untagged and the count returns to 100.
                    if (BAnalyticService.getInstance().getLimitAutoTagging()) {
                        if (incPtCount <= BAnalyticService.aPointLimitGL)  {
                            t.tags().set(A, BMarker.MARKER);
                            isAPoint = true;
                        } else {
                            BAnalyticService.aPointCountGL.decrementAndGet();
                        }
                    } else {
                        t.tags().set(A, BMarker.MARKER);
                        isAPoint = true;
                    }
                }
                if (isAPoint) {
                    // A point that itself implements AnalyticDataSource serves as its own source;
                    // otherwise it is wrapped in a NavDataSource.
                    if (node instanceof AnalyticDataSource) {
                        return (AnalyticDataSource) node;
                    } else {
                        return new NavDataSource(node);
                    }
                } else {
                    Utils.log().log(Level.FINER, Utils.lex("notAnalyticPoint"), node.getNavOrd());
                }
            }
        }
        return null;  // continue search
    }

    /**
     * Sentinel that answers no trend, no value and no history; it is cached to record a miss.
     */
    private static class NullAnalyticDataSource implements AnalyticDataSource {
        NullAnalyticDataSource() {
        }

        /**
         * See AnalyticDataSource.getTrend.
         */

        @Override
        public AnalyticTrend getTrend(AnalyticContext cx) {
            return null;
        }

        /**
         * See AnalyticDataSource.getValue.
         */

        @Override
        public AnalyticValue getValue(AnalyticContext cx) {
            return null;
        }

        /**
         * See AnalyticDataSource.hasTrend.
         */

        @Override
        public boolean hasTrend(AnalyticContext cx) {
            return false;
        }
    }

    /**
     * Every accessor synchronizes on this map.
     */
    private Map<BAnalyticAlert, AlertEntry> alerts = new HashMap<>();
    /**
     * Keyed by user name, then by data id.
     */
    private Map<String, Map<Id, AnalyticDataSource>> userDataSources = new ConcurrentHashMap<>(5);

    private static Map<BOrd, NodeInfo> nodeInfos = new ConcurrentHashMap<>(1000);
    private static final AnalyticDataSource nullAnalyticDataSource = new NullAnalyticDataSource();

    private BINavNode node;

/*-
 constructors
-*/

    public NodeInfo(BINavNode node) {
        this.node = node;
    }
}
