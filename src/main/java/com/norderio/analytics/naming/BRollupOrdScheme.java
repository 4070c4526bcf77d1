/*
 * Resolves analytic rollups: the inherited resolve turns the ord query and base into an
 * AnalyticContext, then calls the resolve below, which computes the rollup for that context and
 * wraps it as a status value. On a station the work runs at the analytic service's thread
 * priority.
 */
package com.norderio.analytics.naming;

import com.norderio.analytics.Analytics;
import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.data.Values;

import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticContext;

/**
 * This defines an ord scheme for resolving analytic rollup values.
 */
public class BRollupOrdScheme
    extends BAnalyticOrdScheme
{

    /**
     * Shared instance registered under the scheme id "analyticRollup".
     */
    public static final BRollupOrdScheme INSTANCE = new BRollupOrdScheme();
    
    @Override
    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BRollupOrdScheme.class);

    public BRollupOrdScheme()
    {
        super("analyticRollup");
    }

    /**
     * Lets a subclass reuse the rollup resolution under a different scheme id.
     */
    public BRollupOrdScheme(String name)
    {
        super(name);
    }

    @Override
    protected BValue resolve(AnalyticContext cx)
    {
        // on a station the rollup is computed at the analytic service's
        // thread priority; the original priority is restored afterwards
        int currPrio = Thread.currentThread().getPriority();

        BValue ret = null;
        try
        {
            if (Sys.isStation())
            {
                Thread.currentThread().setPriority(BAnalyticService.getInstance().getThreadPriority());
            }
            ret = Values.getStatusValue(Analytics.getRollup(cx));
        }
        catch (RuntimeException x)
        {
            // Unchecked exceptions pass through unchanged; checked ones below are wrapped, since
            // this method declares none.
            throw x;
        }
        catch (Exception x)
        {
            throw new RuntimeException(x);
        }
        finally
        {
            // Runs on success and failure alike, so a thrown rollup never leaves the thread at the
            // service's priority.
            Thread.currentThread().setPriority(currPrio);
        }

        return ret;
    }

}
