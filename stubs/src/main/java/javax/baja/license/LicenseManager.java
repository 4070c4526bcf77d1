// Stand-in for the host framework's javax.baja.license.LicenseManager: only the members this project calls.
package javax.baja.license;

public interface LicenseManager
{
  /** The feature of vendor; throws FeatureNotLicensedException when it is not licensed. */
  Feature getFeature(String vendor, String feature);
}
