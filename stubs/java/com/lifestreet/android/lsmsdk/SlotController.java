// Stand-in for the Lifestreet SDK, which no registry here serves: the SDK's ad-network
// descriptors only name this class (X.class) to probe whether the SDK is in the app.
package com.lifestreet.android.lsmsdk;

public class SlotController {
}
