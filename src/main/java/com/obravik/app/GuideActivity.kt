/*
 * Shows the guide_text string in one text view built in code, padded 48 pixels on each side.
 */
package com.obravik.app

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class GuideActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { setText(R.string.guide_text); setPadding(48, 48, 48, 48) })
    }
}
