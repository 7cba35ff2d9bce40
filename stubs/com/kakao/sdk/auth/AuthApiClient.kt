// Stand-in for the Kakao SDK's AuthApiClient (a sign-in service, not to be had here): the session's token
// lives in memory, and no server is asked.
package com.kakao.sdk.auth

import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.common.KakaoSdk
import org.json.JSONObject
import java.util.Base64
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit

class AuthApiClient {
    /** The session's token; null while signed out. */
    internal var token: OAuthToken? = null

    fun hasToken(): Boolean = token != null

    /** A new access token and expiry; the refresh token and the scopes stay. */
    fun refreshToken(callback: (token: OAuthToken?, error: Throwable?) -> Unit) {
        val held = token
        sessionError()?.let { return callback(null, it) }
        token = held!!.copy(accessToken = UUID.randomUUID().toString(), accessTokenExpiresAt = Date(System.currentTimeMillis() + ACCESS_LIFETIME))
        callback(token, null)
    }

    internal fun sessionError(): Throwable? =
        KakaoSdk.notInitialized() ?: if (token == null) IllegalStateException("Not logged in: no token is held.") else null

    /** Signs in with a new token; an ID token, unsigned, only when a nonce is given. */
    internal fun issue(userId: Long?, nonce: String?, scopes: List<String>): OAuthToken {
        val now = System.currentTimeMillis()
        val idToken = nonce?.let {
            val claims = JSONObject(mapOf("aud" to KakaoSdk.appKey, "sub" to userId.toString(), "nonce" to it))
            "${base64Url("{\"alg\":\"none\"}")}.${base64Url(claims.toString())}."
        }
        val issued = OAuthToken(
            UUID.randomUUID().toString(), Date(now + ACCESS_LIFETIME),
            UUID.randomUUID().toString(), Date(now + TimeUnit.DAYS.toMillis(60)), idToken, scopes
        )
        token = issued
        return issued
    }

    private fun base64Url(text: String) = Base64.getUrlEncoder().withoutPadding().encodeToString(text.toByteArray())

    companion object {
        private val ACCESS_LIFETIME = TimeUnit.HOURS.toMillis(12)

        @JvmStatic
        val instance = AuthApiClient()
    }
}
