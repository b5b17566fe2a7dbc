// Stand-in for Prebid Mobile's TargetingParams.
package org.prebid.mobile;

/**
 * Each value sits in a static field until set again.
 */
public final class TargetingParams {
    private static String storeUrl, omidPartnerName, omidPartnerVersion;
    private static Boolean subjectToCOPPA;

    private TargetingParams() {}

    public static void setStoreUrl(String url) { storeUrl = url; }
    public static String getStoreUrl() { return storeUrl; }
    public static void setSubjectToCOPPA(Boolean coppa) { subjectToCOPPA = coppa; }
    public static Boolean isSubjectToCOPPA() { return subjectToCOPPA; }
    public static void setOmidPartnerName(String name) { omidPartnerName = name; }
    public static String getOmidPartnerName() { return omidPartnerName; }
    public static void setOmidPartnerVersion(String version) { omidPartnerVersion = version; }
    public static String getOmidPartnerVersion() { return omidPartnerVersion; }
}
