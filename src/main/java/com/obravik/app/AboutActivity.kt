/*
 * Shows a text view built in code, padded 48 pixels on each side, with the app name and
 * CoreApplication's version name filled into about_text.
 */
package com.obravik.app

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.obravik.CoreApplication

class AboutActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val version = CoreApplication.instance.getVersionName()
        setContentView(TextView(this).apply {
            text = getString(R.string.about_text, getString(R.string.app_name), version)
            setPadding(48, 48, 48, 48)
        })
    }
}
