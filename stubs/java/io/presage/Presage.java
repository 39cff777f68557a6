// Stand-in for the Presage (Ogury) SDK, which no registry here serves: the SDK's ad-network
// descriptors only name this class (X.class) to probe whether the SDK is in the app.
package io.presage;

public class Presage {
}
