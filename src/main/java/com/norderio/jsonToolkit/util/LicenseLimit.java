/*
 * Implementers supply setStatus and setFaultCause, and initLicenseProperty reports through them
 * whether the jsonToolkit feature is licensed and its SMA is current. The static checks signal
 * failure by throwing FeatureNotLicensedException. checkSmaAndLicense checks the feature and then
 * the SMA. The import and export checks require a true feature attribute before the SMA check.
 */
package com.norderio.jsonToolkit.util;

import com.tridium.sys.license.NLicenseManager;

import java.util.Optional;
import java.util.logging.Level;

import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.license.LicenseDatabaseException;
import javax.baja.status.BStatus;
import javax.baja.sys.Sys;

public interface LicenseLimit {
     String LICENSE_PROTOTYPE_NAME = "DR-JSON or DR-S-JSON";
     String LICENSE_FEATURE_NAME = "jsonToolkit";
     String IMPORT_ATTRIBUTE = "import";
     String EXPORT_ATTRIBUTE = "export";
     String SMA_EXEMPT_ATTRIBUTE = "sma.exempt";

    void setStatus(BStatus status);
    void setFaultCause(final String faultCause);

    /**
     * Checks license and SMA, and sets status and fault cause accordingly.
     */
    default void initLicenseProperty() {
        // Only FeatureNotLicensedException is caught, and it always sets NO_LIC_MSG, so an expired
        // SMA also shows that message as the fault cause; other exceptions propagate.
        try {
            checkSmaAndLicense();
            setStatus(BStatus.ok);
            setFaultCause("");
        } catch (FeatureNotLicensedException e){
            setStatus(BStatus.fault);
            setFaultCause(NO_LIC_MSG);
            // The exception is attached only when FINE is loggable, keeping WARNING output to one
            // line.
            Log.log.log(Level.WARNING, NO_LIC_MSG, (Log.log.isLoggable(Level.FINE) ? e:null));
        }
    }

    static void checkSmaAndLicense(){
        checkLicense();
        checkSma();
    }

    static Feature checkLicense(){
        Log.log.finest(() -> "Checking License");
        return Sys.getLicenseManager().getFeature("tridium", LICENSE_FEATURE_NAME);
    }

    static void checkExportLicensed(){
        checkSmaAndLicenseAttribute(EXPORT_ATTRIBUTE);
    }
    static void checkImportLicensed(){
        checkSmaAndLicenseAttribute(IMPORT_ATTRIBUTE);
    }
    static void checkSmaAndLicenseAttribute(String attributeName){
        if( !checkLicenseAttribute(attributeName))
            throw new FeatureNotLicensedException(
                String.format("JSON Toolkit license attribute %s missing", attributeName));
        checkSma();
    }
    static boolean isSmaExempt(){
        return checkLicenseAttribute(SMA_EXEMPT_ATTRIBUTE);
    }

    static boolean checkLicenseAttribute(String attribute){
        try{
            // An attribute absent from the feature reads as false.
            return checkLicense().getb(attribute, false);
        } catch (FeatureNotLicensedException fnle) {
            Log.log.info("Feature disabled by current license: "+attribute);
        } catch (LicenseDatabaseException unexpected) {
            Log.log.log(Level.WARNING,
                "Unexpected error checking license attribute: "+attribute,
                 Log.log.isLoggable(Level.FINE)? unexpected : null
            );
        }
        // Reached only when an exception was caught, so license errors count as the attribute
        // being off.
        return false;
    }

    static void checkSma(){
        if(!isSmaExempt()) {
            Optional<Long> sma = getSmaExpiration();
            // No recorded expiration passes; otherwise the expiry, in epoch milliseconds, must not
            // be earlier than now.
            if (sma.isPresent() && sma.get() < System.currentTimeMillis()) {
                throw new FeatureNotLicensedException(NO_SMA_MSG);
            }
        }
    }

    static Optional<Long> getSmaExpiration() {
        // The cast requires the runtime license manager to be an NLicenseManager.
        final NLicenseManager licenseManager = (NLicenseManager) Sys.getLicenseManager();
        final Optional<Long> sma = licenseManager.getLicenseMaintenanceExpiration(Sys.getBajaVendor());
        return sma;
    }

     /**
      * Resolved once when the interface is initialized, with the prototype name filled into the
      * lexicon text.
      */
     String NO_LIC_MSG = JsonStringUtil.lexicon.getText("unlicensedWarning", new Object[] {LICENSE_PROTOTYPE_NAME});
     String NO_SMA_MSG = JsonStringUtil.lexicon.getText("smaExpired");
}
