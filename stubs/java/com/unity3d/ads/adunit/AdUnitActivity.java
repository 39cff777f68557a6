// Stand-in for the Unity Ads SDK, which no registry here serves: the SDK's ad-network
// descriptors only name this class (X.class) to probe whether the SDK is in the app.
package com.unity3d.ads.adunit;

public class AdUnitActivity {
}
