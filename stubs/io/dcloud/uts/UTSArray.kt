// Stand-in for the uni-app host's UTSArray (the host program is not to be had here).
package io.dcloud.uts

/** A JS array as a UTS plug-in sees it. */
class UTSArray<T> : ArrayList<T>()
