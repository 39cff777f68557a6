// Stand-in for the Upsight's AppLovin SDK, which no registry here serves: the SDK's ad-network
// descriptors only name this class (X.class) to probe whether the SDK is in the app.
package com.upsight.mediation.al.sdk;

public class AppLovinSdk {
}
