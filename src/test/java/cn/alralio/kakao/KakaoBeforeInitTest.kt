/*
 * Runs loginWithKakaoAccount once before initSDK and once after it on the same module. It expects
 * the first reply to fail with the SDK's not-initialized message and the second to succeed. No
 * looper is idled, so both replies must arrive before each call returns, and the list keeps them
 * in call order.
 */
package cn.alralio.kakao

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import io.dcloud.feature.uniapp.UniSDKInstance
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A process of its own (surefire forks one a test class), in which initSDK has not run. */
@RunWith(RobolectricTestRunner::class)
class KakaoBeforeInitTest {
    @Test
    fun loginWorksOnlyAfterInitSDK() {
        val module = KakaoModule().apply { mUniSDKInstance = UniSDKInstance(Robolectric.buildActivity(Activity::class.java).get()) }
        val replies = mutableListOf<JSONObject>()
        module.loginWithKakaoAccount(JSONObject(), { replies.add(it as JSONObject) })
        module.initSDK(JSONObject(mapOf("appKey" to "test-app-key")))
        module.loginWithKakaoAccount(JSONObject(), { replies.add(it as JSONObject) })
        assertEquals(listOf(false, true), replies.map { it["result"] })
        assertEquals("KakaoSdk is not initialized. Call KakaoSdk.init first.", replies[0]["message"])
    }
}
