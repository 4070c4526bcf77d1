package com.norderio.analytics.naming;

import com.tridium.data.BDataTable;
import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.fox.sys.data.BDataChannel;
import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.alert.AlertEntry;
import com.norderio.analytics.alert.BAnalyticAlert;
import com.norderio.analytics.util.Utils;

import java.util.ArrayList;
import java.util.Collections;

import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.InvalidOrdBaseException;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnresolvedException;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This is the alert ord scheme class, which returns a table of the entries
 * of the alert object at the base, with each node, its alert state and its cost.
 */
public class BAlertNodesOrdScheme extends BOrdScheme
{
    public static final BAlertNodesOrdScheme INSTANCE = new BAlertNodesOrdScheme();

    protected BAlertNodesOrdScheme() {
        super("alertNodes");
    }

    public Type getType() { return TYPE; } 

    public static final Type TYPE = Sys.loadType(BAlertNodesOrdScheme.class); 

    public OrdTarget resolve(OrdTarget base, OrdQuery query) 
        throws SyntaxException, UnresolvedException
    {
        try {
            // On a station, nothing is resolved until the analytic service is steady. The base
            // target is handed back unchanged so that callers can retry later.
            if (Sys.isStation() && !BAnalyticService.getInstance().isSteady()) {
                return base; 
            }
            final BISession session = toSession(base); 
            // A client over fox cannot see the alert entries itself, so the query is forwarded to
            // the station and resolved there.
            if (session instanceof BFoxSession) {
                return resolveFox((BFoxSession)session, base, query); 
            }
            BAnalyticAlert alert = null;
            // The alert is taken from the resolved object first, then from the base's component,
            // so an ord that ends on a slot of the alert also works.
            if (base.get() instanceof BAnalyticAlert) {
                alert = (BAnalyticAlert)base.get();
            }
            else if (base.getComponent() instanceof BAnalyticAlert) {
                alert = (BAnalyticAlert)base.getComponent();
            }
            ArrayList<AlertEntry> entries = null;
            if (alert != null) {
                entries = alert.getEntries(base);
            }
            else {
                // With no alert at the base, the result is an empty table that still has all three
                // columns, not an error.
                entries = new ArrayList<AlertEntry>();
            }
            // Rows follow the natural ordering of AlertEntry.
            Collections.sort(entries);
             
            // construct the response table
            BDataTable ret = new BDataTable();
            ret.addColumn("node", Utils.lex("node"), BOrd.DEFAULT.getType(), 0, BFacets.NULL);
            ret.addColumn("state", Utils.lex("state"), BBoolean.TRUE.toDataValue().getType(), 0, BFacets.makeBoolean(Utils.lex("alert"), Utils.lex("normal")));
            ret.addColumn("cost", Utils.lex("cost"), BDouble.DEFAULT.toDataValue().getType(), 0, BFacets.makeNumeric(2));
            ret.startRows();
            for (AlertEntry e : entries) {
                ret.startRow();
                BINavNode node = e.getNode();
                ret.set(Utils.getNodeOrd(node), BFacets.NULL); 
                ret.set(BBoolean.make(e.isInAlert()).toDataValue(), BFacets.NULL); 
                ret.set(BDouble.make(e.getTotalCost()).toDataValue(), BFacets.NULL); 
                ret.endRow();
            }
            ret.endRows();
            
            return new OrdTarget(base, ret);
        }
        catch (Exception x) {
            // Every failure is printed and then rethrown unchecked. Checked exceptions are wrapped
            // in a RuntimeException.
            x.printStackTrace();
            if (x instanceof RuntimeException) {
                throw (RuntimeException)x;
            }
            else {
                throw new RuntimeException(x);
            }
        }
    }
    
    private OrdTarget resolveFox(BFoxSession session, OrdTarget base, OrdQuery query) 
        throws Exception
    {
        BObject baseObject = base.get();
        // The base object must be a BINavNode, or the cast fails.
        BOrd ord = Utils.getNodeOrd((BINavNode)baseObject);
        ord = BOrd.make(ord, query).normalize();
        // "&remoteFox=true" is appended to the string form, so it lands in the body of the last
        // query of the ord.
        ord = BOrd.make(ord.toString(null)+"&remoteFox=true");
        // The "station:" prefix makes the ord resolve against the station when it is sent over the
        // "data" channel.
        ord = BOrd.make(BOrd.make("station:"), ord);
        BFoxClientConnection conn = session.getConnection();
        BDataChannel channel = (BDataChannel)conn.getChannels().get("data");
        BObject res = channel.resolve(ord);
        return new OrdTarget(base, res);
    }
    
    /**
     * Get the session from the base ord.
     * Note that this method requires that the base has as an implied session.
     *
     * @param baseTarget The base from which to obtain a session. This must not be {@code null}.
     * @return The implied session. This should be non-{@code null}.
     * @throws InvalidOrdBaseException with a message that is the {@code toString} value of
     * {@code baseTarget.get()} if the base's session could not be found.
     */
    private BISession toSession(OrdTarget baseTarget)
    {
        if (baseTarget == null) {
            throw new InvalidOrdBaseException("null");
        }
        // Walks from the target back through its base targets and returns the first session found.
        // It throws when no target in the chain has one.
        for (OrdTarget target = baseTarget, next; target != null; target = next) {
            final BISession session;
             if ((session = BOrd.toSession(target.get())) != null) {
                return session;
             }
            next = target.getBaseOrdTarget();
        }
        throw new InvalidOrdBaseException("" + baseTarget.get());
    }
}
