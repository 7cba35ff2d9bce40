/*
 * Wraps the Google Play Billing client in a singleton that a UTS layer calls with a JSON parameter
 * object and a result callback. doInit must run first: it builds the BillingClient, registers the
 * shared purchase listener and opens the connection, and every other method reports a failure
 * while the client is null. doQuerySku caches the fetched ProductDetails, and doPay, doPayAll and
 * doUpdateSubs look products up in that cache before opening the purchase screen. The purchase
 * outcome arrives later through purchasesUpdatedListener, which forwards it to the pay callback
 * stored by the last launch. Consume, acknowledge, purchase queries and in-app messages answer
 * through their own async callbacks instead.
 */
package uts.sdk.modules.gtGooglePay

import android.app.Activity
import android.content.Context

import com.alibaba.fastjson.JSON
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.InAppMessageResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.QueryPurchasesParams
import com.gui.base.constant.CallBackCode
import com.gui.base.utils.LogUtil

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject

import org.json.JSONException

object GooglePayKt : BaseUniPlugin() {
    /**
     * The one shared client. It is null before doInit and after a service disconnect, and every
     * method that finds it null answers FAILED_PARAMS_EMPTY without calling Play.
     */
    private var mBillingClient: BillingClient? = null
    /**
     * Set only by a doQuerySku call that returns at least one product. A pay or update method
     * called before that reads an uninitialized lateinit, which throws and is reported through
     * that method's catch block.
     */
    private lateinit var mListProductDetails:List<ProductDetails>
    /**
     * Callback stored by doPay and by a successful doUpdateSubs launch; the purchase listener
     * invokes it when Play reports the purchase result.
     */
    private var payCallback: ((GtCommonResult) -> Unit)? = null
    /**
     * Callback stored by doPayAll. Each launcher clears the other field, so at most one of the two
     * holds a callback and one purchase result reaches one caller.
     */
    private var payAllCallback: ((GtCommonResult) -> Unit)? = null
    
    // params: {
    //      isAutoConnect enableAutoServiceReconnection enableExternalOffer enableAlternativeBillingOnly enableUserChoiceBilling
    // }
    @JvmStatic
    fun doInit(context: Context?, params: UTSJSONObject, callback: ((GtCommonResult) -> Unit)?){
        // Replaces any existing client with a new one built from params and starts connecting. The
        // callback fires when setup finishes, and it can fire again later with
        // BILLING_SERVICE_DISCONNECTED if the service drops.
        LogUtil.e("doInit function")
        try {
            // The builder needs a context, so a null one is reported at once and no client is
            // built.
            if(context == null) {
                callback?.invoke(GtCommonResult(code = CallBackCode.FAILED_CODE, message = "context is null."))
                return
            }

            val isAutoConnect = params.getBoolean("isAutoConnect")
            // getBoolean returns null when the key is absent, so the log shows false in that case.
            LogUtil.d("isAutoConnect: " + (isAutoConnect ?: false))
            // 先关闭连接
            mBillingClient?.endConnection()
            // 初始化
            val builder = BillingClient.newBuilder(context).setListener(purchasesUpdatedListener)
            // Pending purchases are enabled for one-time products only, so a purchase still
            // awaiting payment can come back through the listener in a pending state instead of
            // being refused.
            builder.enablePendingPurchases(
                PendingPurchasesParams
                    .newBuilder()
                    .enableOneTimeProducts()
                    .build()
            )
            // Set the BillingClient feature flag values
            if(params.getBoolean("enableAutoServiceReconnection", true)) {
                // Auto reconnection defaults to on: with no key in params it is still enabled. The
                // three flags below default to off and take effect only when explicitly true.
                builder.enableAutoServiceReconnection()
            }
            if(params.getBoolean("enableExternalOffer", false)) {
                builder.enableExternalOffer()
            }
            if(params.getBoolean("enableAlternativeBillingOnly", false)){
                builder.enableAlternativeBillingOnly()
            }
            if(params.getBoolean("enableUserChoiceBilling", false)){
                // The user-choice listener only logs the details it receives; no plugin callback
                // runs for that path.
                builder.enableUserChoiceBilling{
                    details -> LogUtil.d("enableUserChoiceBilling:" + JSON.toJSONString(details))
                }
            }

            // 真正赋值
            mBillingClient = builder.build()

            // 监听状态
            mBillingClient?.startConnection(object : BillingClientStateListener {
                // Runs asynchronously after startConnection. Only OK counts as success; any other
                // response code is passed as the second result field together with the debug
                // message.
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        callback?.invoke(GtCommonResult(code = CallBackCode.SUCCESS_CODE, message = "BillingClient init success"))
                    } else {
                        callback?.invoke(GtCommonResult(CallBackCode.FAILED_CODE, billingResult.responseCode, "init failed: " + billingResult.debugMessage))
                    }
                }

                // Clearing the client makes every later call fail with FAILED_PARAMS_EMPTY until
                // doInit runs again. The init callback is reused here, so a caller can receive
                // both a setup result and a disconnect result from it.
                override fun onBillingServiceDisconnected() {
                    mBillingClient = null
                    callback?.invoke(GtCommonResult(code = CallBackCode.BILLING_SERVICE_DISCONNECTED, message = "Billing Service Disconnected"))
                    LogUtil.e("BillingClient disconnected")
                    
                }
            })
        } catch(e: Exception) {
            // Exceptions thrown while building or connecting reach the callback as FAILED_CODE
            // with the exception message.
            e.printStackTrace()
            callback?.invoke(GtCommonResult(code = CallBackCode.FAILED_CODE, message = "init failed: " + e.message))
        }

    }

    /**
     * Answers synchronously. It reports success only when a client exists and isReady is true, so
     * a client that is built but still connecting reports not ready.
     */
    @JvmStatic
    fun getConnectionState(callback: ((GtCommonResult) -> Unit)?) {
        val initResult = if (mBillingClient != null && mBillingClient!!.isReady) {
            GtCommonResult(
                code = CallBackCode.SUCCESS_CODE,
                message = "BillingClient is ready"
            )
        } else {
            GtCommonResult(
                code = CallBackCode.FAILED_CODE,
                message = "BillingClient is not ready"
            )
        }
        callback?.invoke(initResult)
    }

    /**
     * 查询商品信息
     */
    @JvmStatic
    fun doQuerySku(params: UTSJSONObject, callback: ((GtCommonResult) -> Unit)?){
        // Gathers the IDs from the inapp and subs arrays into one query, tagging each with its
        // product type and turning each element into a string with toString. For example, inapp
        // [a] and subs [b] yield two products, one INAPP and one SUBS, which are sent in a single
        // queryProductDetailsAsync call.
        LogUtil.e("doQuerySku function")
        try {
            if (mBillingClient == null) {
                callback?.invoke(toStandardResult(CallBackCode.FAILED_PARAMS_EMPTY, "BillingClient is empty."))
            } else {
                val productList: MutableList<QueryProductDetailsParams.Product> =
                    ArrayList()
                val inapp: UTSArray<*>? =
                    params.getArray("inapp")
                if (inapp != null) {
                    for (productId in inapp) {
                        productList.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId.toString())
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build())
                    }
                }
                val subs: UTSArray<*>? = params.getArray("subs")
                if (subs != null) {
                    for (productId in subs) {
                        productList.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId.toString())
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build())
                    }
                }
                // A query with no IDs, because both arrays are absent or empty, is rejected before
                // Play is called.
                if (productList.isEmpty()) {
                    callback?.invoke(toStandardResult(CallBackCode.FAILED_CODE, "No product IDs provided."))
                } else {
                    val queryParams = QueryProductDetailsParams.newBuilder().setProductList(productList)
                        .build()
                    mBillingClient?.queryProductDetailsAsync(
                        queryParams
                    ) { billingResult: BillingResult, querySkuResult: QueryProductDetailsResult ->
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            LogUtil.d("doQuerySku result: " + JSON.toJSONString(querySkuResult))
                            LogUtil.e("unfetchedProductList: " + JSON.toJSONString(querySkuResult.getUnfetchedProductList()))
                            // The cache is replaced only when at least one product comes back; an
                            // empty answer keeps the earlier cache and reports QUERY_SKU_EMPTY.
                            // IDs Play could not fetch are only logged, so a partial answer still
                            // counts as success.
                            if (querySkuResult.getProductDetailsList().size > 0) {
                                mListProductDetails = querySkuResult.getProductDetailsList()
                                LogUtil.d("mListProductDetails: " + JSON.toJSONString(mListProductDetails))
                                // The result data is the cached ProductDetails list, serialized by
                                // fastjson and parsed back into a UTS JSON value for the caller.
                                callback?.invoke(
                                    toStandardResult(
                                        CallBackCode.SUCCESS_CODE, "query sku success.",
                                        io.dcloud.uts.JSON.parse(JSON.toJSONString(mListProductDetails))
                                    )
                                )
                            } else {
                                callback?.invoke(toStandardResult(CallBackCode.QUERY_SKU_EMPTY, "query sku is empty."))
                            }
                        } else {
                            // A non-OK query leaves the cache unchanged and passes Play's response
                            // code with its debug message.
                            callback?.invoke(toStandardResult(CallBackCode.FAILED_CODE, billingResult.responseCode, "query sku failed: " + billingResult.debugMessage))
                        }
                    }
                }
            }
        } catch(e: Exception) {
            // Any exception, for example while reading the arrays, is reported as FAILED_CODE with
            // its message.
            callback?.invoke(toStandardResult(CallBackCode.FAILED_CODE, "query sku failed: " + e.message))
        }
    }

    // 单个支付
    @JvmStatic
    fun doPay(context: Context?, params: UTSJSONObject, callback: ((GtCommonResult) -> Unit)?) {
        // Starts a purchase for one cached product. The callback gets an immediate failure if
        // validation or launching fails; otherwise the final outcome comes later through
        // purchasesUpdatedListener.
        LogUtil.e("doPay function")
        try {
            if(mBillingClient == null) {
                callback?.invoke(toStandardResult(CallBackCode.FAILED_PARAMS_EMPTY, "BillingClient is empty."))
            }else if(context == null) {
                callback?.invoke(toStandardResult(CallBackCode.FAILED_CODE, "context is null."))
            } else {
                val productId: String? = params.getString("productId")
                val offerToken: String? = params.getString("offerToken")
                LogUtil.e("productId: $productId")
                LogUtil.e("offerToken: $offerToken")
                if (!checkStringParamNotEmpty(productId, "productId", callback)) {
                    return
                }

                // Looks for an exact productId match in the cache from the last doQuerySku; an ID
                // that was not in that query gives QUERY_PRODUCT_EMPTY.
                val orderProduct = mListProductDetails.find { it.productId == productId }
                if (orderProduct === null) {
                    callback?.invoke(toStandardResult(CallBackCode.QUERY_PRODUCT_EMPTY, "product not found, please doQuerySku first"))
                   return
                }
                // A subscription needs an offer token to choose its base plan or offer, so a blank
                // token is rejected; for in-app products the token is optional.
                if (orderProduct.productType == BillingClient.ProductType.SUBS) {
                    // 订阅商品必须带 offerToken
                    if(offerToken == null || offerToken.trim().isEmpty()) {
                        callback?.invoke(toStandardResult(CallBackCode.FAILED_CODE, "offerToken cannot be empty!"))
                        return
                    }
                }
                val productDetailsParams =
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                        .setProductDetails(orderProduct)
                // A non-blank token is attached for either product type; a blank one is left off,
                // so in-app purchases proceed without it.
                if (offerToken != null && !offerToken.isBlank()) {
                    productDetailsParams.setOfferToken(offerToken)
                }

                val productDetailsParamsList = listOf(
                    productDetailsParams.build()
                )

                // The context must be an Activity because launchBillingFlow shows the Play
                // purchase screen over it; any other Context fails the cast below, and the catch
                // block reports that failure.
                val billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build()

                // Launch the billing flow
                val billingResult: BillingResult? =
                    mBillingClient?.launchBillingFlow(
                        context as Activity,
                        billingFlowParams
                    )
                // The callback is stored after the launch and waits for the listener. Clearing
                // payAllCallback keeps an earlier doPayAll caller from receiving this purchase.
                payCallback = callback
                payAllCallback = null

                // An OK launch produces no callback here, because the listener delivers the
                // outcome. A null result, which happens only when the client is null, is reported
                // with a null response code.
                if(billingResult === null || billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    callback?.invoke(toStandardResult(CallBackCode.FAILED_CODE,billingResult?.responseCode, "pay failed"))
                }
            }
        } catch(e: Exception) {
            callback?.invoke(toStandardResult(CallBackCode.FAILED_CODE, "pay failed: " + e.message))
        }
    }
    
    // accountId and profileId
    @JvmStatic
    fun doPayAll(context: Context?, params: UTSJSONObject, callback: ((GtCommonResult) -> Unit)?) {
        // Follows the same flow as doPay and also attaches accountId and profileId to the billing
        // flow when they are non-blank. The outcome reaches the caller through payAllCallback.
        try {
            if(mBillingClient == null) {
                callback?.invoke(toStandardResult(CallBackCode.FAILED_PARAMS_EMPTY, "BillingClient is empty."))
            }else if(context === null) {
                callback?.invoke(toStandardResult(CallBackCode.FAILED_CODE, "context is null."))
            } else {
                val productId: String? = params.getString("productId")
                val offerToken: String? = params.getString("offerToken")
                val accountId: String? = params.getString("accountId")
                val profileId:String? = params.getString("profileId")
                // A blank productId is checked inline here, not through checkStringParamNotEmpty,
                // and is reported as FAILED_PARAMS_EMPTY.
                if(productId.isNullOrBlank()) {
                    callback?.invoke(toStandardResult(CallBackCode.FAILED_PARAMS_EMPTY, "productId is empty"))
                    return
                }

                val orderProduct = mListProductDetails.find { it.productId == productId }
                if (orderProduct === null) {
                    callback?.invoke(toStandardResult(CallBackCode.QUERY_PRODUCT_EMPTY, "product not found, please doQuerySku first"))
                    return
                }
                if (orderProduct.productType == BillingClient.ProductType.SUBS) {
                    
                    // 订阅商品必须带 offerToken
                    if(offerToken == null || offerToken.trim().isEmpty()) {
                        callback?.invoke(toStandardResult(CallBackCode.FAILED_CODE, "offerToken cannot be empty!"))
                        return
                    }
                }
                
                val productDetailsParams =
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                        .setProductDetails(orderProduct)
                
                if (offerToken != null && !offerToken.isBlank()) {
                    productDetailsParams.setOfferToken(offerToken)
                }

                val productDetailsParamsList = listOf(
                    productDetailsParams
                        .build()
                )

                // 基础流程(参数)
                val billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                // The builder stays unbuilt until these optional IDs are added. A null or blank
                // value is skipped, and that check is what makes the non-null assertion below
                // hold.
                if (accountId.isNullOrBlank().not()) {
                    billingFlowParams.setObfuscatedAccountId(accountId!!)
                }
                if (profileId.isNullOrBlank().not()) {
                    billingFlowParams.setObfuscatedProfileId(profileId!!)
                }

                // Launch the billing flow
                val billingResult: BillingResult? =
                    mBillingClient?.launchBillingFlow(
                        context as Activity,
                        billingFlowParams.build()
                    )
                // Stores this caller for the listener and clears payCallback, so a doPay caller
                // from earlier does not also receive this result.
                payAllCallback = callback
                payCallback = null

                // As in doPay, only a failed launch answers here; an OK launch waits for the
                // listener.
                if(billingResult === null || billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    callback?.invoke(toStandardResult(CallBackCode.FAILED_CODE,billingResult?.responseCode, "payAll failed."))
                }
            }
        } catch(e: Exception) {
            callback?.invoke(toStandardResult(CallBackCode.FAILED_CODE, "payAll error: " + e.message))
        }
    }

    // 升级订阅
    @JvmStatic
    fun doUpdateSubs(context: Context?, params: UTSJSONObject, callback: ((GtCommonResult) -> Unit)?) {
        // Replaces an existing subscription. productId, oldPurchaseToken and replacementMode are
        // required, and the new product must already be in the doQuerySku cache.
        try {
            if(mBillingClient == null) {
                callback?.invoke(toStandardResult(CallBackCode.FAILED_PARAMS_EMPTY, "BillingClient is empty."))
            }else if(context === null) {
                callback?.invoke(toStandardResult(CallBackCode.FAILED_CODE, "context is null."))
            } else {
                val productId: String? = params.getString("productId")
                val offerToken: String? = params.getString("offerToken")
                val oldPurchaseToken: String? = params.getString("oldPurchaseToken")
                val externalTransactionId: String? = params.getString("externalTransactionId")
                // replacementMode arrives as a JSON number and is truncated to Int, then passed
                // unchanged to Play as the subscription replacement mode.
                val replacementMode:Int? = params.getNumber("replacementMode")?.toInt()
                if (!checkStringParamNotEmpty(productId, "productId", callback)) {
                    return
                }
                if (!checkStringParamNotEmpty(oldPurchaseToken, "oldPurchaseToken", callback)) {
                    return
                }
                if(replacementMode === null) {
                    callback?.invoke(toStandardResult(CallBackCode.FAILED_CODE, "replacementMode cannot be empty!"))
                    return
                }
                // Uses the same cache lookup as doPay, with a shorter message when the product is
                // missing.
                val orderProduct = mListProductDetails.find { it.productId == productId }
                if (orderProduct == null) {
                    callback?.invoke(toStandardResult(CallBackCode.QUERY_PRODUCT_EMPTY, "product not found"))
                    return
                }
                val productDetailsParams =
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                        .setProductDetails(orderProduct)
                        .setOfferToken(offerToken!!)
                        .build()

                val productDetailsParamsList = listOf(
                    productDetailsParams
                )

                // The update parameters link the new purchase to the old one through the old
                // purchase token. The original external transaction ID is added only when it is
                // non-blank.
                val billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .setSubscriptionUpdateParams(
                        BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                            .setOldPurchaseToken(oldPurchaseToken!!)
                            .setSubscriptionReplacementMode(replacementMode)
                            .apply {
                                if (!externalTransactionId.isNullOrBlank()) {
                                    setOriginalExternalTransactionId(externalTransactionId)
                                    
                                }
                            }
                            .build()
                    )
                    .build()
                // Launch the billing flow
                val billingResult: BillingResult? =
                    mBillingClient?.launchBillingFlow(
                        context as Activity,
                        billingFlowParams
                    )

                // Unlike doPay, the callback is stored only after an OK launch. A failed launch
                // leaves earlier callbacks as they were and reports the failure once, here.
                if(billingResult !== null && billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    payCallback = callback
                    payAllCallback = null
                } else {
                    callback?.invoke(toStandardResult(CallBackCode.FAILED_CODE,billingResult?.responseCode, "updateSubs failed."))
                }
            }
        } catch(e: Exception) {
            callback?.invoke(toStandardResult(CallBackCode.FAILED_CODE, "updateSubs error: " + e.message))
        }
    }

    @JvmStatic
    fun doConsume(params: UTSJSONObject, callback: ((GtCommonResult) -> Unit)?) {
        // Consumes a purchase by its token so that a one-time product can be bought again. Success
        // or failure comes from the consumeAsync callback, not from this call.
        try {
            LogUtil.e("doConsume function.")
            if(mBillingClient == null) {
                callback?.invoke(toStandardResult(CallBackCode.FAILED_PARAMS_EMPTY, "BillingClient is empty."))
            }else {
                val purchaseToken: String? = params.getString("purchaseToken")
                // After checkStringParamNotEmpty, the null test lets the compiler treat
                // purchaseToken as a String for the builder below.
                if (!checkStringParamNotEmpty(purchaseToken, "purchaseToken", callback) || purchaseToken == null) {
                    return
                }
                val consumeParams =
                    ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build()
                // The token string that consumeAsync hands back is ignored; the caller gets only
                // the outcome.
                mBillingClient?.consumeAsync(
                    consumeParams
                ) { billingResult: BillingResult, _: String ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        callback?.invoke(toStandardResult(CallBackCode.SUCCESS_CODE, "consume success."))
                    } else {
                        callback?.invoke(toStandardResult(CallBackCode.FAILED_CODE, billingResult.responseCode, "consume failed: " + billingResult.debugMessage))
                    }
                }
            }
        } catch(e: Exception) {
            callback?.invoke(toStandardResult(CallBackCode.FAILED_CODE, "consume error: " + e.message))
        }
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun doAcknowledgePurchase(params: UTSJSONObject, callback: ((GtCommonResult) -> Unit)?) {
        // Rebuilds a Purchase from its original JSON and signature, checks it locally and then
        // acknowledges its token. There is no catch here, so a JSONException from parsing the
        // original JSON goes to the caller, as the Throws annotation declares.
        if(mBillingClient == null) {
            callback?.invoke(toStandardResult(CallBackCode.FAILED_PARAMS_EMPTY, "BillingClient is empty."))
        }else {
            val original: String? = params.getString("original")
            val signature: String? = params.getString("signature")
            if (!checkStringParamNotEmpty(original, "original", callback)) {
                return
            }
            if (!checkStringParamNotEmpty(signature, "signature", callback)) {
                return
            }
            val purchase = Purchase(original!!, signature!!)
            // Only a PURCHASED purchase is acknowledged; a pending one is refused here before Play
            // is called.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                callback?.invoke(toStandardResult(CallBackCode.FAILED_CODE, "purchaseState no ready."))
                return
            }
            // A purchase that is already acknowledged is reported as a failure instead of being
            // acknowledged a second time.
            if (purchase.isAcknowledged()) {
                callback?.invoke(toStandardResult(CallBackCode.FAILED_CODE, "purchase is Acknowledged."))
                return
            }
            val acknowledgePurchaseParams: AcknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build()
            mBillingClient?.acknowledgePurchase(
                acknowledgePurchaseParams
            ) { billingResult ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    callback?.invoke(toStandardResult(CallBackCode.SUCCESS_CODE, "acknowledge success."))
                } else {
                    callback?.invoke(toStandardResult(CallBackCode.FAILED_CODE, billingResult.responseCode, "acknowledge failed: " + billingResult.debugMessage))
                }
            }
        }
    }

    @JvmStatic
    fun doQueryPurchases(params: UTSJSONObject, callback: ((GtCommonResult) -> Unit)?){
        // Lists the user's owned purchases of one product type. productType defaults to INAPP when
        // absent, and any other string is passed to Play as given.
        try {
            if(mBillingClient == null) {
                callback?.invoke(toStandardResult(CallBackCode.FAILED_PARAMS_EMPTY, "BillingClient is empty."))
            }else {
                var productType: String? = params.getString("productType")
                if (productType == null) {
                    productType = BillingClient.ProductType.INAPP
                }
                mBillingClient?.queryPurchasesAsync(
                    QueryPurchasesParams
                        .newBuilder()
                        .setProductType(productType)
                        .build()
                ) { billingResult: BillingResult, purchasesList: List<Purchase> ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        // The purchase list, which can be empty, is serialized by fastjson and
                        // returned as success.
                        callback?.invoke(
                            toStandardResult(
                                CallBackCode.SUCCESS_CODE, "queryPurchases success.",
                                io.dcloud.uts.JSON.parse(JSON.toJSONString(purchasesList)))
                        )
                    } else {
                        callback?.invoke(toStandardResult(CallBackCode.FAILED_CODE, billingResult.responseCode, "queryPurchases failed: " + billingResult.debugMessage))
                    }
                }
            }
        } catch(e: Exception) {
            // Exceptions raised while building the query are reported as FAILED_CODE with their
            // message.
            callback?.invoke(toStandardResult(CallBackCode.FAILED_CODE,  "queryPurchases error: " + e.message))
        }
    }

    // 显示 Google Play 应用内消息
    @JvmStatic
    fun doShowInAppMessages(context: Context?, params: UTSJSONObject, callback: ((GtCommonResult) -> Unit)?){

        // Shows Play in-app messages for one category over the Activity. The category ID is a
        // required number, truncated to Int.
        try {
            if(mBillingClient == null) {
                callback?.invoke(toStandardResult(CallBackCode.FAILED_PARAMS_EMPTY, "BillingClient is empty."))
            }else if(context === null) {
                callback?.invoke(toStandardResult(CallBackCode.FAILED_CODE, "context is null."))
            } else {
                val inAppMessageCategoryId =
                    params.getNumber("inAppMessageCategoryId")?.toInt()
                if (inAppMessageCategoryId == null) {
                    callback?.invoke(toStandardResult(CallBackCode.FAILED_CODE, "inAppMessageCategoryId cannot be empty!"))
                }else {
                    val inAppMessageParams =
                        InAppMessageParams
                            .newBuilder()
                            .addInAppMessageCategoryToShow(inAppMessageCategoryId)
                            .build()
                    // Every InAppMessageResult is delivered as success, with its responseCode and
                    // purchaseToken placed in the data object, so the caller must read
                    // responseCode to learn what happened.
                    mBillingClient?.showInAppMessages(
                        context as Activity,
                        inAppMessageParams
                    ) { inAppMessageResult: InAppMessageResult ->
                        val result = UTSJSONObject()
                        result["responseCode"] = inAppMessageResult.responseCode
                        result["purchaseToken"] = inAppMessageResult.purchaseToken
                        callback?.invoke(toStandardResult(CallBackCode.SUCCESS_CODE,  "ShowInAppMessages success.",result))
                    }
                }
            }
        } catch(e: Exception) {
            // A context that is not an Activity fails the cast above and is reported here, like
            // any other exception.
            callback?.invoke(toStandardResult(CallBackCode.FAILED_CODE, "ShowInAppMessages error: " + e.message))
        }
    }

    /**
     * 所有支付的响应和回调
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener {
        // This single listener, registered in doInit, serves all purchase flows. OK with a
        // non-null list is success; any other response code, including a user cancel, or OK with a
        // null list becomes FAILED_CODE carrying that code. Both fields are tried but at most one
        // is set, and neither is cleared after delivery, so later updates reach the same caller.
        billingResult: BillingResult, purchases: MutableList<Purchase>? ->
        LogUtil.e("onPurchasesUpdated: " + billingResult.responseCode + ", " + billingResult.debugMessage)
        if(billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            val result = toStandardResult(CallBackCode.SUCCESS_CODE, "Pay success",
                io.dcloud.uts.JSON.parse(JSON.toJSONString(purchases)))
            payCallback?.invoke(result)
            payAllCallback?.invoke(result)
        }else{
            val result = toStandardResult(CallBackCode.FAILED_CODE, billingResult.responseCode, "Pay failed: " + billingResult.debugMessage)
            payCallback?.invoke(result)
            payAllCallback?.invoke(result)
        }
        
    }
}
