/*
 * Base for screens that show AdMob banners and interstitials, sell donations through
 * CoreApplication's billing and let the user pick a theme. Ad unit ids are read from Firebase
 * Remote Config at each load. A subclass registers an OnAdCloseListener and calls showInterstitial
 * where it wants to move on. The listener runs after the ad closes, or at once when none is
 * loaded, and a new interstitial is requested after each close. From onCreate to onDestroy the
 * activity listens for purchase results, and a successful one removes its ads.
 */
package com.obravik.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.obravik.CoreApplication
import com.obravik.utils.ThemeHelper

/**
 * The ads, dialogs and purchase handling that the screens share. bannerKey and interstitialKey are
 * remote-config keys whose values are the ad unit ids.
 */
abstract class BaseActivity(private val bannerKey: String, private val interstitialKey: String) :
    AppCompatActivity() {

    interface OnAdCloseListener {
        fun gotoNextScreen()
    }

    private var adListener: OnAdCloseListener? = null
    /**
     * Set by the load callback and cleared on close or purchase. While null, showInterstitial goes
     * straight to the listener.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Remembered so that a purchase can later empty the banner container.
     */
    private var bannerContainer: ViewGroup? = null

    // A purchase acknowledged by CoreApplication turns the app to god mode: no ads, no donate item.
    private val purchaseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra reads as -1, which is not OK, so only an explicit OK response turns
            // the ads off.
            if (intent.getIntExtra("PURCHASE_RESPONSE_CODE", -1) == BillingResponseCode.OK) {
                CoreApplication.instance.setPurchased(true)
                interstitialAd = null
                bannerContainer?.removeAllViews()
                // Rebuilds the options menu, which is how the Donate item disappears after a
                // purchase (DonateTest checks this).
                invalidateOptionsMenu()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so only live screens react. The action
        // string must equal the one the sender uses.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(purchaseReceiver, IntentFilter("COM.OBRAVIK.INTENT_FILTER_BUY_PRODUCT"))
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(purchaseReceiver)
        super.onDestroy()
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    fun setAdListener(listener: OnAdCloseListener) {
        adListener = listener
    }

    /**
     * Open so that a subclass can load more, such as a banner; by default it loads only the
     * interstitial.
     */
    open fun loadADS() {
        loadInterstitial()
    }

    private fun adUnitId(key: String) = FirebaseRemoteConfig.getInstance().getString(key)

    /**
     * Each call requests a new ad and the field keeps the latest one loaded. No failure callback
     * is set, so a failed load leaves the field unchanged.
     */
    fun loadInterstitial() {
        InterstitialAd.load(this, adUnitId(interstitialKey), AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                }
            })
    }

    /**
     * Clears the container before adding the new view, so repeated calls still leave a single
     * banner.
     */
    fun loadBannerADMOB(container: ViewGroup) {
        bannerContainer = container
        val adView = AdView(this)
        adView.adUnitId = adUnitId(bannerKey)
        adView.adSize = AdSize.BANNER
        container.removeAllViews()
        container.addView(adView)
        adView.loadAd(AdRequest.Builder().build())
    }

    /** Shows the loaded interstitial, then moves on when it closes; with none loaded, at once. */
    fun showInterstitial() {
        val ad = interstitialAd
        if (ad == null) {
            adListener?.gotoNextScreen()
            return
        }
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Cleared before reloading, so a second showInterstitial during the load goes to
                // the listener instead of reusing the shown ad.
                interstitialAd = null
                loadInterstitial()
                adListener?.gotoNextScreen()
            }
        }
        ad.show(this)
    }

    fun showDonateDialog() {
        val app = CoreApplication.instance
        // The dialog is built only after billing reports a connection. Its rows are the sku ids in
        // mSkuDetailList order, and tapping row i buys entry i.
        app.connectToGoogleBilling { isConnectToGoogle ->
            if (isConnectToGoogle) {
                AlertDialog.Builder(this)
                    .setTitle(R.string.donate)
                    .setItems(app.mSkuDetailList.map { it.sku }.toTypedArray()) { _, which ->
                        app.buyProduct(this, app.mSkuDetailList[which])
                    }
                    .show()
            } else {
                Toast.makeText(this, R.string.billing_unavailable, Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun showThemeSettingDialog() {
        // The checked row is the stored theme's position in enum order, so R.array.themes must
        // list the themes in that order.
        val themes = ThemeHelper.THEME.values()
        AlertDialog.Builder(this)
            .setTitle(R.string.theme)
            .setSingleChoiceItems(R.array.themes, themes.indexOf(ThemeHelper.currentTheme)) { dialog, which ->
                ThemeHelper.currentTheme = themes[which]
                // Stored first, then applied; the stored value lets application start-up apply the
                // same mode again.
                ThemeHelper.applyTheme(themes[which])
                dialog.dismiss()
            }
            .show()
    }

    fun exit() {
        // Finishes this activity and every one below it in the same task.
        finishAffinity()
    }
}
