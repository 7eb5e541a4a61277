/*
 * Robolectric tests of MainActivity as a user sees it. The ad stubs close every interstitial and
 * app-open ad the moment it is shown. start() builds a fresh activity through setup (create,
 * start, resume). The extension helpers tap a menu item and return the next started activity, or
 * map a sensor row's progress bar and status icon to loading, none, check or cross. Device values,
 * features and stored settings are set before start() so that the screen reads them.
 */
package com.obravik.app

import android.content.pm.PackageManager
import android.os.Build
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import com.obravik.CoreApplication
import com.obravik.constance.KEY
import com.obravik.utils.ThemeHelper
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app get() = CoreApplication.instance

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Reaches the menu through the support action bar's Toolbar, found by its appcompat id.
     */
    private fun MainActivity.menuItem(id: Int) = findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu.findItem(id)

    private fun MainActivity.select(id: Int): String? {
        onOptionsItemSelected(menuItem(id))
        shadowOf(Looper.getMainLooper()).idle()
        // Null when nothing was started. nextStartedActivity also removes the entry it returns, so
        // the next select sees only its own start.
        return shadowOf(this).nextStartedActivity?.component?.className
    }

    /**
     * A visible progress bar wins over the icon. A visible icon is told apart by the drawable
     * resource it was created from.
     */
    private fun MainActivity.status(row: Int): String {
        val view = findViewById<View>(row)
        val icon = view.findViewById<ImageView>(R.id.ivStatus)
        return when {
            view.findViewById<View>(R.id.progress).visibility == View.VISIBLE -> "loading"
            icon.visibility != View.VISIBLE -> "none"
            shadowOf(icon.drawable).createdFromResId == R.drawable.ic_check -> "check"
            else -> "cross"
        }
    }

    @Test
    fun startShowsTheDeviceAndItsAndroidVersion() {
        ShadowBuild.setManufacturer("Acme")
        ShadowBuild.setModel("Phone x1")
        val activity = start()
        // Manufacturer and model are expected joined by a space and upper-cased.
        assertEquals("ACME PHONE X1", activity.findViewById<android.widget.TextView>(R.id.tvDeviceName).text)
        // The line is expected to end with the codename of the SDK level Robolectric runs this
        // test at.
        assertEquals("Android ${Build.VERSION.RELEASE} VANILLA_ICE_CREAM",
            activity.findViewById<android.widget.TextView>(R.id.tvAndroidVersion).text)
        // Starting the activity sets the KEY.STARTED flag in TinyDB.
        assertTrue(app.tinyDB.getBoolean(KEY.STARTED))
        // Before any check, rows show neither progress nor icon.
        assertEquals("none", activity.status(R.id.face))
    }

    @Test
    fun checkShowsLoadingThenTheDeclaredSensors() {
        // Declared features decide the results: face and fingerprint present, iris absent.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_FACE, true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_IRIS, false)
        val activity = start()
        activity.findViewById<View>(R.id.btnCheck).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Right after the tap the rows are still loading; the results appear only once the looper
        // clock passes a delay.
        assertEquals("loading", activity.status(R.id.iris))
        // One second of looper time is enough for that delay to pass.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(listOf("check", "check", "cross"), listOf(R.id.face, R.id.finger, R.id.iris).map { activity.status(it) })
    }

    @Test
    fun aboutAndGuideOpenOnceTheInterstitialCloses() {
        val activity = start()
        // The stub interstitial closes as it is shown, so the listener runs at once and opens the
        // screen.
        assertEquals(AboutActivity::class.java.name, activity.select(R.id.action_about))
        assertEquals(GuideActivity::class.java.name, activity.select(R.id.action_guide))
    }

    @Test
    fun bannerShowsOutsideGodModeOnly() {
        // Outside god mode the container holds one banner view.
        assertEquals(1, start().findViewById<ViewGroup>(R.id.bannerAdViewContainer).childCount)
        // Set before the second start, so that activity is built with ads off.
        app.setPurchased(true)
        val activity = start()
        assertEquals(0, activity.findViewById<ViewGroup>(R.id.bannerAdViewContainer).childCount)
        assertFalse(activity.menuItem(R.id.action_purchase).isVisible)
        // With ads off, About still opens, with no interstitial in the way.
        assertEquals(AboutActivity::class.java.name, activity.select(R.id.action_about))
    }

    @Test
    fun appOpenAdShowsWhenTheAppComesBack() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The ad loaded when the manager was created, captured before the app leaves the
        // foreground.
        val loaded = app.appOpenManager!!.appOpenAd
        // Stopping the only activity brings the started count to 0, so the next start shows the
        // held ad. The stub closes it at once, which drops it and loads a new instance.
        controller.pause().stop()
        controller.start()
        // Only checks that a different ad object is now held.
        assertNotSame(loaded, app.appOpenManager!!.appOpenAd)
    }

    @Test
    fun proItemIsHiddenWhileMenuProIsEmpty() {
        assertFalse(start().menuItem(R.id.action_pro).isVisible)
    }

    @Test
    fun themePickedIsAppliedStoredAndAppliedAgainAtStart() {
        val activity = start()
        activity.select(R.id.action_theme)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Row 1 is DARK_MODE, matching the ThemeHelper.THEME order.
        shadowOf(dialog.listView).performItemClick(1)
        assertEquals(ThemeHelper.THEME.DARK_MODE, ThemeHelper.currentTheme)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // Reset so that the next assertion passes only if onCreate applies the stored theme again.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        app.onCreate()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun backOnceShowsToastAndTwiceWithinTwoSecondsExits() {
        // Marks the rating as already done, so back leads to the double-press exit instead of the
        // rating dialog.
        app.tinyDB.putBoolean("click_rate", true)
        val activity = start()
        activity.onBackPressed()
        assertEquals(activity.getString(R.string.msg_press_one_again), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        // A second press right after the first finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backAsksForARatingWhoseButtonOpensTheStore() {
        val activity = start()
        activity.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The negative button records the rating click, opens the store page through a market:
        // link and finishes the activity.
        assertTrue(app.tinyDB.getBoolean("click_rate"))
        assertEquals("market://details?id=com.obravik.biometric", shadowOf(activity).nextStartedActivity.dataString)
        assertTrue(activity.isFinishing)
    }
}
