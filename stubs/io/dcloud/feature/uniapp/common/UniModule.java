// Stand-in for the uni-app host's UniModule (the host program that loads native plug-ins is not to be had here).
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

/** Base of a native module: the host sets the instance it runs in before it calls the module. */
public class UniModule {
    public UniSDKInstance mUniSDKInstance;
}
