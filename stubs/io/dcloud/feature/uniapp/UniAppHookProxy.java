// Stand-in for the uni-app host's UniAppHookProxy (the host program is not to be had here).
package io.dcloud.feature.uniapp;

import android.app.Application;

/** A plug-in's hooks class: the host calls it when the app's process starts. */
public interface UniAppHookProxy {
    void onCreate(Application application);

    void onSubProcessCreate(Application application);
}
