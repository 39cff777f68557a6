// Stand-in for the AdColony SDK (com.adcolony:sdk), which no registry here serves: the members the SDK's
// AdColonyBridge calls, keeping what is set.
package com.adcolony.sdk;

public class AdColonyUserMetadata {
}
