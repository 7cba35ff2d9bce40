/*
 * Uniform result handed to plugin callbacks, built by BaseUniPlugin.toStandardResult from a status
 * code, an optional error code, a message and optional data.
 */
package uts.sdk.modules.gtGooglePay

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class GtCommonResult
/**
 * Ctor、基础初始化
 */
constructor(
    code: Number,
    errorCode: Number? = null,
    message: String,
    data: Any? = null
) : UTSObject() {
    /**
     * 标识码
     */
    @JsonNotNull
    open lateinit var code: Number

    /**
     * 错误码
     */
    open var errorCode: Number? = null

    /**
     * 消息详情
     */
    @JsonNotNull
    open lateinit var msg: String

    /**
     * 返回数据
     */
    open var data: Any? = null

    // Sets the lateinit code and msg during construction, so reading them can't hit an
    // uninitialized property.
    init {
        this.code = code
        this.errorCode = errorCode
        this.msg = message
        this.data = data
    }
}
