/*
 * Names the package's loggers under the jsonToolkit root, prints FINEST stack traces on demand,
 * and forwards audit events to the station auditor when one exists.
 */
package com.norderio.jsonToolkit.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.security.AuditEvent;
import javax.baja.security.Auditor;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;

public final class Log
{
    private Log(){}
    /**
     * Child loggers are named jsonToolkit.<name>, so under the java.util.logging hierarchy they
     * inherit the root logger's level and handlers unless set themselves.
     */
    public static Logger child(String name) { return Logger.getLogger(logPrefix + '.' + name); }
    private static final String logPrefix = "jsonToolkit";


    ///////////////////////////////////////////////////////////////////////////////
    // Audit
    ///////////////////////////////////////////////////////////////////////////////

    private static final String DEFAULT_AUDIT_USERNAME = "json";

    public static void debugStack(){
        if(log.isLoggable(Level.FINEST)){
            // A fresh Exception captures the caller's current stack; it is never thrown.
            debugStack(log, new Exception());
        }
    }

    public static void debugStack(Logger log, Exception e){
        if(log.isLoggable(Level.FINEST)){
            log.log(Level.FINEST, "Stack Trace: ", e);
        }
    }

    public static void audit(Context cx, String event, String target, String slotName, String old, BValue value)
    {
        Auditor auditor = Sys.getAuditor();
        if(auditor != null) {
            // Null old and new values are recorded as the text null, and a missing context or user
            // is audited under the name json.
            if(value == null){
                value = BString.make(JsonStringUtil.NULL);
            }
            if(old == null){
                old = JsonStringUtil.NULL;
            }
            final String username = (cx != null && cx.getUser() != null) ? cx.getUser().getUsername() : DEFAULT_AUDIT_USERNAME;
            final AuditEvent auditEvent = new AuditEvent(event, target, slotName, old, value.toString(), username);
            auditor.audit(auditEvent);
        }
    }
    public static final Logger log = Logger.getLogger(logPrefix);
}
