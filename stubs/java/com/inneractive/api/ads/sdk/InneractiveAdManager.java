// Stand-in for the Inneractive SDK (old), which no registry here serves: the SDK's ad-network
// descriptors only name this class (X.class) to probe whether the SDK is in the app.
package com.inneractive.api.ads.sdk;

public class InneractiveAdManager {
}
