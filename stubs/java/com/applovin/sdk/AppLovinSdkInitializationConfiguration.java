// Stand-in for AppLovin MAX's AppLovinSdkInitializationConfiguration.
package com.applovin.sdk;

public final class AppLovinSdkInitializationConfiguration {
    private final String sdkKey, mediationProvider;

    private AppLovinSdkInitializationConfiguration(Builder b) { sdkKey = b.sdkKey; mediationProvider = b.mediationProvider; }
    /**
     * Takes only the key in this stub; the MAX builder also takes a Context.
     */
    public static Builder builder(String sdkKey) { return new Builder(sdkKey); }
    public String getSdkKey() { return sdkKey; }
    public String getMediationProvider() { return mediationProvider; }

    public static final class Builder {
        private final String sdkKey;
        private String mediationProvider;
        private Builder(String sdkKey) { this.sdkKey = sdkKey; }
        public Builder setMediationProvider(String provider) { mediationProvider = provider; return this; }
        public AppLovinSdkInitializationConfiguration build() { return new AppLovinSdkInitializationConfiguration(this); }
    }
}
