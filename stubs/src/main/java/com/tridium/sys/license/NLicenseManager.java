// Stand-in for the host framework's com.tridium.sys.license.NLicenseManager: only the members this project calls.
package com.tridium.sys.license;

import java.util.Optional;
import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.license.LicenseManager;

/** The stand-in licence manager: it holds no licence, so it refuses every feature. */
public class NLicenseManager implements LicenseManager
{
  public Feature getFeature(String vendor, String feature)
  {
    throw new FeatureNotLicensedException(vendor + ":" + feature + " is not licensed");
  }

  /** No licence, so no maintenance expiration date. */
  public Optional<Long> getLicenseMaintenanceExpiration(String vendor) { return Optional.empty(); }
}
