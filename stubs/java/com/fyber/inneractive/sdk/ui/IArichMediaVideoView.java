// Stand-in for the Fyber (Inneractive) SDK's video view, absent from the served marketplace-sdk: the SDK's
// ad-network descriptors only name its nested listener (X.class) to probe whether the SDK is in the app.
package com.fyber.inneractive.sdk.ui;

public class IArichMediaVideoView {
    public interface BaseVideoViewListener {
    }
}
