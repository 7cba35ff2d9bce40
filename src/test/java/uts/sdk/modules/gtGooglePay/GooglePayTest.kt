/*
 * Drives each ...ByJs function of the Google Pay UTS plug-in through BillingClient and checks the
 * GtCommonResult it answers JS: its code, an errorCode taken from the billing response, and its
 * message. Every test starts from doInit and a product query, because pay calls look products up
 * among those queried. The call helper collects replies and idles the main looper once, since
 * purchase outcomes are posted there. The paid switch and owned purchases in BillingClient are
 * static. The @After reset keeps later tests unpaid, and the paid test's final consume leaves
 * nothing owned.
 */
package uts.sdk.modules.gtGooglePay

import android.app.Activity
import android.os.Looper.getMainLooper
import com.android.billingclient.api.BillingClient
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import org.json.JSONException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Records what a ...ByJs function answers JS. */
class Replies : UTSCallback() {
    val results = mutableListOf<GtCommonResult>()

    /**
     * single() and the cast make the callback throw when it gets anything but one GtCommonResult
     * argument.
     */
    override fun invoke(vararg args: Any?): Any? = results.add(args.single() as GtCommonResult)
}

/** The one answer of a ...ByJs call, after the main looper has run what the call posted. */
fun call(function: (UTSJSONObject, UTSCallback?) -> Unit, json: String = "{}"): GtCommonResult {
    val replies = Replies()
    function(JSON.parse(json) as UTSJSONObject, replies)
    // One idle runs what the call posted to the main looper, such as a purchase outcome; single()
    // then fails the test on no reply or on more than one.
    shadowOf(getMainLooper()).idle()
    return replies.results.single()
}

@RunWith(RobolectricTestRunner::class)
class GooglePayTest {
    @Before
    fun initWithProducts() {
        UTSAndroid.setUniActivity(Robolectric.buildActivity(Activity::class.java).setup().get())
        call(::doInitByJs)
        // Coins and gems are queried as in-app products and vip as a subscription; the pay tests
        // rely on these.
        call(::doQuerySkuByJs, """{"inapp":["coins","gems"],"subs":["vip"]}""")
    }

    @After
    fun unpaid() {
        // paidForTests is static, so it is reset after every test to keep later tests unpaid.
        BillingClient.paidForTests = false
    }

    private fun assertResult(code: Int, errorCode: Int?, msg: String, result: GtCommonResult) =
        assertEquals(listOf(code, errorCode, msg), listOf(result.code, result.errorCode, result.msg))

    @Test
    fun doInitConnects() {
        assertResult(200, null, "BillingClient init success", call(::doInitByJs, """{"enableExternalOffer":true}"""))
    }

    @Test
    fun getConnectionStateIsReadyAfterDoInit() {
        val replies = Replies()
        getConnectionStateByJs(replies)
        assertResult(200, null, "BillingClient is ready", replies.results.single())
    }

    @Test
    fun doQuerySkuAnswersTheProducts() {
        // The numeric id 5 is answered as the string "5", and each product keeps the type it was
        // asked for as.
        val result = call(::doQuerySkuByJs, """{"inapp":["coins"],"subs":[5]}""")
        assertEquals(200, result.code)
        val products = (result.data as UTSArray<*>).map { (it as UTSJSONObject).getString("productId") to it.getString("productType") }
        assertEquals(listOf("coins" to "inapp", "5" to "subs"), products)
    }

    @Test
    fun doPayIsCancelledWhileUnpaid() {
        // errorCode carries the billing response code, 1 for a closed sheet, and the message is
        // "Pay failed: " followed by the billing debug message.
        assertResult(400, 1, "Pay failed: The user closed the purchase sheet.", call(::doPayByJs, """{"productId":"coins"}"""))
    }

    @Test
    fun doPayAllIsCancelledWhileUnpaid() {
        val result = call(::doPayAllByJs, """{"productId":"vip","offerToken":"offer","accountId":"a-1","profileId":"p-1"}""")
        assertResult(400, 1, "Pay failed: The user closed the purchase sheet.", result)
    }

    @Test
    fun doUpdateSubsIsCancelledWhileUnpaid() {
        // A fractional replacementMode still gets as far as the purchase sheet.
        val result = call(::doUpdateSubsByJs, """{"productId":"vip","offerToken":"offer","oldPurchaseToken":"old","replacementMode":2.7}""")
        assertResult(400, 1, "Pay failed: The user closed the purchase sheet.", result)
    }

    @Test
    fun doQueryPurchasesFindsNoneWhileUnpaid() {
        val result = call(::doQueryPurchasesByJs)
        assertEquals(200, result.code)
        // This holds only while no purchase is owned; the paid test consumes the one it makes.
        assertTrue((result.data as UTSArray<*>).isEmpty())
    }

    @Test
    fun doConsumeAndDoAcknowledgePurchaseRefuseAPurchaseNotOwned() {
        // Code 8 is the item-not-owned response; acknowledge reads its token from the escaped
        // purchase JSON passed as original.
        assertResult(400, 8, "consume failed: The user owns no purchase with this token.", call(::doConsumeByJs, """{"purchaseToken":"t"}"""))
        val original = """{\"purchaseToken\":\"t\",\"purchaseState\":1}"""
        val result = call(::doAcknowledgePurchaseByJs, """{"original":"$original","signature":"s"}""")
        assertResult(400, 8, "acknowledge failed: The user owns no purchase with this token.", result)
    }

    @Test
    fun doShowInAppMessagesAnswersNoActionNeeded() {
        val result = call(::doShowInAppMessagesByJs, """{"inAppMessageCategoryId":2}""")
        assertEquals(200, result.code)
        assertEquals(0, (result.data as UTSJSONObject).getNumber("responseCode"))
    }

    @Test
    fun paidPurchasesCanBeQueriedConsumedAndAcknowledged() {
        BillingClient.paidForTests = true
        val paid = call(::doPayByJs, """{"productId":"coins"}""")
        assertEquals(200, paid.code)
        val purchase = (paid.data as UTSArray<*>).single() as UTSJSONObject
        val token = purchase.getString("purchaseToken")
        val query = call(::doQueryPurchasesByJs, """{"productType":"inapp"}""")
        assertEquals(listOf(token), (query.data as UTSArray<*>).map { (it as UTSJSONObject).getString("purchaseToken") })

        // originalJson is itself a JSON string, so fastjson quotes and escapes it before it is
        // embedded as the original field's value.
        val ack = """{"original":${com.alibaba.fastjson.JSON.toJSONString(purchase.getString("originalJson"))},"signature":"${purchase.getString("signature")}"}"""
        assertResult(200, null, "acknowledge success.", call(::doAcknowledgePurchaseByJs, ack))
        val acknowledged = (call(::doQueryPurchasesByJs).data as UTSArray<*>).single() as UTSJSONObject
        assertEquals(true, acknowledged.getBoolean("acknowledged"))
        assertResult(200, null, "consume success.", call(::doConsumeByJs, """{"purchaseToken":"$token"}"""))
        assertTrue((call(::doQueryPurchasesByJs).data as UTSArray<*>).isEmpty())
    }

    @Test
    fun payCallsNeedAnActivity() {
        UTSAndroid.setUniActivity(null)
        for (function in listOf(::doPayByJs, ::doPayAllByJs, ::doUpdateSubsByJs, ::doShowInAppMessagesByJs)) {
            // With no activity set, each of these four calls answers 400 with no errorCode.
            assertResult(400, null, "context is null.", call(function, """{"productId":"coins"}"""))
        }
    }

    @Test
    fun doQuerySkuNeedsProductIds() {
        assertResult(400, null, "No product IDs provided.", call(::doQuerySkuByJs, """{"inapp":[]}"""))
    }

    @Test
    fun payingNeedsAQueriedProductAndASubscriptionsOfferToken() {
        for (function in listOf(::doPayByJs, ::doPayAllByJs)) {
            assertResult(403, null, "product not found, please doQuerySku first", call(function, """{"productId":"other"}"""))
            // A blank offerToken counts as empty, and a subscription such as vip must have one.
            assertResult(400, null, "offerToken cannot be empty!", call(function, """{"productId":"vip","offerToken":" "}"""))
        }
        assertResult(400, null, "productId cannot be empty!", call(::doPayByJs, """{"productId":" "}"""))
        // A blank productId is answered differently by the two calls: 400 with one message from
        // doPay, 401 with another from doPayAll.
        assertResult(401, null, "productId is empty", call(::doPayAllByJs, """{"productId":" "}"""))
    }

    @Test
    fun doUpdateSubsNeedsTheOldPurchaseAndAReplacementMode() {
        // Each case lacks one thing: the old purchase token, the replacement mode, or a product
        // known from the query. The last answers 403 without the doQuerySku hint that doPay gives.
        assertResult(400, null, "oldPurchaseToken cannot be empty!", call(::doUpdateSubsByJs, """{"productId":"vip","replacementMode":1}"""))
        assertResult(400, null, "replacementMode cannot be empty!", call(::doUpdateSubsByJs, """{"productId":"vip","oldPurchaseToken":"old"}"""))
        assertResult(403, null, "product not found", call(::doUpdateSubsByJs, """{"productId":"other","oldPurchaseToken":"old","replacementMode":1}"""))
    }

    @Test
    fun doAcknowledgePurchaseTakesOnlyAPurchasedUnacknowledgedPurchase() {
        val pending = """{\"purchaseToken\":\"t\",\"purchaseState\":2}"""
        // State 2 is refused here, while state 1, as sent by the other tests, passes this check.
        assertResult(400, null, "purchaseState no ready.", call(::doAcknowledgePurchaseByJs, """{"original":"$pending","signature":"s"}"""))
        val acknowledged = """{\"purchaseToken\":\"t\",\"purchaseState\":1,\"acknowledged\":true}"""
        assertResult(400, null, "purchase is Acknowledged.", call(::doAcknowledgePurchaseByJs, """{"original":"$acknowledged","signature":"s"}"""))
        try {
            // Unlike the other checks, a malformed original gets no reply through the callback:
            // the JSONException reaches the caller.
            doAcknowledgePurchaseByJs(JSON.parse("""{"original":"not json","signature":"s"}""") as UTSJSONObject, Replies())
            throw AssertionError("a malformed original must reach the caller")
        } catch (expected: JSONException) {
        }
    }

    @Test
    fun doShowInAppMessagesNeedsACategory() {
        assertResult(400, null, "inAppMessageCategoryId cannot be empty!", call(::doShowInAppMessagesByJs))
    }

    @Test
    fun oneWrapperIsKeptPerCallback() {
        val replies = Replies()
        doQueryPurchasesByJs(UTSJSONObject(), replies)
        // The test expects the second call to leave the very same fnJS object on the callback.
        val wrapper = replies.fnJS
        doConsumeByJs(UTSJSONObject(), replies)
        assertSame(wrapper, replies.fnJS)
        assertEquals(listOf(200, 400), replies.results.map { it.code })
    }
}
