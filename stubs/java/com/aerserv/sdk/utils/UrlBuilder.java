// Stand-in for the AerServ SDK, which no registry here serves: the SDK's ad-network
// descriptors only name this class (X.class) to probe whether the SDK is in the app.
package com.aerserv.sdk.utils;

public class UrlBuilder {
}
