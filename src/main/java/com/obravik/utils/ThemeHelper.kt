/*
 * Stores the chosen night-mode theme by its enum name in TinyDB and maps it to an
 * AppCompatDelegate mode. Storing and applying are separate calls, which the theme dialog makes in
 * turn.
 */
package com.obravik.utils

import androidx.appcompat.app.AppCompatDelegate
import com.obravik.CoreApplication

object ThemeHelper {
    private const val KEY_THEME = "THEME"

    /**
     * The theme dialog maps list row i to values()[i], so this order must match R.array.themes.
     */
    enum class THEME {
        LIGHT_MODE,
        DARK_MODE,
        DEFAULT_MODE
    }

    /** The stored choice; DEFAULT_MODE until one is made. */
    var currentTheme: THEME
        get() = CoreApplication.instance.tinyDB.getString(KEY_THEME)?.let { THEME.valueOf(it) } ?: THEME.DEFAULT_MODE
        set(value) = CoreApplication.instance.tinyDB.putString(KEY_THEME, value.name)

    fun applyTheme(theme: THEME) {
        AppCompatDelegate.setDefaultNightMode(
            when (theme) {
                THEME.LIGHT_MODE -> AppCompatDelegate.MODE_NIGHT_NO
                THEME.DARK_MODE -> AppCompatDelegate.MODE_NIGHT_YES
                THEME.DEFAULT_MODE -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
        )
    }
}
