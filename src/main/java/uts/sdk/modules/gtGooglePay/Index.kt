package uts.sdk.modules.gtGooglePay

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import org.json.JSONException

/**
 * 初始化谷歌支付
 *
 * @param [params] doInit声明参数
 * @param [callback] 结果回调
 */
fun doInit(params: UTSJSONObject, callback: ((result: GtCommonResult) -> Unit)?) {
    // The uni Activity is fetched on every call and is never cached.
    GooglePayKt.doInit(UTSAndroid.getUniActivity(), params, callback)
}

/**
 * 获取支付连接状态
 *
 * @param [callback] 结果回调
 */
fun getConnectionState(callback: ((result: GtCommonResult) -> Unit)?) {
    GooglePayKt.getConnectionState(callback)
}

/**
 * 查询商品详情
 *
 * @param [params] 请求参数
 * @param [callback] 回调
 */
fun doQuerySku(params: UTSJSONObject, callback: ((result: GtCommonResult) -> Unit)?) {
    GooglePayKt.doQuerySku(params, callback)
}

/**
 * 执行支付
 *
 * @param [params] 支付参数
 * @param [callback] 回调
 */
fun doPay(params: UTSJSONObject, callback: ((result: GtCommonResult) -> Unit)?) {
    // Pay, pay-all, subscription update and in-app message calls take the current uni Activity.
    // Init does too. Query, consume and acknowledge calls pass none.
    GooglePayKt.doPay(UTSAndroid.getUniActivity(), params, callback)
}

/**
 * 执行支付（doPayAll）
 *
 * @param [params] 支付参数
 * @param [callback] 回调
 */
fun doPayAll(params: UTSJSONObject, callback: ((result: GtCommonResult) -> Unit)?) {
    GooglePayKt.doPayAll(UTSAndroid.getUniActivity(), params, callback)
}

/**
 * 更新或切换现有的订阅
 *
 * @param [params] 更新订阅参数
 * @param [callback] 回调
 */
fun doUpdateSubs(params: UTSJSONObject, callback: ((result: GtCommonResult) -> Unit)?) {
    GooglePayKt.doUpdateSubs(UTSAndroid.getUniActivity(), params, callback)
}

/**
 * 消耗品一次性商品，只能消耗一次，消耗后用户才可以再次购买同样商品。
 *
 * @param [params] 消耗品参数
 * @param [callback] 回调
 */
fun doConsume(params: UTSJSONObject, callback: ((result: GtCommonResult) -> Unit)?) {
    GooglePayKt.doConsume(params, callback)
}

/**
 * 非消耗品商品和续订商品可终身享有，无需消耗，支付后需进行确认。
 *
 * @param [params] 确认参数
 * @param [callback] 回调
 */
@Throws(JSONException::class)
fun doAcknowledgePurchase(params: UTSJSONObject, callback: ((result: GtCommonResult) -> Unit)?) {
    // The annotation declares JSONException for Java callers. This wrapper does not catch it.
    GooglePayKt.doAcknowledgePurchase(params, callback)
}

/**
 * 查询用户或应用已付款的消耗品/订阅列表
 *
 * @param [params] 查询参数
 * @param [callback] 回调
 */
fun doQueryPurchases(params: UTSJSONObject, callback: ((result: GtCommonResult) -> Unit)?) {
    GooglePayKt.doQueryPurchases(params, callback)
}

/**
 * 显示应用内消息
 *
 * @param [params] 请求参数
 * @param [callback] 回调
 */
fun doShowInAppMessages(params: UTSJSONObject, callback: ((result: GtCommonResult) -> Unit)?) {
    GooglePayKt.doShowInAppMessages(UTSAndroid.getUniActivity(), params, callback)
}

/**
 * 初始化谷歌支付
 *
 * @param [params] doInit声明参数
 * @param [callback] 结果回调
 */
fun doInitByJs(params: UTSJSONObject, callback: UTSCallback?) {
    // Adapts a JS callback to a Kotlin function. The wrapper is cached on callback.fnJS, so
    // repeated calls with one UTSCallback share one function. The cast assumes any fnJS already
    // stored takes a single GtCommonResult. A null callback gives a null kotlinCallback.
    val kotlinCallback = callback?.let { callback ->
        (if (callback.fnJS != null) {
            // A wrapper was already stored by an earlier call, so reuse it.
            callback.fnJS
        } else {
            // On first use, store a forwarder that passes each result to callback.invoke.
            callback.fnJS = { result: GtCommonResult ->
                callback.invoke(result)
            }
            callback.fnJS
        }) as (res: GtCommonResult) -> Unit
    }

    // A null kotlinCallback is passed on unchanged, so doInit gets no callback.
    doInit(params, kotlinCallback)
}

/**
 * 获取支付连接状态
 *
 * @param [callback] 结果回调
 */
fun getConnectionStateByJs(callback: UTSCallback?) {
    // Same fnJS caching, cast and null handling as doInitByJs.
    val kotlinCallback = callback?.let { callback ->
        (if (callback.fnJS != null) {
            callback.fnJS
        } else {
            callback.fnJS = { result: GtCommonResult ->
                callback.invoke(result)
            }
            callback.fnJS
        }) as (res: GtCommonResult) -> Unit
    }

    getConnectionState(kotlinCallback)
}

/**
 * 查询商品详情
 *
 * @param [params] 请求参数
 * @param [callback] 回调
 */
fun doQuerySkuByJs(params: UTSJSONObject, callback: UTSCallback?) {
    // Same fnJS caching, cast and null handling as doInitByJs.
    val kotlinCallback = callback?.let { callback ->
        (if (callback.fnJS != null) {
            callback.fnJS
        } else {
            callback.fnJS = { result: GtCommonResult ->
                callback.invoke(result)
            }
            callback.fnJS
        }) as (res: GtCommonResult) -> Unit
    }

    doQuerySku(params, kotlinCallback)
}

/**
 * 执行支付
 *
 * @param [params] 支付参数
 * @param [callback] 回调
 */
fun doPayByJs(params: UTSJSONObject, callback: UTSCallback?) {
    // Same fnJS caching, cast and null handling as doInitByJs.
    val kotlinCallback = callback?.let { callback ->
        (if (callback.fnJS != null) {
            callback.fnJS
        } else {
            callback.fnJS = { result: GtCommonResult ->
                callback.invoke(result)
            }
            callback.fnJS
        }) as (res: GtCommonResult) -> Unit
    }

    doPay(params, kotlinCallback)
}

/**
 * 执行支付（doPayAll）
 *
 * @param [params] 支付参数
 * @param [callback] 回调
 */
fun doPayAllByJs(params: UTSJSONObject, callback: UTSCallback?) {
    // Same fnJS caching, cast and null handling as doInitByJs.
    val kotlinCallback = callback?.let { callback ->
        (if (callback.fnJS != null) {
            callback.fnJS
        } else {
            callback.fnJS = { result: GtCommonResult ->
                callback.invoke(result)
            }
            callback.fnJS
        }) as (res: GtCommonResult) -> Unit
    }

    doPayAll(params, kotlinCallback)
}

/**
 * 更新或切换现有的订阅
 *
 * @param [params] 更新订阅参数
 * @param [callback] 回调
 */
fun doUpdateSubsByJs(params: UTSJSONObject, callback: UTSCallback?) {
    // Same fnJS caching, cast and null handling as doInitByJs.
    val kotlinCallback = callback?.let { callback ->
        (if (callback.fnJS != null) {
            callback.fnJS
        } else {
            callback.fnJS = { result: GtCommonResult ->
                callback.invoke(result)
            }
            callback.fnJS
        }) as (res: GtCommonResult) -> Unit
    }

    doUpdateSubs(params, kotlinCallback)
}

/**
 * 消耗品一次性商品，只能消耗一次，消耗后用户才可以再次购买同样商品。
 *
 * @param [params] 消耗品参数
 * @param [callback] 回调
 */
fun doConsumeByJs(params: UTSJSONObject, callback: UTSCallback?) {
    // Same fnJS caching, cast and null handling as doInitByJs.
    val kotlinCallback = callback?.let { callback ->
        (if (callback.fnJS != null) {
            callback.fnJS
        } else {
            callback.fnJS = { result: GtCommonResult ->
                callback.invoke(result)
            }
            callback.fnJS
        }) as (res: GtCommonResult) -> Unit
    }

    doConsume(params, kotlinCallback)
}

/**
 * 非消耗品商品和续订商品可终身享有，无需消耗，支付后需进行确认。
 *
 * @param [params] 确认参数
 * @param [callback] 回调
 */
@Throws(JSONException::class)
fun doAcknowledgePurchaseByJs(params: UTSJSONObject, callback: UTSCallback?) {
    // Same fnJS caching as doInitByJs. JSONException from doAcknowledgePurchase is not caught
    // here.
    val kotlinCallback = callback?.let { callback ->
        (if (callback.fnJS != null) {
            callback.fnJS
        } else {
            callback.fnJS = { result: GtCommonResult ->
                callback.invoke(result)
            }
            callback.fnJS
        }) as (res: GtCommonResult) -> Unit
    }

    doAcknowledgePurchase(params, kotlinCallback)
}

/**
 * 查询用户或应用已付款的消耗品/订阅列表
 *
 * @param [params] 查询参数
 * @param [callback] 回调
 */
fun doQueryPurchasesByJs(params: UTSJSONObject, callback: UTSCallback?) {
    // Same fnJS caching, cast and null handling as doInitByJs.
    val kotlinCallback = callback?.let { callback ->
        (if (callback.fnJS != null) {
            callback.fnJS
        } else {
            callback.fnJS = { result: GtCommonResult ->
                callback.invoke(result)
            }
            callback.fnJS
        }) as (res: GtCommonResult) -> Unit
    }

    doQueryPurchases(params, kotlinCallback)
}

/**
 * 显示应用内消息
 *
 * @param [params] 请求参数
 * @param [callback] 回调
 */
fun doShowInAppMessagesByJs(params: UTSJSONObject, callback: UTSCallback?) {
    // Same fnJS caching, cast and null handling as doInitByJs.
    val kotlinCallback = callback?.let { callback ->
        (if (callback.fnJS != null) {
            callback.fnJS
        } else {
            callback.fnJS = { result: GtCommonResult ->
                callback.invoke(result)
            }
            callback.fnJS
        }) as (res: GtCommonResult) -> Unit
    }

    doShowInAppMessages(params, kotlinCallback)
}
