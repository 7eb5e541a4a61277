/*
 * Logs Firebase Analytics events with one string parameter each, through CoreApplication's
 * analytics instance; rateEvent sends "true" or "false".
 */
package com.obravik.utils

import android.os.Bundle
import com.obravik.CoreApplication

object AnalyticsUtils {
    fun rateEvent(isRate: Boolean) = logEvent("rate", "is_rate", isRate.toString())

    fun purchaseNoADSEvent(sku: String) = logEvent("purchase_no_ads", "sku", sku)

    private fun logEvent(name: String, param: String, value: String) {
        CoreApplication.instance.firebaseAnalytics.logEvent(name, Bundle().apply { putString(param, value) })
    }
}
