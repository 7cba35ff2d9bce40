/*
 * Swaps three UserApiClient login methods for a recording shadow, so the test sees exactly what
 * KakaoModule hands the SDK for each set of JS options. It can also make the SDK throw once.
 * Shadow and test share state through the companion object. The shadow never calls back, so
 * recorded calls get no reply, and sent reads the recording right after the call returns.
 */
package cn.alralio.kakao

import android.app.Activity
import android.content.Context
import com.alibaba.fastjson.JSON
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.auth.model.Prompt
import com.kakao.sdk.user.UserApiClient
import io.dcloud.feature.uniapp.UniSDKInstance
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** What KakaoModule hands the SDK for the options JS gives, recorded in place of the SDK, and its reply when the SDK throws. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [KakaoOptionsTest.RecordingUserApiClient::class], instrumentedPackages = ["com.kakao.sdk.user"])
class KakaoOptionsTest {
    @Implements(UserApiClient::class)
    class RecordingUserApiClient {
        @Implementation
        fun loginWithKakaoAccount(
            context: Context, prompts: List<Prompt>?, loginHint: String?, nonce: String?,
            channelPublicIds: List<String>?, serviceTerms: List<String>?, callback: (OAuthToken?, Throwable?) -> Unit
        ) {
            // thrown is cleared before it is thrown, so only the next account login fails and
            // later calls record again.
            thrown?.let { thrown = null; throw it }
            received = listOf(prompts, loginHint, nonce, channelPublicIds, serviceTerms)
        }

        @Implementation
        fun loginWithKakaoTalk(
            context: Context, requestCode: Int, nonce: String?, channelPublicIds: List<String>?,
            serviceTerms: List<String>?, callback: (OAuthToken?, Throwable?) -> Unit
        ) {
            received = listOf(requestCode, nonce, channelPublicIds, serviceTerms)
        }

        @Implementation
        fun loginWithNewScopes(context: Context, scopes: List<String>?, nonce: String?, callback: (OAuthToken?, Throwable?) -> Unit) {
            received = listOf(scopes, nonce)
        }
    }

    private val module = KakaoModule().apply {
        mUniSDKInstance = UniSDKInstance(Robolectric.buildActivity(Activity::class.java).setup().get())
    }

    /**
     * The Nothing? parameter lets this helper take each login method whatever its callback type,
     * passing only null. received is not cleared between calls, so a call that never reached the
     * SDK would return the previous options.
     */
    private fun sent(call: (com.alibaba.fastjson.JSONObject?, Nothing?) -> Unit, json: String?): List<Any?>? {
        call(json?.let(JSON::parseObject), null)
        return received
    }

    @Test
    fun absentOptionsStayNullAndEmptyArraysBecomeEmptyLists() {
        assertEquals(listOf(null, null, null, null, null), sent(module::loginWithKakaoAccount, null))
        assertEquals(listOf(null, null, null, null, null), sent(module::loginWithKakaoAccount, """{"prompts":null}"""))
        assertEquals(
            listOf(emptyList<Any>(), null, null, emptyList<Any>(), emptyList<Any>()),
            sent(module::loginWithKakaoAccount, """{"prompts":[],"channelPublicIds":[],"serviceTerms":[]}""")
        )
        // An unknown prompt name such as foo becomes LOGIN, so ["cert","foo"] reaches the SDK as
        // CERT then LOGIN.
        assertEquals(
            listOf(listOf(Prompt.CERT, Prompt.LOGIN), "a@b.c", "n", listOf("ch"), listOf("t")),
            sent(module::loginWithKakaoAccount, """{"prompts":["cert","foo"],"loginHint":"a@b.c","nonce":"n","channelPublicIds":["ch"],"serviceTerms":["t"]}""")
        )
        assertEquals(listOf(null, null), sent(module::loginWithNewScopes, "{}"))
        assertEquals(listOf(emptyList<Any>(), "n"), sent(module::loginWithNewScopes, """{"scopes":[],"nonce":"n"}"""))
        assertEquals(listOf(10012, null, emptyList<Any>(), null), sent(module::loginWithKakaoTalk, """{"channelPublicIds":[]}"""))
    }

    @Test
    fun requestCodeFallsBackOnlyWhenAbsent() {
        assertEquals(10012, sent(module::loginWithKakaoTalk, null)!![0])
        assertEquals(7, sent(module::loginWithKakaoTalk, """{"requestCode":7}""")!![0])
        // An explicit null requestCode gives 0, not 10012: the fallback applies only when the key
        // is absent.
        assertEquals(0, sent(module::loginWithKakaoTalk, """{"requestCode":null}""")!![0])
    }

    @Test
    fun loginThatThrowsAtOnceStillReplies() {
        thrown = IllegalStateException("not initialized")
        val replies = mutableListOf<Any?>()
        // The shadow throws inside the call; the module is expected to catch it and give exactly
        // one reply with result false and the exception's message.
        module.loginWithKakaoAccount(null) { replies.add(it) }
        assertEquals("""[{"result":false,"message":"not initialized"}]""", JSON.toJSONString(replies))
    }

    companion object {
        var received: List<Any?>? = null
        var thrown: RuntimeException? = null
    }
}
