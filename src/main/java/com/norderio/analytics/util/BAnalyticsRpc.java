/*
 * Converts between an encoded analytic time range and its start and end times, as two static RPC
 * calls reachable over both box and web transports. One decodes an encoding into a JSON object
 * holding startTime and endTime. The other builds a range from millisecond values and returns its
 * encoding.
 */
package com.norderio.analytics.util;

import com.tridium.json.JSONObject;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.time.BAnalyticTimeRange;

@NiagaraType
public final class BAnalyticsRpc
        extends BComponent {

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BAnalyticsRpc.class);

    @NiagaraRpc(permissions = "unrestricted", transports = {@Transport(type = TransportType.box), @Transport(type = TransportType.web)})
    public static JSONObject getStartEndTime(String analyticTimeRangeEncoding, Context cx) {
        JSONObject obj = new JSONObject();
        // The encoding is decoded through the DEFAULT instance and cast, so the string must be one
        // that this range type can decode.
        BAnalyticTimeRange timeRange = (BAnalyticTimeRange) BAnalyticTimeRange.DEFAULT.decodeFromString(analyticTimeRangeEncoding);
        obj.put("startTime", timeRange.getStart());
        obj.put("endTime", timeRange.getEnd());

        return obj;
    }

    @NiagaraRpc(permissions = "unrestricted", transports = {@Transport(type = TransportType.box), @Transport(type = TransportType.web)})
    public static String getAnalyticTimeRangeEncoding(double startMillis, double endMillis, Context cx) {
        // The long casts drop any fraction, so 1500.9 becomes 1500 ms.
        BAbsTime startTime = BAbsTime.make((long) startMillis);
        BAbsTime endTime = BAbsTime.make((long) endMillis);

        // Only an end of exactly 0 means open-ended. For example, (1000, 0) encodes a range from
        // 1000 ms to END_OF_TIME.
        if(endMillis == 0)
            endTime = BAbsTime.END_OF_TIME;

        BAnalyticTimeRange timeRange = BAnalyticTimeRange.make(startTime, endTime);

        return timeRange.encodeToString();
    }
}
