// Stand-in for the Kakao SDK's Utility (a sign-in service, not to be had here).
package com.kakao.sdk.common.util

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import java.security.MessageDigest

object Utility {
    /** Base64 of the SHA-1 digest of the app's signing certificate; throws when the app has none. */
    @Suppress("DEPRECATION")
    fun getKeyHash(context: Context): String {
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        val signature = info.signatures?.firstOrNull()
            ?: throw IllegalStateException("${context.packageName} has no signing certificate")
        return Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(signature.toByteArray()), Base64.NO_WRAP)
    }
}
