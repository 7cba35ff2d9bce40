// Stand-in for the uni-app host's JsonNotNull (the host program is not to be had here).
package io.dcloud.uts

/** Marks a property that JS always gets, never left out as null. */
annotation class JsonNotNull
