package com.norderio.analytics.naming;

import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.fox.sys.data.BDataChannel;
import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.util.Strings;
import com.norderio.analytics.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.baja.collection.BITable;
import javax.baja.hierarchy.BHierarchyScheme;
import javax.baja.io.ValueDocDecoder;
import javax.baja.io.ValueDocEncoder;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.InvalidOrdBaseException;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnresolvedException;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BBlob;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.BCombination;

/**
 * This is the base class for analytics that can be resolved by ords.  It manages
 * the common aspects of resolving a similar format ord.
 */
public abstract class BAnalyticOrdScheme
    extends BOrdScheme
{

    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BAnalyticOrdScheme.class);

    /**
     * The scheme id given here is also what getId() returns. isHierarchyBase and Utils.resolveNode
     * depend on it.
     */
    protected BAnalyticOrdScheme(String scheme)
    {
        super(scheme);
    }

    /**
     * The steps are: forward fox sessions to the station, fill in a default "node" argument, build
     * the context, resolve the value, trim the units facet, and pack non-table results for remote
     * fox callers.
     */
    public OrdTarget resolve(OrdTarget base, OrdQuery query)
        throws SyntaxException, UnresolvedException
    {
        try
        {
            // we can't resolve this until we're steady
            if (Sys.isStation() && !BAnalyticService.getInstance().isSteady())
            {
                return base;
            }

            // only analytic services on the station are able to resolve these
            // from remote clients, so check for fox...we have to pass these on
            // to the
            // station to resolve the underlying data
            final BISession session = toSession(base);
            if (session instanceof BFoxSession)
            {
                return resolveFox((BFoxSession)session, base, query);
            }

            // get the query parameter map for the ord
            Map<String, String> args = parseQuery(query);

            // the node that this is on or will be on, when the query doesn't specify one
            if (!args.containsKey("node")) {
                BString hierarchyOrd = (BString)base.getFacet("hierarchyQuery");
                boolean isHeirBase = isHierarchyBase(base);
                // The base was reached through the hierarchy scheme, so the hierarchy query itself
                // names the node.
                if (hierarchyOrd != null && isHeirBase){
                    args.put("node", hierarchyOrd.getString());
                }
                else if (hierarchyOrd != null && !isHeirBase) {
                    // A hierarchy facet with a base that was not reached through the hierarchy
                    // scheme uses the base object's own nav ord. That object must be a BINavNode.
                    args.put("node", ((BINavNode)base.get()).getNavOrd().encodeToString());
                }
                else {
                    // Otherwise the node is looked up from the base for this scheme id. When that
                    // lookup finds nothing, "node" stays unset.
                    String node = Utils.resolveNode(base, getId());
                    if (node != null)
                    {
                        args.put("node", node);
                    }
                }
            }

            // construct an analytic context and compute the units
            AnalyticContext cx = getAnalyticContext(base, args);
            // The unit is read before resolve(cx) runs and is used only to decide the units facet.
            BUnit unit = cx.getUnit(false);

            if (cx.getNode() == null)
            {
                System.out.println("Unexpected condition!!!");
                // The fallback resolves the node from the base without a scheme id.
                cx.setNode(Utils.resolveNode(base));
            }

            BFacets facets = cx.getFacets();

            // do resolution of the value specifics
            BObject val = resolve(cx);

            // we remove the units setting from the facets if there aren't
            // any or if the result is a count
            if (unit != null && unit.isNull())
            {
                facets = BFacets.makeRemove(facets, "units");
            }
            else if (cx.getAggregation(false) == BCombination.count)
            {
                facets = BFacets.makeRemove(facets, "units");
            }
            else if (cx.getRollup(false) == BCombination.count)
            {
                facets = BFacets.makeRemove(facets, "units");
            }

            // if this is using fox and we're not resolving a table
            // we'll serialize the value and facets together into a gzipped
            // blob and return a string with its encoding
            if (args.get("remoteFox") != null)
            {
                if (!(val instanceof BITable))
                {
                    BComponent comp = new BComponent();
                    comp.add("facets", facets);
                    comp.add("value", (BValue)val);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    GZIPOutputStream gzos = new GZIPOutputStream(baos);
                    ValueDocEncoder encoder = new ValueDocEncoder(gzos);
                    encoder.encodeDocument(comp);
                    // Closing the encoder finishes the gzip stream. Read the bytes any earlier and
                    // the gzip trailer would be missing.
                    encoder.close();
                    val = BString.make(BBlob.make(baos.toByteArray()).encodeToString());
                }
            }

            return new AnalyticTarget(base, val, facets);
        }
        catch (Exception x)
        {
            x.printStackTrace();
            if (x instanceof RuntimeException)
            {
                throw (RuntimeException)x;
            }
            else
            {
                throw new RuntimeException(x);
            }
        }
    }

    /**
     * The query body is decoded into name/value pairs. Subclasses may override this to parse a
     * different format.
     */
    protected Map<String, String> parseQuery(OrdQuery query)
    {
        return Strings.decodeQueryString(query.getBody());
    }

    public AnalyticContext getAnalyticContext(OrdTarget base, Map<String, String> args)
    {
        return AnalyticContext.make(args, base);
    }

    protected abstract BObject resolve(AnalyticContext cx);

    /**
     * Scans the base's queries up to the first query of this scheme. It returns true only when the
     * query just before that is the hierarchy scheme. When no query comes before it, the result is
     * false.
     */
    protected boolean isHierarchyBase(OrdTarget base) {
        OrdQuery[] qList = base.getOrdQueries();
        OrdQuery lastBaseQuery = null;
        for (int index=0; index<qList.length; index++) {
            OrdQuery q = qList[index];
            if (q.getScheme().equals(getId())) {
                break;
            }
            lastBaseQuery = q;
        }
        if (lastBaseQuery == null) {
            return false;
        }
        String lastScheme = lastBaseQuery.getScheme();
        return BHierarchyScheme.INSTANCE.getId().equals(lastScheme);
    }


    private OrdTarget resolveFox(BFoxSession session, OrdTarget base, OrdQuery query) throws Exception
    {
        // The steady check is repeated here as well as in resolve.
        if (Sys.isStation() && !BAnalyticService.getInstance().isSteady())
        {
            return base;
        }
        StringBuilder buf = new StringBuilder();
        buf.append(query.toString());
        // A TreeMap keeps the added parameters in key order. These are encoded after the original
        // query, separated by '&'.
        Map<String, String> map = new TreeMap<String, String>();
        BString hierarchyQuery = (BString)base.getFacet("hierarchyQuery");
        if (hierarchyQuery != null) {
            map.put("node", hierarchyQuery.toString(null));
        }
        else {
            BObject baseObject = base.get();
            if (baseObject instanceof BINavNode)
            {
                map.put("node", Utils.getNodeOrd(base.get()).toString(null));
            }
            else
            {
                // A base object that is not a nav node is named by the base ord, made relative to
                // its session.
                map.put("node", base.getOrd().relativizeToSession().toString(null));
            }
        }
        // The client's default time zone is sent so the station can compute in the caller's zone.
        map.put("timeZone", TimeZone.getDefault().getID());
        map.put("remoteFox", "true");
        buf.append('&');
        buf.append(Strings.encodeQueryString(map));
        BOrd ord = BOrd.make(buf.toString());
        BFoxClientConnection conn = session.getConnection();
        BDataChannel channel = (BDataChannel)conn.getChannels().get("data");
        BObject res = channel.resolve(ord);
        BFacets facets = BFacets.NULL;
        if (!(res instanceof BITable))
        {
            // Reverses the packing done in resolve when "remoteFox" is set. A non-table result
            // must therefore be that encoded string.
            BBlob blob = (BBlob)BBlob.DEFAULT.decodeFromString(res.toString(null));
            ByteArrayInputStream bin = new ByteArrayInputStream(blob.copyBytes());
            GZIPInputStream zin = new GZIPInputStream(bin);
            ValueDocDecoder vd = new ValueDocDecoder(zin);
            res = vd.decodeDocument(true);
            facets = (BFacets)res.asComponent().get("facets");
            res = res.asComponent().get("value");
        }
        return new AnalyticTarget(base, res, facets);
    }

    /**
     * Get the session from the base ord. Note that this method requires that
     * the base has as an implied session.
     *
     * @param baseTarget The base from which to obtain a session. This must not
     *        be {@code null}.
     * @return The implied session. This should be non-{@code null}.
     * @throws InvalidOrdBaseException with a message that is the {@code
     * toString} value of {@code baseTarget.get()} if the base's session could not
     * be found.
     */
    private BISession toSession(OrdTarget baseTarget)
    {
        // Walks from the target back through its base targets and returns the first session found.
        // It throws when no target in the chain has one.
        if (baseTarget == null)
        {
            throw new InvalidOrdBaseException("null");
        }
        for (OrdTarget target = baseTarget, next; target != null; target = next)
        {
            final BISession session;
            if ((session = BOrd.toSession(target.get())) != null)
            {
                return session;
            }
            next = target.getBaseOrdTarget();
        }
        throw new InvalidOrdBaseException("" + baseTarget.get());
    }
}
