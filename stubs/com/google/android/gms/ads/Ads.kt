/*
 * Stand-in for the Google Mobile Ads SDK, which no served version brings here with app-open ads and
 * which has no ad server to reach. A banner shows a plain placeholder with a word on it; full-screen
 * ads load at once and report themselves closed as soon as they are shown.
 */
package com.google.android.gms.ads

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

// Nothing to start or configure: the stand-in serves its placeholders without an ad server.
object MobileAds {
    @JvmStatic
    fun initialize(context: Context) = Unit

    @JvmStatic
    fun setRequestConfiguration(configuration: RequestConfiguration) = Unit
}

class RequestConfiguration private constructor() {
    class Builder {
        // No ad server tells test devices apart here.
        fun setTestDeviceIds(ids: List<String>) = this

        fun build() = RequestConfiguration()
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val BANNER = AdSize(320, 50)
    }
}

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String? = null
    var adSize: AdSize? = null

    fun loadAd(request: AdRequest) {
        val size = adSize ?: AdSize.BANNER
        val density = resources.displayMetrics.density
        removeAllViews()
        addView(TextView(context).apply {
            text = "Ad"
            gravity = Gravity.CENTER
            setTextColor(Color.BLACK)
            setBackgroundColor(Color.rgb(255, 224, 130))
        }, LayoutParams((size.width * density).toInt(), (size.height * density).toInt()))
    }
}

abstract class FullScreenContentCallback {
    abstract fun onAdDismissedFullScreenContent()
}

/** What the stand-in's interstitial and app-open ads share: showing one closes it at once. */
abstract class FullScreenAd {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity) {
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }
}
