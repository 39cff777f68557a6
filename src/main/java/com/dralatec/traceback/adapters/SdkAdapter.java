package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;

/**
 * Descriptor of one integrated ad-network SDK: its name, a class of the SDK whose loading tells
 * whether the SDK is present, the (host, path) pair of its connector, the factory of its runtime
 * adapter and a version.
 */
public interface SdkAdapter {
    String getSdkName();

    /** A class of the ad SDK; resolving it fails with NoClassDefFoundError when the SDK is absent. */
    Class getSdkClass();

    ServiceUrl.HttpEndpoint getConfig();

    RuntimeAdapter createAdapter(IAgent agent);

    String getVersion();
}
