/*
 * Calls the JS methods of KakaoModule and checks the value or JSONObject each hands its
 * UniJSCallback. Robolectric's package manager plays the device: the app's signing certificate
 * decides the key hash, and an installed com.kakao.talk package decides KakaoTalk availability.
 * The @Before step initializes with an app key and signs out, so each test builds its own session
 * through login before calling what needs one.
 */
package cn.alralio.kakao

import android.app.Activity
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Looper.getMainLooper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import io.dcloud.feature.uniapp.UniSDKInstance
import io.dcloud.feature.uniapp.bridge.UniJSCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.security.MessageDigest
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class KakaoModuleTest {
    /**
     * JUnit makes a new instance for every test, so each test gets its own activity and module.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val module = KakaoModule().apply { mUniSDKInstance = UniSDKInstance(activity) }

    @Before
    fun initSdkSignedOut() {
        module.initSDK(JSONObject(mapOf("appKey" to "test-app-key")))
        // With a null callback no reply is awaited; the tests expect this to leave no token, which
        // hasTokenFollowsTheSession checks first.
        module.logout(null)
    }

    /** The callback's argument; replies from a worker thread come through the main looper. */
    private fun reply(call: (UniJSCallback) -> Unit): Any? {
        // Polls for up to 5 seconds, running the main looper's queued tasks every 5 ms, and stops
        // at the first non-null reply. A callback called with null therefore looks the same as no
        // reply, and null is returned in both cases.
        var reply: Any? = null
        call(UniJSCallback { reply = it })
        val until = System.currentTimeMillis() + 5000
        while (reply == null && System.currentTimeMillis() < until) {
            shadowOf(getMainLooper()).idle()
            Thread.sleep(5)
        }
        return reply
    }

    /**
     * If no reply comes within the wait, the cast of null to JSONObject throws and fails the test.
     */
    private fun reply(call: (JSONObject, UniJSCallback) -> Unit, json: String) =
        reply { call(JSON.parseObject(json), it) } as JSONObject

    private fun JSONObject.token() = getJSONObject("oAuthToken")

    private fun login(email: String = "mina@example.com") =
        reply(module::loginWithKakaoAccount, """{"loginHint":"$email"}""").token()

    private fun installKakaoTalk() =
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.kakao.talk" })

    @Test
    fun getKeyHashAnswersTheCertificatesDigest() {
        val certificate = "test certificate".toByteArray()
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).signatures = arrayOf(Signature(certificate))
        // SHA-1 gives 20 bytes, which padded Base64 writes as 28 characters; the reply must be
        // exactly that string for the certificate set above.
        val expected = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(certificate))
        assertEquals(expected, reply(module::getKeyHash))
    }

    @Test
    fun isKakaoTalkLoginAvailableFollowsKakaoTalk() {
        assertEquals(false, reply(module::isKakaoTalkLoginAvailable))
        installKakaoTalk()
        assertEquals(true, reply(module::isKakaoTalkLoginAvailable))
    }

    @Test
    fun isInstalledAppAnswersAtOnce() {
        // isInstalledApp is read as a property with no callback, so the newly installed package
        // must show at once.
        assertFalse(module.isInstalledApp)
        installKakaoTalk()
        assertTrue(module.isInstalledApp)
    }

    @Test
    fun loginWithKakaoAccountAnswersAToken() {
        val ret = reply(module::loginWithKakaoAccount, """{"prompts":["login"],"loginHint":"mina@example.com","nonce":"n-1"}""")
        assertEquals(true, ret["result"])
        assertTrue(ret.token().getString("accessToken").isNotEmpty())
        assertNotNull(ret.token()["idToken"])
    }

    @Test
    fun loginWithKakaoTalkNeedsKakaoTalk() {
        val without = reply(module::loginWithKakaoTalk, "{}")
        assertEquals(false, without["result"])
        assertNotNull(without["message"])
        installKakaoTalk()
        // The same kind of call succeeds only once KakaoTalk is installed; requestCode 7 goes in
        // as an option.
        assertEquals(true, reply(module::loginWithKakaoTalk, """{"requestCode":7}""")["result"])
    }

    @Test
    fun loginWithNewScopesAddsToTheHeldScopes() {
        login()
        // Scopes accumulate in request order: after friends, asking for talk_message yields both,
        // friends first.
        assertEquals(listOf("friends"), reply(module::loginWithNewScopes, """{"scopes":["friends"]}""").token()["scopes"])
        assertEquals(listOf("friends", "talk_message"), reply(module::loginWithNewScopes, """{"scopes":["talk_message"]}""").token()["scopes"])
    }

    @Test
    fun meAnswersTheSignedInUser() {
        login("jun@example.com")
        val ret = reply(module::me) as JSONObject
        assertEquals(true, ret["result"])
        val account = ret.getJSONObject("user").getJSONObject("kakaoAccount")
        assertEquals("jun@example.com", account["email"])
        assertEquals(JSONObject(), account["profile"])
    }

    @Test
    fun accessTokenInfoAnswersTheUsersToken() {
        login()
        val info = (reply(module::accessTokenInfo) as JSONObject).getJSONObject("accessTokenInfo")
        assertEquals((reply(module::me) as JSONObject).getJSONObject("user")["id"], info["id"])
        // expiresIn must lie between 1 and 43200, that is 12 × 3600.
        assertTrue(info.getLongValue("expiresIn") in 1..12 * 3600)
    }

    @Test
    fun hasTokenFollowsTheSession() {
        assertEquals(false, reply(module::hasToken))
        login()
        assertEquals(true, reply(module::hasToken))
    }

    @Test
    fun refreshTokenKeepsTheRefreshToken() {
        val held = login()
        val refreshed = (reply(module::refreshToken) as JSONObject).token()
        assertNotEquals(held["accessToken"], refreshed["accessToken"])
        assertEquals(held["refreshToken"], refreshed["refreshToken"])
    }

    @Test
    fun logoutEndsTheSession() {
        login()
        // The reply must equal this object exactly, so it may carry no other keys.
        assertEquals(JSONObject(mapOf("result" to true, "message" to "logout success")), reply(module::logout))
        assertEquals(false, (reply(module::me) as JSONObject)["result"])
    }

    @Test
    fun unlinkEndsTheSession() {
        login()
        assertEquals(JSONObject(mapOf("result" to true, "message" to "unlink success")), reply(module::unlink))
        assertEquals(false, reply(module::hasToken))
    }

    @Test
    fun callsThatNeedASessionAnswerAnErrorWhenSignedOut() {
        // Nothing is signed in here, so each of the six session calls must answer result false
        // with a message; a silent call would fail the cast below.
        val replies = listOf(
            reply(module::me), reply(module::accessTokenInfo), reply(module::refreshToken),
            reply(module::logout), reply(module::unlink), reply(module::loginWithNewScopes, """{"scopes":["friends"]}""")
        )
        for (ret in replies.map { it as JSONObject }) {
            assertEquals(false, ret["result"])
            assertNotNull(ret["message"])
        }
    }
}
