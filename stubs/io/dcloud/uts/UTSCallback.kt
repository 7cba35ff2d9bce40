// Stand-in for the uni-app host's UTSCallback (the host program is not to be had here).
package io.dcloud.uts

/** A JS function handed to a UTS plug-in; the plug-in may keep its own wrapper of it in fnJS. */
abstract class UTSCallback {
    var fnJS: Any? = null

    abstract fun invoke(vararg args: Any?): Any?
}
