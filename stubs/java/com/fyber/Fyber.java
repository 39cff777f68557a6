// Stand-in for the Fyber SDK, which no registry here serves: the SDK's ad-network
// descriptors only name this class (X.class) to probe whether the SDK is in the app.
package com.fyber;

public class Fyber {
}
