// Stand-in for the uni-app host's UTSObject (the host program is not to be had here).
package io.dcloud.uts

/** Base of the objects that a UTS plug-in hands to JS. */
open class UTSObject
