/*
 * Checks two helpers. map2OrgJSONObject copies a map's entries into an org.json object and gives
 * {} for null or empty input. LogUtil's messages are captured by ShadowLog under their tag and
 * level.
 */
package com.gui.base.utils

import android.util.Log
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    @Test
    fun map2OrgJSONObjectGivesTheMapsEntriesOrAnEmptyObject() {
        assertEquals("{}", CommonUtils.map2OrgJSONObject(null).toString())
        assertEquals("{}", CommonUtils.map2OrgJSONObject(emptyMap<String, Any>()).toString())
        val json = CommonUtils.map2OrgJSONObject(mapOf("id" to 7, "name" to "mina"))
        assertEquals(7, json.getInt("id"))
        assertEquals("mina", json.getString("name"))
    }

    @Test
    fun logUtilWritesAtItsLevelAndTag() {
        LogUtil.vTag("Pay", "tagged")
        LogUtil.w("untagged")
        val tagged = ShadowLog.getLogsForTag("Pay").single()
        assertEquals(Log.VERBOSE to "tagged", tagged.type to tagged.msg)
        // Untagged messages go under LogUtil.mTag, where other output may also land, so the check
        // picks out the one message by its text.
        val untagged = ShadowLog.getLogsForTag(LogUtil.mTag).single { it.msg == "untagged" }
        assertEquals(Log.WARN, untagged.type)
    }
}
