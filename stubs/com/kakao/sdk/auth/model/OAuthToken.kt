// Stand-in for the Kakao SDK's token models (a sign-in service, not to be had here).
package com.kakao.sdk.auth.model

import java.util.Date

data class OAuthToken(
    val accessToken: String,
    val accessTokenExpiresAt: Date? = null,
    val refreshToken: String? = null,
    val refreshTokenExpiresAt: Date? = null,
    val idToken: String? = null,
    val scopes: List<String>? = null
)

enum class Prompt { LOGIN, CREATE, CERT, UNIFY_DAUM, QR_LOGIN }
