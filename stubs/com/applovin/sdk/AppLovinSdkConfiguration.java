// Stand-in for the AppLovin MAX SDK (not served here): only the members that this app calls.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
