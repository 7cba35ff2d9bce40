// Stand-in for the uni-app host's UTSAndroid (the host program that loads UTS plug-ins is not to be had here).
package io.dcloud.uts

import android.app.Activity

/** The host's side of a UTS plug-in on Android: the Activity that the app shows now. */
object UTSAndroid {
    private var activity: Activity? = null

    fun getUniActivity(): Activity? = activity

    /** Called by the host when its current Activity changes. */
    fun setUniActivity(activity: Activity?) {
        this.activity = activity
    }
}
