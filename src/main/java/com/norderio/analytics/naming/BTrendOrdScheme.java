/*
 * Resolves analytic trends into a table of timestamp, value and status rows. The inherited resolve
 * builds the AnalyticContext; the resolve below reads the trend for it at the analytic service's
 * thread priority on a station. It fills a BAnalyticTrendTable and returns its generic table. The
 * first trend value has to be read before the table exists, because its simple type sets the value
 * column's type.
 */
package com.norderio.analytics.naming;

import com.tridium.data.BDataTable;
import com.norderio.analytics.Analytics;
import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.data.Values;

import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.data.BCombination;

/**
 * This defines an ord scheme for resolving analytic trends, which are
 * returned as a table of timestamp, value and status rows.
 */
public class BTrendOrdScheme
    extends BAnalyticOrdScheme
    implements AnalyticConstants
{

    public static final BTrendOrdScheme INSTANCE = new BTrendOrdScheme();

    @Override
    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BTrendOrdScheme.class);

    private BTrendOrdScheme()
    {
        super("analyticTrend");
    }

    @Override
    protected BObject resolve(AnalyticContext cx)
    {
        // on a station the trend is computed at the analytic service's
        // thread priority; the original priority is restored afterwards
        int currPrio = Thread.currentThread().getPriority();
        // Declared outside the try so the table built inside can be returned after the finally
        // block restores the priority.
        BAnalyticTrendTable trendTable;
        BDataTable ret = new BDataTable();
        try
        {
            if (Sys.isStation())
            {
                Thread.currentThread().setPriority(BAnalyticService.getInstance().getThreadPriority());
            }
            BUnit unit = cx.getUnit(false);
            AnalyticTrend trend = Analytics.getTrend(cx);

            AnalyticValue aval = null;
            // If the trend is empty, this default double sets the value column type and the table
            // has no rows.
            BSimple bval = BDouble.DEFAULT;
            // Only the first value is pulled here; it is added as a row further down.
            if (trend.hasNext())
            {
                aval = trend.next();
                bval = Values.getSimple(aval);
            }
            BFacets facets = cx.getFacets();
            // Units are dropped when the unit is the null unit or when the aggregation or rollup
            // is a count, matching the facets the base class returns for single values.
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

            trendTable = new BAnalyticTrendTable(facets, bval);

            // The first value was already taken from the iterator, so it must be added here or it
            // would be lost; for a trend of 3 values, 1 row is added here and 2 in the loop below.
            if (aval != null)
            {
                trendTable.addDataToTable(BAbsTime.make(aval.getTimestamp()), bval, BStatus.make(aval.getStatus()));
            }

            // Remaining values are appended in the order the trend yields them.
            trend.forEachRemaining((val) -> {
                trendTable.addDataToTable(BAbsTime.make(val.getTimestamp()), Values.getSimple(val), BStatus.make(val.getStatus()));
            });

        }
        catch (RuntimeException x)
        {
            throw x;
        }
        catch (Exception x)
        {
            throw new RuntimeException(x);
        }
        finally
        {
            Thread.currentThread().setPriority(currPrio);
        }

        return trendTable.getTable();
    }

    private static BFacets timeFacets = BFacets.make("showSeconds", BBoolean.TRUE);
}
