/*
 * Resolves the "analyticValue" scheme: computes the analytic value for the context built by the
 * inherited resolve and wraps it as a status value. Unlike the rollup and trend schemes, it leaves
 * the thread priority unchanged.
 */
package com.norderio.analytics.naming;

import com.norderio.analytics.Analytics;
import com.norderio.analytics.data.Values;

import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticContext;

/**
 * This defines an ord scheme for resolving analytic values.
 */
public class BValueOrdScheme
    extends BAnalyticOrdScheme
{

    public static final BValueOrdScheme INSTANCE = new BValueOrdScheme();

    @Override
    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BValueOrdScheme.class);

    private BValueOrdScheme()
    {
        super("analyticValue");
    }

    @Override
    protected BValue resolve(AnalyticContext cx)
    {
        BValue ret = null;
        try
        {
            
            ret = Values.getStatusValue(Analytics.getValue(cx));
        }
        catch (RuntimeException x)
        {
            // Unchecked exceptions pass through; checked ones are wrapped because this method
            // declares none.
            throw x;
        }
        catch (Exception x)
        {
            throw new RuntimeException(x);
        }

        return ret;
    }
}
