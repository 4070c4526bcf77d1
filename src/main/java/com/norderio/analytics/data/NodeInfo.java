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
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.baja.control.BControlPoint;
import javax.baja.data.BIDataValue;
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
	 * Constructor.
	 */
	public NodeInfo(BINavNode node) {
		this.node = node;
	}
	
	/**
	 * Clears out the NodeInfo objects
	 */
	public static void clear() {
		// Only the static registry is cleared; NodeInfo instances still referenced elsewhere keep
		// their alerts and caches.
		nodeInfos.clear();
	}
	
	/**
	 * Returns an AnalyticDataSource, if one is available,
	 * that can provide analytic data. If one is not readily
	 * available and the search flag is true, the proxy node
	 * will be traversed to locate one. Otherwise, this 
	 * method returns null.
	 * @param data The AnalyticHelper id requested.
	 * @param search A flag indicating if a traversal will
	 * be conducted to locate the AnalyticDataSource.
	 * @param cx The analytic context, may be null.
	 * @return null if an analytic data source is not found,
	 * otherwise the AnalyticDataSource.
	 */
	public AnalyticDataSource getAnalyticDataSource(Id data, boolean search, AnalyticContext cx) {
	    // The permission check comes before the cache, so a cached entry is never returned to a
	    // user without operator read on the node.
	    if (cx != null && !Utils.hasOperatorRead(node, cx.getBase())) {
	        Utils.log().log(Level.FINER, Utils.lex("noNodePermission"), node.getNavOrd());
	        return null;
	    }
	    
		AnalyticDataSource ret = null;
		// With caching skipped and search false, this always returns null.
		if (BAnalyticService.getInstance().getSkipDataSourceCache()) {
		    if (search)
	            ret = findAnalyticDataSource(data, cx);
		}
		else {
		    // With no context the admin user's cache is used, so results cached here are shared by
		    // every context-free call.
		    BUser user = cx == null ? BUserService.getService().getAdmin() : cx.getUser();
		    Map<Id, AnalyticDataSource> ds = userDataSources.get(user.getUsername());
	        if (ds == null && search) {
	            userDataSources.putIfAbsent(user.getUsername(), new ConcurrentHashMap<>(5));
                ds = userDataSources.get(user.getUsername());
	        }
	        String tagName = data.getName();
	        // skip caching by tag type, alg data is not tag based
	        if (!data.getDictionary().equals("alg")) {
	            // History and live-tag lookups for the same tag resolve to different sources, so
	            // they get separate cache keys; for example "temp" becomes "temp-his" for a
	            // history or null context and "temp-tag" otherwise.
	            tagName = tagName + (cx == null || cx.getHistory().getBoolean() ? "-his" : "-tag");
	        }
	        Id cachedData = Id.newId(data.getDictionary(), tagName);
	        if (ds != null)
	            ret = ds.get(cachedData);
			// An empty cached aggregate records a search that found nothing; turning it into the
			// sentinel makes the call return null without searching again.
			if (ret instanceof AggregateDataSource && ((AggregateDataSource)ret).getSources().size() == 0)
				ret = nullAnalyticDataSource;
			if (ret == null && search) {
				/*
				 * findAnalyticDataSource returns either
				 * nullAnalyticDataSource, an AggregateDataSource
				 * or a single AnalyticDataSource.
				 * The result is cached as a flattened
				 * AggregateDataSource; an empty one stands
				 * for a search that found nothing.
				 */
				ret = findAnalyticDataSource(data, cx);
				ArrayList<AnalyticDataSource> aeList = new ArrayList<>();
				if (ret instanceof AggregateDataSource) {
                    ArrayList<AnalyticDataSource> adsList = ((AggregateDataSource) ret).getSources();
                    for (AnalyticDataSource ad : adsList) {
                        if (ad instanceof AggregateDataSource) {
                            aeList.addAll(((AggregateDataSource) ad).getSources());
                        } else {
                            aeList.add(ad);
                        }
                    }
				} else if (!(ret instanceof NullAnalyticDataSource)) {
				    aeList.add(ret);
				}
				// The result is flattened one level before caching, so nested aggregates share a
				// single source list. ds is non-null here because search is true.
				ds.put(cachedData, new AggregateDataSource(aeList));
			}
		}
		// The sentinel never leaves this method; callers see null.
		if (ret == nullAnalyticDataSource)
			ret = null;
		return ret;
	}
	
	/**
	 * Returns a NodeInfo object that contains all of 
	 * the various state information for that node.
	 * @param node The node where the DataSource
	 * will be identified.
	 * @param create Create the NodeInfo object
	 * for the node if true.
	 * @return null if a NodeInfo is not found and
	 * the create flag is false, otherwise the NodeInfo
	 * instance.
	 */
	public static NodeInfo get(BINavNode node, boolean create) {
		NodeInfo ret = null;
		BOrd ord = null;		
		ord = Utils.getNodeOrd(node);
        ret = nodeInfos.get(ord);
		if (ret == null && create) {
			NodeInfo created = new NodeInfo(node);
			ret = nodeInfos.putIfAbsent(ord, created);
			if (ret == null)
				ret = created;
		}
		
		return ret;
	}
	
	/**
	 * Returns the AlertEntry, if one is assigned,
	 * for the alert argument.
	 * @param alert A BAnalyticAlert instance.
	 * @return null if an AlertEntry cannot
	 * be found, otherwise the AlertEntry.
	 */
	public AlertEntry getEntry(BAnalyticAlert alert) {
		AlertEntry entry;
		// alerts is a plain HashMap, so every access synchronizes on the map itself.
		synchronized (alerts) {
			entry = alerts.get(alert);
		}
		return entry;
	}
	
	/**
	 * Populates bucket with the AlertEntry
	 * objects assigned to this instance.
	 * @param bucket A collection to load the
	 * AlertEntry objects.
	 * @param cx The context to check for permissions.
	 */
	public void getEntries(Collection<AlertEntry> bucket, Context cx) { 
		synchronized (alerts) {

            // Only alerts whose own permissions grant operator read in cx are copied; keys come
            // from a map, so toMap sees no duplicates.
            Map<BAnalyticAlert, AlertEntry> alertsFiltered = alerts.entrySet().stream()
                        .filter(p -> p.getValue().getAlert().getPermissions(cx).hasOperatorRead())
                        .collect(Collectors.toMap(p -> p.getKey(),p -> p.getValue()));

			bucket.addAll(alertsFiltered.values());
		}
	}
	
	/**
	 * Returns the node associated with this instance.
	 * @return The node associated with this
	 * instance.
	 */
	public BINavNode getNode() {
		return node;
	}
	
	/**
	 * Associates the specified AlertEntry
	 * with the BAnalyticAlert argument.
	 * @param alert A BAnalyticAlert instance.
	 * @param entry An AlertEntry instance.
	 */
	public void putEntry(BAnalyticAlert alert, AlertEntry entry) {
		synchronized (alerts) {
			alerts.put(alert, entry);
		}
	}
	
	/**
	 * A null src leaves the list unchanged, and the list is created only when something is added.
	 */
	private static ArrayList<AnalyticDataSource> add(AnalyticDataSource src,
		ArrayList<AnalyticDataSource> list) {
		if (src == null)
			return list;
		if (list == null)
			list = new ArrayList<AnalyticDataSource>();
		list.add(src);
		return list;
	}
	
	@SuppressWarnings("unchecked")
    private AnalyticDataSource findAnalyticDataSource(Id data, AnalyticContext cx) {
		ArrayList<AnalyticDataSource> sources = null;
		if (node instanceof AnalyticDataSource.Provider) {
			AnalyticDataSource.Provider provider = (AnalyticDataSource.Provider)node;
			Collection<AnalyticDataSource> col = provider.getDataSources(data);
			if (col != null && col.size() > 0) {
				if (col.size() == 1) {
					// this short-circuits the traversal
					return (AnalyticDataSource)col.iterator().next();
				}
				sources = new ArrayList<>(col.size());
				sources.addAll(col);
				return new AggregateDataSource(sources);
			}
		}
		
		// The node itself is checked before any of its children are visited.
		AnalyticDataSource src = getAnalyticDataSource(data, node, cx);
		if (src != null) {
			return src;
		}
		
		if (node.hasNavChildren()) {
		    // A value tag on the node is used only for live, non-history contexts.
		    if (cx != null && !cx.getHistory().getBoolean()) {
		        Optional<BIDataValue> dv = ((Taggable)node).tags().get(data);
	            if (dv.isPresent())
	                sources = add(new ValueTagDataSource(dv.get()), sources);
		    }
		    
			BINavNode[] kids = node.getNavChildren();
			if (cx != null)
			    kids = Utils.filter(kids, cx.getBase());
			int len = kids.length;
			for (int i = 0; i < len; ++i) {
				sources = findAnalyticDataSource(data, kids[i], sources, cx);
			}
		}
		
		if (sources != null) {
			if (sources.size() == 1) {
				return sources.get(0);
			}
			else if (sources.size() > 1) {
				return new AggregateDataSource(sources);
			}
		}
		
		return nullAnalyticDataSource;
	}
	
	@SuppressWarnings("unchecked")
    private static ArrayList<AnalyticDataSource> findAnalyticDataSource(Id data, 
		BINavNode node, ArrayList<AnalyticDataSource> sources, 
		AnalyticContext cx) {
		// A child's cached result is reused, but with search false so no nested traversal starts
		// from here.
		NodeInfo info = NodeInfo.get(node, false);
		if (info != null) {
			AnalyticDataSource src = info.getAnalyticDataSource(data, false, cx);
			if (src != null) {
				return add(src, sources);
			}
		}
		
		// A Provider node ends this branch; its children are not traversed even when it supplies
		// nothing.
		if (node instanceof AnalyticDataSource.Provider) {
			AnalyticDataSource.Provider provider = (AnalyticDataSource.Provider)node;
			Collection<AnalyticDataSource> col = provider.getDataSources(data);
			if (col != null && col.size() > 0) {
				if (sources == null) {
					sources = new ArrayList<>();
				}
				sources.addAll(col);
			}
			return sources;
		}
		
		AnalyticDataSource src = getAnalyticDataSource(data, node, cx);
		if (src != null) {
			return add(src, sources);
		}
		
		if (!node.hasNavChildren())
			return sources;
		
		if (cx != null && !cx.getHistory().getBoolean()) {
		    Optional<BIDataValue> dv = ((Taggable)node).tags().get(data);
            if (dv.isPresent())
                sources = add(new ValueTagDataSource(dv.get()), sources);
		}
		
		BINavNode[] kids = node.getNavChildren();
		if (cx != null)
		    kids = Utils.filter(kids, cx.getBase());
		int len = kids.length;
		for (int i = 0; i < len; ++i) {
			BINavNode kid = kids[i];
			// children of a node type the service does not accept are not traversed
			if (!BAnalyticService.getInstance().isValidNodeType(kid)) {
				Logger.getLogger("analytics").log(Level.INFO, "Skipping VirtualGateway " + kid.getNavOrd() + " from node traversal");
			}
			else
				sources = findAnalyticDataSource(data, kid, sources, cx);
		}
		
		return sources;
	}
	
	private static final AnalyticDataSource getAlgorithmDataSource(Id data, 
		BINavNode node, AnalyticContext cx) {
		Algorithm alg = BAnalyticService.getInstance().getAlgorithm(data);
		// Operator read is required on the algorithm, and on the node only when it is a
		// BComponent; a null context skips both checks.
		if (alg != null && (cx == null || Utils.hasOperatorRead((BINavNode)alg, cx.getBase()))
		       && (cx == null || !(node instanceof BComponent) || Utils.hasOperatorRead(node, cx.getBase()))
		       && alg.isAvailable(node))
			return new AlgorithmDataSource(alg, node);
		return null;
	}
	
	private static AnalyticDataSource getAnalyticDataSource(Id data, BINavNode node, AnalyticContext cx) {
        if (!BAnalyticService.getInstance().isValidNodeType(node))
            return nullAnalyticDataSource;

        if (data.getDictionary().equals("alg")) {
			return getAlgorithmDataSource(data, node, cx);
		}
	
		// Algorithms are matched against the node as given; only tag lookups follow a proxy to its
		// target.
		node = Utils.getProxyTarget(node);
		return getNavDataSource(data, node, cx);
	}
	
	private static final Id ANALYTIC_POINT = Id.newId("a", "a");
	
	private static AnalyticDataSource getNavDataSource(Id data, BINavNode node, AnalyticContext cx) {
		if (node instanceof BControlPoint) {
			Taggable t = (Taggable)node;
			if (t.tags().contains(data)) {
				boolean isAPoint = t.tags().contains(ANALYTIC_POINT);
				if (BAnalyticService.getInstance().getAutoTagAnalyticPoint() && !isAPoint) {
					// Incrementing before comparing reserves a slot atomically, and over the limit
					// the slot is given back. With a limit of 100 and a count of 100, the count
					// goes to 101, fails the check and returns to 100, and the point stays
					// untagged.
					long incPtCount = BAnalyticService.aPointCountGL.incrementAndGet();
					if (BAnalyticService.getInstance().getLimitAutoTagging()){
						if (incPtCount <= BAnalyticService.aPointLimitGL) {
							t.tags().set(ANALYTIC_POINT, BMarker.MARKER);
							isAPoint = true;
						}
						else {
							BAnalyticService.aPointCountGL.decrementAndGet();
						}
					}
					else {
						t.tags().set(ANALYTIC_POINT, BMarker.MARKER);
						isAPoint = true;
					}
				}
				if (isAPoint) {
					if (node instanceof AnalyticDataSource)
						return (AnalyticDataSource)node;
					
					if (cx != null && !cx.getHistory().getBoolean())
	                    return new ValueTagDataSource(node, data);
					else
					    return new NavDataSource(node);
				}
				else
					Utils.log().log(Level.FINER, Utils.lex("notAnalyticPoint"), node.getNavOrd());
			}
		}
		
		return null;
	}

	/**
	 * Both checks are needed because other NullAnalyticDataSource instances may exist besides the
	 * shared sentinel.
	 */
	private boolean isNullAnalyticDataSource(AnalyticDataSource d) {
		return d instanceof NullAnalyticDataSource || d == nullAnalyticDataSource;
	}

	public boolean isAnalyticDataSourceNotNull(Id dataId, boolean search) {
		AnalyticDataSource analyticDataSource = getAnalyticDataSource(dataId, search, null);
		if (analyticDataSource != null && !isNullAnalyticDataSource(analyticDataSource)) {
			if(analyticDataSource instanceof AggregateDataSource) {
				// An aggregate counts only if at least one member is a real source; an empty
				// aggregate yields false.
				return !((AggregateDataSource) analyticDataSource).getSources().stream().allMatch(this::isNullAnalyticDataSource);
			}
			else {
				return true;
			}
		}
		return false;
	}

	/**
	 * An AnalyticDataSource that doesn't support getTrend or
	 * getValue.
	 */
	private static class NullAnalyticDataSource implements AnalyticDataSource {
		NullAnalyticDataSource() {}
		
		@Override
		public AnalyticTrend getTrend(AnalyticContext cx) {
			return null;
		}
		
		@Override
		public AnalyticValue getValue(AnalyticContext cx) {
			return null;
		}

		@Override
		public boolean hasTrend(AnalyticContext cx)
		{
			return false;
		}
	}
	
	private BINavNode node;
	private Map<BAnalyticAlert, AlertEntry> alerts = new HashMap<>();
	/**
	 * Cached sources are kept per username, so users with different permissions never share
	 * results.
	 */
	private Map<String, Map<Id, AnalyticDataSource>> userDataSources = new ConcurrentHashMap<>(5);
	/**
	 * Instances are keyed by the node's ord, so two nodes with the same ord share one NodeInfo.
	 */
	private static Map<BOrd, NodeInfo> nodeInfos = new ConcurrentHashMap<>(1000);

	private static final AnalyticDataSource nullAnalyticDataSource = 
		new NullAnalyticDataSource();
}
