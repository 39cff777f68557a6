// Stand-in for the Vungle SDK (5.x), which no registry here serves: the SDK's ad-network
// descriptors only name this class (X.class) to probe whether the SDK is in the app.
package com.vungle.publisher;

public class VunglePub {
}
