// Stand-in for the Chartboost SDK, which no registry here serves: the SDK's ad-network
// descriptors only name this class (X.class) to probe whether the SDK is in the app.
package com.chartboost.sdk;

public class Chartboost {
}
