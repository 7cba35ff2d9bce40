// Stand-in for the uni-app host's UTSJSONObject (the host program is not to be had here).
package io.dcloud.uts

/** A JS object as a UTS plug-in sees it: its values read by key, typed as JS typed them. */
open class UTSJSONObject : UTSObject() {
    private val values = LinkedHashMap<String, Any?>()

    operator fun set(key: String, value: Any?) {
        values[key] = value
    }

    fun getString(key: String): String? = values[key] as? String

    fun getBoolean(key: String): Boolean? = values[key] as? Boolean

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = getBoolean(key) ?: defaultValue

    fun getNumber(key: String): Number? = values[key] as? Number

    @Suppress("UNCHECKED_CAST")
    fun getArray(key: String): UTSArray<Any?>? = values[key] as? UTSArray<Any?>

    fun toMap(): Map<String, Any?> = values
}
