package uts.sdk.modules.gtGooglePay

import com.gui.base.constant.CallBackCode
import io.dcloud.uts.UTSJSONObject

open class BaseUniPlugin {

    /**
     * 统一返回信息
     *
     * @param [code] 状态标识码
     * @param [msg] 消息详情
     * @param [data] 数据
     * @return [GtCommonResult] 通用返回对象
     */
    protected fun toStandardResult(code: Int, msg: String, data: Any? = null): GtCommonResult {
        // The short form always leaves errorCode null.
        return GtCommonResult(code, null, msg, data)
    }

    /**
     * 统一返回信息
     *
     * @param [code] 状态标识码
     * @param [errorCode] 错误码
     * @param [msg] 消息详情
     * @param [data] 数据
     * @return [GtCommonResult] 通用返回对象
     */
    protected fun toStandardResult(
        code: Int,
        errorCode: Int?,
        msg: String,
        data: Any? = null
    ): GtCommonResult {
        return GtCommonResult(code, errorCode, msg, data)
    }

    /**
     * 检查字符串参数是否为空
     *
     * @param [param] 字符串类型的参数
     * @param [paramName] 字符串类型的参数名称
     * @param [callback] 结果回调
     * @return `true`：参数不为空；`false`：参数为空
     */
    protected fun checkStringParamNotEmpty(
        param: String?, paramName: String,
        callback: ((result: GtCommonResult) -> Unit)?
    ): Boolean {
        // isNullOrBlank also rejects whitespace-only input, for example "  ".
        val result = !param.isNullOrBlank()
        // The failure goes out twice: a FAILED_CODE result to the callback, and false to the
        // caller. The caller must stop on false.
        if (!result) {
            val errorResult =
                toStandardResult(CallBackCode.FAILED_CODE, "$paramName cannot be empty!")
            // With a null callback, the return value is the only sign of failure.
            callback?.invoke(errorResult)
        }
        return result
    }

    /**
     * 检查 [param] 是否为空（为 null 或不含任何属性）。
     *
     * @param [param] [UTSJSONObject] 对象
     * @param [paramName] 参数名称
     * @param [callback] 结果回调
     * @return `true`：参数有效；`false`：参数为空。
     */
    fun checkUTSJSONNotEmpty(
        param: UTSJSONObject?, paramName: String,
        callback: ((result: GtCommonResult) -> Unit)?
    ): Boolean {
        // A null object and an object with no keys both count as empty.
        val result = !param?.toMap().isNullOrEmpty()
        if (!result) {
            val errorResult =
                toStandardResult(CallBackCode.FAILED_CODE, null, "$paramName cannot be empty!")
            callback?.invoke(errorResult)
        }
        return result
    }
}
