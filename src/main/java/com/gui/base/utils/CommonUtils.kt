/*
 * Turns a nullable map into a JSONObject; a null or empty map gives an empty object, and any other
 * result is logged.
 */
package com.gui.base.utils

import org.json.JSONObject

object CommonUtils {
    fun map2OrgJSONObject(params: Map<*, *>?): JSONObject {
        return if (params.isNullOrEmpty()) {
            JSONObject()
        } else {
            JSONObject(params).apply {
                LogUtil.e("map2OrgJSONObject: $this")
            }
        }
    }
}
