/*
 * Robolectric tests of CoreApplication helpers. Each test reads back what the helper left in a
 * shadowed system service: the posted notification and the activity its intent targets, the
 * clipboard, and the version numbers compared with BuildConfig.
 */
package com.obravik

import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import com.obravik.app.BuildConfig
import com.obravik.app.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CoreApplicationTest {
    private val app get() = CoreApplication.instance

    @Test
    fun notificationOpensMainActivity() {
        app.showSimpleNotification("Title", "Text", false, true)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() fails unless exactly one notification was posted.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Title", shadowOf(notification).contentTitle)
        assertEquals("Text", shadowOf(notification).contentText)
        // savedIntent is the Intent wrapped in the PendingIntent, so this checks that tapping the
        // notification opens MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component?.className)
    }

    @Test
    fun copyTextPutsItOnTheClipboard() {
        app.copyText("some text")
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("some text", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun versionComesFromTheManifest() {
        assertEquals(BuildConfig.VERSION_NAME, app.getVersionName())
        assertEquals(BuildConfig.VERSION_CODE, app.getVersionCode())
    }
}
