package com.gui.base.constant

/**
 * Every code except SUCCESS_CODE reports a failure. The numbers look like HTTP statuses but have
 * their own meanings here.
 */
object CallBackCode {
    /**
     * 状态码：成功回调
     */
    const val SUCCESS_CODE: Int = 200
    /**
     * 状态码：失败回调
     */
    const val FAILED_CODE: Int = 400
    /**
     * 状态码：请求参数为空。
     */
    const val FAILED_PARAMS_EMPTY: Int = 401
    /**
     * 状态码：查询到的SKU Id列表为空。
     */
    const val QUERY_SKU_EMPTY: Int = 402
    /**
     * 状态码：查询到的商品详情列表为空。
     */
    const val QUERY_PRODUCT_EMPTY: Int = 403
    /**
     * 状态码：Google BillingClient 未连接或连接已断开，请重新调用 doInit 进行初始化。
     */
    const val BILLING_SERVICE_DISCONNECTED: Int = 404
}
