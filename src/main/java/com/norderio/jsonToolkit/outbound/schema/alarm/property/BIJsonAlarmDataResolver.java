package com.norderio.jsonToolkit.outbound.schema.alarm.property;

import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;

import java.util.logging.Logger;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.nre.annotations.Generated;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public interface BIJsonAlarmDataResolver
    extends BInterface
{
/*- BIJsonAlarmDataResolver Definitions -*/
/*+ BIJsonAlarmDataResolver Definitions +*/
    /*--------------------------------------------------------------------------------------------*/
    @Generated
    Type TYPE = Sys.loadType(BIJsonAlarmDataResolver.class);

/*- BIJsonAlarmDataResolver Member Variables -*/
/*+ BIJsonAlarmDataResolver Member Variables +*/
    void resolve(BAlarmRecord record);

    /*- BIJsonAlarmDataResolver Declarations -*/
    /*+ BIJsonAlarmDataResolver Declarations +*/

    public static final Logger log =  BJsonSchemaService.childLogger("alarm");

}
