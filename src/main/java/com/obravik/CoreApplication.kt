/*
 * Sets up process-wide services when the app starts: the Play Billing client, Firebase Analytics
 * and Remote Config and, in the "Ads" flavor only, the Mobile Ads SDK and app-open ads. It then
 * applies the saved theme and records the first launch. Billing runs in two paths.
 * connectToGoogleBilling connects, loads SKU details and then checks owned purchases to set the
 * purchased flag that isGodMode reads. Purchases started by buyProduct come back through
 * purchasesUpdatedListener, which acknowledges them and broadcasts the result code locally. Other
 * code reaches the app through the static instance, which exists only after onCreate has run.
 */
package com.obravik

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.CountDownTimer
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.querySkuDetails
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.obravik.ads.AppOpenManager
import com.obravik.app.BuildConfig
import com.obravik.app.MainActivity
import com.obravik.app.R
import com.obravik.constance.KEY
import com.obravik.utils.AnalyticsUtils
import com.obravik.utils.LogUtil
import com.obravik.utils.ThemeHelper
import com.obravik.utils.TinyDB
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CoreApplication : MultiDexApplication() {
    /**
     * Set to true by queryPurchase or set through setPurchased. It is read by isPurchased and
     * isGodMode.
     */
    private var purchased = false
    private var notificationManager: NotificationManager? = null
    /**
     * The id is fixed, so each showSimpleNotification call replaces the notification shown before
     * it.
     */
    private val NOTIFICATION_ID = 9999

    /**
     * Filled by querySkuDetails. queryPurchase only recognises purchases whose SKUs appear in this
     * list, so the list must be loaded first.
     */
    var mSkuDetailList: java.util.ArrayList<SkuDetails> = arrayListOf()

    lateinit var billingClient: BillingClient
    lateinit var firebaseAnalytics: FirebaseAnalytics
    var appOpenManager: AppOpenManager? = null;
    var NON_PERSONALIZED = false

    lateinit var tinyDB: TinyDB
    override fun onCreate() {
        super.onCreate()
        // CHANNEL_ID and instance are assigned before anything else, so later code can use them.
        // The channel id equals the package name.
        CHANNEL_ID = this.packageName
        instance = this

        // The listener set here receives the result of every billing flow that buyProduct
        // launches. The connection itself is only started by connectToGoogleBilling.
        billingClient =
            BillingClient
                .newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build()

        // Obtain the FirebaseAnalytics instance
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        tinyDB = TinyDB(this)

        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // FIREBASE REMOTE CONFIG
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // Fetched values are treated as fresh for up to an hour, and a fetch gives up after 5
        // seconds. Only the settings and defaults are applied here; no fetch is started.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .setFetchTimeoutInSeconds(5L)
            .build()

        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)

        // isProVersion is true for every flavor except "Ads", compared ignoring case. In those
        // other flavors the ads SDK is never initialised and appOpenManager stays null.
        if (!isProVersion()) {
            // Admob Test Device
            val ids = applicationContext?.resources?.getStringArray(R.array.id)!!.toList()
            val configuration =
                RequestConfiguration.Builder()
                    .setTestDeviceIds(ids)
                    .build()
            MobileAds.setRequestConfiguration(configuration)
            // Initialize the Google Mobile Ads SDK
            MobileAds.initialize(applicationContext);
            // Load an ad for AppOpen
            appOpenManager = AppOpenManager(this)
        }
        // Any stored theme other than light or dark falls back to the default mode.
        loadTheme()
        firstLaunch()
    }

    private fun loadTheme() {
        when (ThemeHelper.currentTheme) {
            ThemeHelper.THEME.LIGHT_MODE -> {
                ThemeHelper.applyTheme(ThemeHelper.THEME.LIGHT_MODE)
            }
            ThemeHelper.THEME.DARK_MODE -> {
                ThemeHelper.applyTheme(ThemeHelper.THEME.DARK_MODE)
            }
            else -> {
                ThemeHelper.applyTheme(ThemeHelper.THEME.DEFAULT_MODE)
            }
        }
    }

    private fun firstLaunch() {
        // The flag is written only once. Every later launch already reads true and skips the
        // write.
        if (!tinyDB.getBoolean(KEY.STARTED)) {
            tinyDB.putBoolean(KEY.STARTED, true)
        }
    }

    fun connectToGoogleBilling(onInitPurchase: (isConnectToGoogle: Boolean) -> Unit) {
        // Whichever path first sets this flag wins: the 3-second timer or a successful setup. So
        // onInitPurchase runs at most once. Example: setup returns OK after 1.2 s, the timer is
        // cancelled, and the callback gets true after both queries finish. If setup only returns
        // after 3 s, false has already been reported and the late success is ignored.
        var connectToGoogleTimerAccess = false
        val timer =
            object : CountDownTimer(3000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    // Billing setup did not finish in time
                    if (!connectToGoogleTimerAccess) {
                        connectToGoogleTimerAccess = true
                        onInitPurchase(false)
                    }
                }
            }

        timer.start()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // A setup result other than OK does not call back here. The timer reports false
                // when it finishes.
                if (billingResult.responseCode == BillingResponseCode.OK && !connectToGoogleTimerAccess) {
                    connectToGoogleTimerAccess = true
                    timer.cancel()
                    // The SKU details must load before purchases are checked, because
                    // queryPurchase matches against mSkuDetailList.
                    CoroutineScope(Dispatchers.Main).launch {
                        querySkuDetails()
                        queryPurchase()
                        onInitPurchase(true)
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }


    private suspend fun querySkuDetails() {
        LogUtil.d()
        // The list is cleared first so repeated connections do not duplicate entries. If the
        // result's list is null, the list stays empty and no purchase can match.
        mSkuDetailList.clear()
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(KEY.SKU).setType(BillingClient.SkuType.INAPP)
        // leverage querySkuDetails Kotlin extension function
        val skuDetailsResult = withContext(Dispatchers.IO) {
            billingClient.querySkuDetails(params.build())
        }

        // Process the result.
        skuDetailsResult.skuDetailsList?.let {
            mSkuDetailList.addAll(it)
        }

    }

    /**
     * Each purchase is checked against the SKU list. At the first matching SKU, purchased is set
     * if the state is PURCHASED, then the scan of that purchase stops. Example: a pending purchase
     * of SKU A matches but leaves purchased false, and the loop moves on; a later PURCHASED one
     * sets it and ends the outer loop. Nothing here resets purchased to false.
     */
    private suspend fun queryPurchase() {
        val purchasesResult = withContext(Dispatchers.IO) {
            billingClient.queryPurchases(BillingClient.SkuType.INAPP)
        }

        if (purchasesResult.responseCode == BillingClient.BillingResponseCode.OK) {
            purchasesResult.purchasesList?.let { purchasesList ->
                for (purchase in purchasesList) {
                    for (skuDetails in mSkuDetailList) {
                        if (purchase.skus.contains(skuDetails.sku)) {
                            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                // Purchase is valid and active.
                                purchased = true
                                LogUtil.d("is premium: $purchased")
                            }
                            break
                        }
                    }
                    if (purchased)
                        break
                }
            }
        }
    }

    /**
     * For an OK result, only the first purchase in the list is acknowledged. Response codes other
     * than OK and USER_CANCELED are ignored.
     */
    private val purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases ->
            when (billingResult.responseCode) {
                BillingResponseCode.OK -> {
                    // Handle a successful purchase
                    LogUtil.d()
                    purchases?.firstOrNull()?.let {
                        acknowledgePurchase(it)
                    }
                }
                // Handle an error caused by a user cancelling the purchase flow.
                BillingResponseCode.USER_CANCELED -> {
                    LogUtil.d()
                }
            }
        }

    //xac nhan giao dich
    private fun acknowledgePurchase(purchase: Purchase) {

        // Pending or already-acknowledged purchases produce no acknowledgement and no broadcast.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val consumeParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                billingClient.acknowledgePurchase(
                    consumeParams,
                ) { billingResult ->
                    LogUtil.d("acknowledgePurchase: " + billingResult.responseCode)
                    // The broadcast carries the response code whether or not acknowledgement
                    // succeeded. Receivers must be registered with LocalBroadcastManager for this
                    // action to see it.
                    val intent = Intent("COM.OBRAVIK.INTENT_FILTER_BUY_PRODUCT");
                    intent.putExtra("PURCHASE_RESPONSE_CODE", billingResult.responseCode)
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                }
            }
        }
    }

    //dat mua sp
    fun buyProduct(activity: Activity, item: SkuDetails) {
        // Log purchase event
        AnalyticsUtils.purchaseNoADSEvent(item.sku)
        // An activity reference from which the billing flow will be launched.
        val billingFlowParams =
            BillingFlowParams.newBuilder()
                .setSkuDetails(item).build()
        // The result is not returned here. It arrives later at purchasesUpdatedListener. The
        // analytics event above is logged before the flow launches, so it is also recorded for
        // cancelled flows.
        billingClient.launchBillingFlow(activity, billingFlowParams)
    }


    private fun isProVersion(): Boolean {
        return !BuildConfig.FLAVOR.equals("Ads", ignoreCase = true)
    }

    companion object {
        /**
         * Reading this before onCreate throws UninitializedPropertyAccessException.
         */
        lateinit var instance: CoreApplication
        private lateinit var CHANNEL_ID: String

    }

    fun setPurchased(isPurchased: Boolean) {
        this.purchased = isPurchased

    }

    fun isPurchased(): Boolean {
        return purchased
    }


    /**
     * Example: in the "Ads" flavor with no purchase this is false; any other flavor makes it true
     * regardless of purchases.
     */
    val isGodMode: Boolean
        get() = purchased or isProVersion()


    fun copyText(text: String?) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("text", text)
        clipboard.setPrimaryClip(clip)
    }

    fun showSimpleNotification(title: String?, message: String?, isLock: Boolean, isAutoHide: Boolean) {
        // Registering a channel that already exists is allowed, so calling this on every
        // notification is harmless. isLock makes the notification ongoing, and isAutoHide
        // dismisses it when tapped.
        createNotificationChannel()
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setAutoCancel(isAutoHide)
            .setOngoing(isLock)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentText(message)


        val intent = Intent(this, MainActivity::class.java)
        // Tapping the notification starts MainActivity in a new task and clears any existing task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        // With request code 0 and FLAG_UPDATE_CURRENT, the same PendingIntent is reused and
        // updated. FLAG_IMMUTABLE is required from Android 12 onward.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT
                    or PendingIntent.FLAG_IMMUTABLE
        )
        builder.setContentIntent(pendingIntent)
        // Add as notification
        val manager = NotificationManagerCompat.from(this)
        manager.notify(NOTIFICATION_ID, builder.build())
    }

    private fun createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.app_name)
            val description = getString(R.string.app_description)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(CHANNEL_ID, name, importance)
            channel.description = description
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            val notificationManager = getSystemService(
                NotificationManager::class.java
            )
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Returns null if the package lookup fails.
     */
    fun getVersionName(): String? {
        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            return pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Returns -1 if the package lookup fails.
     */
    fun getVersionCode(): Int {
        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            return pInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return -1
    }

    /**
     * Returns null when there is no meta-data bundle, when the key is absent, or when any
     * exception occurs. Exceptions are swallowed without logging.
     */
    fun getMetadata(name: String?): String? {
        try {
            val ai = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            if (ai.metaData != null) {
                return ai.metaData.getString(name)
            }
        } catch (e: java.lang.Exception) {
        }
        return null
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installing here, before onCreate, makes classes in secondary dex files loadable during
        // startup.
        MultiDex.install(this)
    }

}
