/*
 * Keeps at most one app-open ad and shows it each time the count of started activities rises from
 * zero. It registers itself for lifecycle callbacks when constructed. onActivityStarted raises the
 * count and onActivityStopped lowers it. Switching screens inside the app therefore keeps the
 * count above zero and shows nothing, because Android starts the new activity before it stops the
 * old one. Closing the ad drops it and loads the next one, ready for the following return.
 */
package com.obravik.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.obravik.CoreApplication

/**
 * Keeps one app-open ad loaded and shows it whenever the app comes to the foreground, that is when
 * its first activity starts after none was started; never in god mode.
 */
class AppOpenManager(private val application: CoreApplication) : Application.ActivityLifecycleCallbacks {
    var appOpenAd: AppOpenAd? = null
        private set
    /**
     * Activities between onStart and onStop; 0 means no screen of the app is visible.
     */
    private var startedActivities = 0

    init {
        application.registerActivityLifecycleCallbacks(this)
        fetchAd()
    }

    private fun fetchAd() {
        // In god mode nothing is loaded, so appOpenAd stays null and showAdIfAvailable returns
        // early too.
        if (application.isGodMode) return
        AppOpenAd.load(application, FirebaseRemoteConfig.getInstance().getString("APP_OPEN_ADMOB"),
            AdRequest.Builder().build(), object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                }
            })
    }

    private fun showAdIfAvailable(activity: Activity) {
        val ad = appOpenAd
        if (application.isGodMode || ad == null) return
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                appOpenAd = null
                fetchAd()
            }
        }
        ad.show(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        // The post-increment compares the old value. The first start (0 to 1) shows the ad; a
        // second screen starting while one is up (1 to 2) does not.
        if (startedActivities++ == 0) showAdIfAvailable(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
