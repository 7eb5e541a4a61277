/*
 * Reads give false or null for a missing key. Writes use apply, which updates memory at once and
 * saves to disk in the background.
 */
package com.obravik.utils

import android.content.Context

/** Small typed access to the app's default SharedPreferences. */
class TinyDB(context: Context) {
    private val preferences = context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE)

    fun getBoolean(key: String): Boolean = preferences.getBoolean(key, false)

    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    fun getString(key: String): String? = preferences.getString(key, null)

    fun putString(key: String, value: String) = preferences.edit().putString(key, value).apply()
}
