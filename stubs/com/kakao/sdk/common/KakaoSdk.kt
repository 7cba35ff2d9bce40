// Stand-in for the Kakao SDK's KakaoSdk (a sign-in service, not to be had here): no network behind it.
package com.kakao.sdk.common

import android.content.Context

/** Keeps the app key given at init; the API clients answer an error until then. */
object KakaoSdk {
    var appKey: String? = null
        private set

    @JvmStatic
    fun init(context: Context, appKey: String) {
        this.appKey = appKey
    }

    internal fun notInitialized(): Throwable? =
        if (appKey == null) IllegalStateException("KakaoSdk is not initialized. Call KakaoSdk.init first.") else null
}
