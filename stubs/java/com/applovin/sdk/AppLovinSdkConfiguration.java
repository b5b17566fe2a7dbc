// Stand-in for AppLovin MAX's AppLovinSdkConfiguration.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {}
