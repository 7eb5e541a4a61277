/*
 * Stand-in for Firebase Remote Config, which has no server here: it serves the in-app defaults that
 * setDefaultsAsync parses from an XML resource of <entry><key/><value/></entry> elements.
 */
package com.google.firebase.remoteconfig

import android.content.Context
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor() {
    private val values = HashMap<String, String>()

    // With no server to fetch from, the fetch settings govern nothing.
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings) = Unit

    fun setDefaultsAsync(resourceId: Int) {
        val context = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
        val parser = context.resources.getXml(resourceId)
        var tag = ""
        var key = ""
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.END_TAG -> tag = ""
                XmlPullParser.TEXT -> if (tag == "key") key = parser.text else if (tag == "value") values[key] = parser.text
            }
        }
    }

    fun getString(key: String) = values[key] ?: ""

    fun getBoolean(key: String) = getString(key).lowercase() in setOf("1", "true", "t", "yes", "y", "on")

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}

class FirebaseRemoteConfigSettings private constructor() {
    class Builder {
        fun setMinimumFetchIntervalInSeconds(seconds: Long) = this

        fun setFetchTimeoutInSeconds(seconds: Long) = this

        fun build() = FirebaseRemoteConfigSettings()
    }
}
