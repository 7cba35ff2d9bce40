// Stand-in for the uni-app host's JSON (the host program is not to be had here); fastjson does the parsing.
package io.dcloud.uts

/** JSON as JS has it: parse gives UTSJSONObject for objects and UTSArray for arrays. */
object JSON {
    fun parse(text: String): Any? = toUTS(com.alibaba.fastjson.JSON.parse(text))

    private fun toUTS(value: Any?): Any? = when (value) {
        is Map<*, *> -> UTSJSONObject().also { obj -> value.forEach { (k, v) -> obj[k.toString()] = toUTS(v) } }
        is List<*> -> UTSArray<Any?>().also { array -> value.forEach { array.add(toUTS(it)) } }
        else -> value
    }
}
