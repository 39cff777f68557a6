// Stand-in for the AdColony SDK (com.adcolony:sdk), which no registry here serves: the members the SDK's
// AdColonyBridge calls, keeping what is set.
package com.adcolony.sdk;

import java.util.HashMap;
import java.util.Map;

public class AdColonyAppOptions {

    final Map<String, Object> options = new HashMap<>();

    public Object getOption(String key) {
        return options.get(key);
    }
}
