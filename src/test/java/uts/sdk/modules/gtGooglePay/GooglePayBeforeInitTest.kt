package uts.sdk.modules.gtGooglePay

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A process of its own (surefire forks one a test class), in which doInit has not run. */
@RunWith(RobolectricTestRunner::class)
class GooglePayBeforeInitTest {
    @Test
    fun everyCallThatNeedsTheClientAnswers401() {
        val functions = listOf(
            ::doQuerySkuByJs, ::doPayByJs, ::doPayAllByJs, ::doUpdateSubsByJs, ::doConsumeByJs,
            ::doAcknowledgePurchaseByJs, ::doQueryPurchasesByJs, ::doShowInAppMessagesByJs
        )
        for (function in functions) {
            assertEquals(401 to "BillingClient is empty.", call(function).let { it.code to it.msg })
        }
        val replies = Replies()
        getConnectionStateByJs(replies)
        assertEquals(400, replies.results.single().code)
    }
}
