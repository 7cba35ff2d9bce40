// Stand-in for the Kakao SDK's UserApiClient (a sign-in service, not to be had here): signing in needs no
// server; the user is made from what the app gives, and KakaoTalk is looked up on the device.
package com.kakao.sdk.user

import android.content.Context
import android.content.pm.PackageManager
import com.kakao.sdk.auth.AuthApiClient
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.auth.model.Prompt
import com.kakao.sdk.common.KakaoSdk
import com.kakao.sdk.user.model.AccessTokenInfo
import com.kakao.sdk.user.model.Account
import com.kakao.sdk.user.model.User
import java.util.Date

class UserApiClient {
    private var user: User? = null
    private val auth get() = AuthApiClient.instance

    fun isKakaoTalkLoginAvailable(context: Context): Boolean = try {
        context.packageManager.getPackageInfo("com.kakao.talk", 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    fun loginWithKakaoTalk(
        context: Context, requestCode: Int, nonce: String?, channelPublicIds: List<String>?,
        serviceTerms: List<String>?, callback: (token: OAuthToken?, error: Throwable?) -> Unit
    ) {
        if (isKakaoTalkLoginAvailable(context)) {
            signIn(null, nonce, callback)
        } else {
            callback(null, KakaoSdk.notInitialized() ?: IllegalStateException("KakaoTalk is not installed."))
        }
    }

    /** The account's email is the loginHint when one is given. */
    fun loginWithKakaoAccount(
        context: Context, prompts: List<Prompt>?, loginHint: String?, nonce: String?,
        channelPublicIds: List<String>?, serviceTerms: List<String>?,
        callback: (token: OAuthToken?, error: Throwable?) -> Unit
    ) = signIn(loginHint, nonce, callback)

    private fun signIn(email: String?, nonce: String?, callback: (token: OAuthToken?, error: Throwable?) -> Unit) {
        KakaoSdk.notInitialized()?.let { return callback(null, it) }
        // The same account gets the same id at every sign-in.
        val signedIn = User(id = (email ?: "").hashCode().toLong() and 0x7fffffffL, connectedAt = Date(), kakaoAccount = Account(email = email))
        user = signedIn
        callback(auth.issue(signedIn.id, nonce, emptyList()), null)
    }

    /** A new token holding the scopes held so far and those asked for. */
    fun loginWithNewScopes(
        context: Context, scopes: List<String>?, nonce: String?, callback: (token: OAuthToken?, error: Throwable?) -> Unit
    ) {
        auth.sessionError()?.let { return callback(null, it) }
        callback(auth.issue(user?.id, nonce, (auth.token?.scopes.orEmpty() + scopes.orEmpty()).distinct()), null)
    }

    fun me(callback: (user: User?, error: Throwable?) -> Unit) {
        auth.sessionError()?.let { return callback(null, it) }
        callback(user, null)
    }

    /** The seconds left on the access token, and an app id that stays the same for the app key. */
    fun accessTokenInfo(callback: (tokenInfo: AccessTokenInfo?, error: Throwable?) -> Unit) {
        auth.sessionError()?.let { return callback(null, it) }
        val secondsLeft = (auth.token!!.accessTokenExpiresAt!!.time - System.currentTimeMillis()) / 1000
        callback(AccessTokenInfo(user?.id, secondsLeft, KakaoSdk.appKey.hashCode() and Int.MAX_VALUE), null)
    }

    fun logout(callback: (error: Throwable?) -> Unit) = signOut(callback)

    fun unlink(callback: (error: Throwable?) -> Unit) = signOut(callback)

    private fun signOut(callback: (error: Throwable?) -> Unit) {
        val error = auth.sessionError()
        if (error == null) {
            auth.token = null
            user = null
        }
        callback(error)
    }

    companion object {
        @JvmStatic
        val instance = UserApiClient()
    }
}
