// Stand-in for the uni-app host's page instance (the host program is not to be had here).
package io.dcloud.feature.uniapp;

import android.content.Context;

/** The page a module runs in; its context is the host's Activity. */
public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
