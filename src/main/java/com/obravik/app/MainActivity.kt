/*
 * Main screen that shows the device name and Android version and, on a button press, reports
 * whether the system declares face, iris and fingerprint hardware. Choosing About or Guide from
 * the menu stores the target in mScreen before showing an interstitial, and gotoNextScreen later
 * opens the stored screen. Ads load only outside god mode. Remote config strings decide whether a
 * pro menu item appears and whether back press first asks for a rating. Otherwise a second back
 * press within two seconds exits.
 */
package com.obravik.app

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.obravik.CoreApplication
import com.obravik.app.databinding.ActivityMainBinding
import com.obravik.utils.AnalyticsUtils
import com.obravik.utils.GooglePlay
import com.obravik.utils.LogUtil
import com.obravik.view.MyStatusView
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainActivity : BaseActivity("BANNER_ADMOB", "INTERSTITIAL_ADMOB"), View.OnClickListener,
    BaseActivity.OnAdCloseListener {

    private lateinit var binding: ActivityMainBinding

    /**
     * Null until About or Guide is chosen, and never cleared afterwards, so each later call to
     * gotoNextScreen reopens the last chosen screen.
     */
    private var mScreen: SCREEN? = null

    /**
     * Starts the activity that matches mScreen; null starts nothing.
     */
    override fun gotoNextScreen() {
        if (mScreen == SCREEN.ABOUT)
            startActivity(Intent(this, AboutActivity::class.java))
        else if (mScreen == SCREEN.GUIDE)
            startActivity(Intent(this, GuideActivity::class.java))
    }

    @SuppressLint("NonConstantResourceId", "WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar?.title = getString(R.string.app_name)
        // Registers this activity as the ad close listener before any ad is loaded.
        setAdListener(this)
        if (CoreApplication.instance.isGodMode) {
            LogUtil.d("Run in god mode")
        } else {
            loadADS()
        }

        showDeviceInfo()
        // All three indicators stay at NONE until the check button is pressed.
        binding.face.setStatus(MyStatusView.Status.NONE)
        binding.iris.setStatus(MyStatusView.Status.NONE)
        binding.finger.setStatus(MyStatusView.Status.NONE)

        binding.btnCheck.setOnClickListener {
            // Shows LOADING for a fixed one second, then sets each indicator from its synchronous
            // feature query, CHECK if declared and UNCHECK if not.
            CoroutineScope(Dispatchers.Main).launch {
                binding.face.setStatus(MyStatusView.Status.LOADING)
                binding.iris.setStatus(MyStatusView.Status.LOADING)
                binding.finger.setStatus(MyStatusView.Status.LOADING)
                delay(1000)
                binding.face.setStatus(if (isSupportFace()) MyStatusView.Status.CHECK else MyStatusView.Status.UNCHECK)
                binding.iris.setStatus(if (isSupportIris()) MyStatusView.Status.CHECK else MyStatusView.Status.UNCHECK)
                binding.finger.setStatus(if (isSupportFinger()) MyStatusView.Status.CHECK else MyStatusView.Status.UNCHECK)
            }
        }
    }

    override fun loadADS() {
        LogUtil.d()
        loadInterstitial()

        val bannerContainer = binding.bannerAdViewContainer
        loadBannerADMOB(bannerContainer)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // findItem can return null, so each item is used only behind a null check.
        val itemDonate = menu.findItem(R.id.action_purchase)
        val itemGuide = menu.findItem(R.id.action_guide)
        val itemProduct = menu.findItem(R.id.action_pro)
        itemDonate?.isVisible = !CoreApplication.instance.isGodMode
        itemGuide?.isVisible = true
        if (itemProduct != null && itemGuide != null) {
            // An empty MENU_PRO hides the pro item. A non-empty value shows it and moves Guide
            // into the overflow menu, and the same value is opened as a package name when Pro is
            // tapped.
            if (TextUtils.isEmpty(
                    FirebaseRemoteConfig.getInstance().getString("MENU_PRO")
                )
            ) {
                itemProduct.isVisible = false
            } else {
                itemGuide.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                itemProduct.isVisible = true
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_about -> {
                // mScreen is set before showInterstitial so that gotoNextScreen knows which screen
                // to open.
                mScreen = SCREEN.ABOUT
                showInterstitial()
                true
            }
            R.id.action_purchase -> {
                showDonateDialog()
                true
            }
            R.id.action_guide -> {
                mScreen = SCREEN.GUIDE
                showInterstitial()
                true
            }
            R.id.action_pro -> {
                val proPackageName = FirebaseRemoteConfig.getInstance().getString("MENU_PRO")
                GooglePlay.open(this, proPackageName)
                return true
            }
            R.id.action_theme -> {
                showThemeSettingDialog()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


    /**
     * Time in milliseconds of the last back press that showed the toast; starting at 0 means the
     * first press never exits.
     */
    private var mBackPressed: Long = 0
    override fun onBackPressed() {
        // The rating prompt appears on every back press while click_rate is false and RATE is
        // true. Either button sets click_rate, but cancelling the dialog leaves it false, so the
        // prompt returns on the next press.
        if (!CoreApplication.instance.tinyDB.getBoolean("click_rate")
            && FirebaseRemoteConfig.getInstance().getBoolean("RATE")
        ) {
            AlertDialog.Builder(this)
                .setMessage(getString(R.string.do_you_like))
                .setCancelable(true)
                .setNegativeButton(getString(R.string.rate) + " 4* 5*") { dialogInterface, i ->
                    AnalyticsUtils.rateEvent(false)
                    CoreApplication.instance.tinyDB.putBoolean("click_rate", true)
                    val appPackageName = applicationContext.packageName
                    GooglePlay.open(this, appPackageName)
                    exit()
                }
                .setPositiveButton(R.string.exit) { dialogInterface, i ->
                    CoreApplication.instance.tinyDB.putBoolean("click_rate", true)
                    exit()
                }
                .create()
                .show()
        } else {
            // Example: a press at 10000 stores 10000. A press at 11500 exits because 12000 >
            // 11500, while a press at 12500 shows the toast again and stores 12500.
            if (mBackPressed + 2000 > System.currentTimeMillis()) {
                exit()
            } else
            {
                Toast.makeText(baseContext, R.string.msg_press_one_again, Toast.LENGTH_SHORT).show()
                mBackPressed = System.currentTimeMillis()
            }
        }

    }

    override fun onClick(view: View) {
        when (view.id) {

        }
    }

    /**
     * Screens that can be opened after the interstitial.
     */
    enum class SCREEN {
        ABOUT,
        GUIDE
    }

    private fun showDeviceInfo() {
        binding.tvDeviceName.text =
            "${Build.MANUFACTURER.uppercase(Locale.getDefault())} ${
                Build.MODEL.uppercase(Locale.getDefault())
            }"
        // Uses reflection to take the name of the last Build.VERSION_CODES field, in the order
        // reflection lists them, whose int value equals SDK_INT; if no field matches, last throws
        // NoSuchElementException.
        binding.tvAndroidVersion.text =
            "Android " + Build.VERSION.RELEASE + " " + Build.VERSION_CODES::class.java.fields.last { it.getInt(null) == Build.VERSION.SDK_INT }.name
    }

    /**
     * Reports only whether the system declares the feature, not whether it is set up or enrolled.
     */
    fun isSupportFace(): Boolean {
        return packageManager
            .hasSystemFeature(PackageManager.FEATURE_FACE)
    }

    fun isSupportIris(): Boolean {
        return packageManager
            .hasSystemFeature(PackageManager.FEATURE_IRIS)
    }

    fun isSupportFinger(): Boolean {
        return packageManager
            .hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)
    }
}
