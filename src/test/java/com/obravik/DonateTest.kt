/*
 * Drives MainActivity's Donate item against the billing stub, PaidBillingClient or a client that
 * never connects. A test that needs another store assigns it to app.billingClient before tapping
 * Donate. donate() taps the item, waits for the product list, taps its first row and runs the main
 * looper. The tests then check the products listed, acknowledgement, god mode, banners and the
 * menu.
 */
package com.obravik

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.obravik.app.MainActivity
import com.obravik.app.R
import com.obravik.constance.KEY
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** A store that the test alone sets to paid: it sells what is bought and may own a product already. */
class PaidBillingClient(from: BillingClient, private val owned: List<Purchase> = emptyList()) : BillingClient(from.listener) {
    /**
     * Tokens passed to acknowledgePurchase, in call order; the paid test expects exactly one.
     */
    val acknowledged = mutableListOf<String>()

    /**
     * Reports the given purchases as owned, so connecting alone can restore a purchase without any
     * billing flow.
     */
    override fun queryPurchases(skuType: String) = Purchase.PurchasesResult(BillingResponseCode.OK, owned)

    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val result = BillingResult(BillingResponseCode.OK)
        // Answers at once, inside launchBillingFlow, through the listener taken from the replaced
        // client. The answer is an OK result and one purchase of the chosen sku with token
        // "token-<sku>".
        listener.onPurchasesUpdated(result, listOf(purchase(params.skuDetails.sku)))
        return result
    }

    override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        acknowledged += params.purchaseToken
        // Still calls the stub so that the caller's listener receives OK.
        super.acknowledgePurchase(params, listener)
    }

    companion object {
        /**
         * Purchased but not yet acknowledged, so the app has to acknowledge it.
         */
        fun purchase(sku: String) = Purchase(arrayListOf(sku), Purchase.PurchaseState.PURCHASED, "token-$sku", false)
    }
}

@RunWith(RobolectricTestRunner::class)
class DonateTest {
    private val app get() = CoreApplication.instance
    /**
     * Lazy so that a test can swap billingClient before the activity is built. JUnit makes a new
     * test instance per test, so each test gets its own activity.
     */
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    /**
     * Runs the main looper up to 200 times, 10 ms apart (about 2 s of waiting), and returns early
     * once done() holds. A time-out does not fail here; the assertions after the call do.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    /**
     * Reaches the menu through the support action bar's Toolbar, found by its appcompat id.
     */
    private fun menuItem(id: Int) = activity.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu.findItem(id)

    /** Taps Donate and the first product listed; returns the products listed. */
    private fun donate(): List<String> {
        activity.onOptionsItemSelected(menuItem(R.id.action_purchase))
        idleUntil { ShadowDialog.getLatestDialog() != null }
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // The dialog was given strings, so each adapter item prints as its sku id.
        val products = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        shadowOf(list).performItemClick(0)
        shadowOf(Looper.getMainLooper()).idle()
        return products
    }

    private val banners get() = activity.findViewById<ViewGroup>(R.id.bannerAdViewContainer).childCount

    @Test
    fun donateListsTheProductsAndEndsUnpaid() {
        // The stub lists exactly KEY.SKU in order and cancels the flow, so nothing is bought and
        // the single banner stays.
        assertEquals(KEY.SKU, donate())
        assertFalse(app.isPurchased())
        assertEquals(1, banners)
    }

    @Test
    fun paidPurchaseIsAcknowledgedAndTurnsGodMode() {
        val store = PaidBillingClient(app.billingClient)
        app.billingClient = store
        donate()
        // Buying the first listed product must acknowledge its token exactly once.
        assertEquals(listOf("token-" + KEY.SKU[0]), store.acknowledged)
        assertTrue(app.isGodMode)
        assertEquals(0, banners)
        assertFalse(menuItem(R.id.action_purchase).isVisible)
    }

    @Test
    fun ownedProductRestoresThePurchase() {
        // Owns KEY.SKU[1] before any dialog opens.
        app.billingClient = PaidBillingClient(app.billingClient, listOf(PaidBillingClient.purchase(KEY.SKU[1])))
        var connected: Boolean? = null
        // Connecting alone should find the owned purchase and mark the app purchased.
        app.connectToGoogleBilling { connected = it }
        idleUntil { connected != null }
        assertEquals(true, connected)
        assertTrue(app.isPurchased())
    }

    @Test
    fun donateWithoutBillingSaysSoAfterThreeSeconds() {
        app.billingClient = object : BillingClient(app.billingClient.listener) {
            // Never calls back, so the toast must come from the app's own wait, which this test
            // expects to end within three seconds.
            override fun startConnection(listener: BillingClientStateListener) = Unit
        }
        activity.onOptionsItemSelected(menuItem(R.id.action_purchase))
        // Advances the main looper's clock by 3 s and runs everything posted within that span.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals(activity.getString(R.string.billing_unavailable), ShadowToast.getTextOfLatestToast())
    }
}
