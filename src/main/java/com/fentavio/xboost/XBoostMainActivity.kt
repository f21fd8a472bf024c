/*
 * Runs the app's main screen. onCreate sets up remote config, shows StatusFragment, probes storage
 * stats, snapshots the running apps and shows the policy dialog unless it was already accepted; a
 * rate dialog follows once launch count and date thresholds are met. BoostTask reads that snapshot
 * on a background thread, stops each other package, samples free RAM after each one and formats
 * the largest gain into the freed_up string. onPostExecute hands that string to
 * ShowResultRunnable. onResume shows or hides the mini-game button from a stored flag.
 */
package com.fentavio.xboost

import android.app.ActivityManager
import android.app.AlertDialog
import android.app.usage.StorageStatsManager
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.storage.StorageManager
import android.text.Html
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import remoteconfig.SdkInitTask
import policy.AcceptClickListener
import policy.CancelClickListener
import policy.PoliciesAdapter
import policy.PolicyDialog
import app.boost.ui.BaseFragment
import app.boost.ui.MainActivityHost
import app.boost.ui.PolicyListener
import app.boost.ui.StatusFragment
import apputils.AppUtils
import apputils.RunningApp
import prefs.Prefs
import rate.NegativeButtonListener
import rate.NeutralButtonListener
import rate.PositiveButtonListener
import rate.RateManager

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

import googleads.apps.sistem

import java.text.DecimalFormat
import java.util.Date
import java.util.UUID

class XBoostMainActivity : MainActivityHost() {
    /**
     * The fragment last placed by showFragment; showFragment compares against it so the same
     * fragment class is not replaced with itself.
     */
    var currentFragment: BaseFragment? = null
    /**
     * Filled once in onCreate; reading it earlier throws UninitializedPropertyAccessException, so
     * BoostTask must only run after onCreate.
     */
    lateinit var runningApps: ArrayList<RunningApp>
    @JvmField var lastMessage: String? = null
    @JvmField var lastPackageName: String? = null

    /**
     * The byte counts are thrown away, so the only observable result is whether an exception
     * escapes; onCreate relies on that to decide the memory optimization preference. Below API 26
     * it does nothing.
     */
    fun queryStorageStats() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val storageStatsManager = getSystemService(STORAGE_STATS_SERVICE) as StorageStatsManager?
            val storageManager = getSystemService(STORAGE_SERVICE) as StorageManager?
            if (storageManager != null && storageStatsManager != null) {
                for (volume in storageManager.storageVolumes) {
                    val uuidStr = volume.uuid
                    try {
                        // A volume with a null uuid is the primary one and maps to UUID_DEFAULT. A
                        // short id such as "1234-ABCD" does not parse as a UUID. Each volume's
                        // failure is caught separately, so the remaining volumes are still queried.
                        val uuid = if (uuidStr == null) StorageManager.UUID_DEFAULT else UUID.fromString(uuidStr)
                        storageStatsManager.getFreeBytes(uuid)
                        storageStatsManager.getTotalBytes(uuid)
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    /**
     * Replaces the content of fragment_container with a new instance of cl, unless the current
     * fragment already has exactly that class; calling it twice with StatusFragment::class.java
     * creates one instance. If cl has no public no-arg constructor or is not a BaseFragment, the
     * exception is swallowed and currentFragment stays unchanged.
     */
    fun showFragment(cl: Class<*>) {
        if (currentFragment == null || cl != currentFragment!!.javaClass) {
            try {
                val baseFragment = cl.newInstance() as BaseFragment
                val fragmentManager = supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.replace(R.id.fragment_container, baseFragment, null)
                // commit is asynchronous, but currentFragment is updated at once so repeated calls
                // see the new class immediately.
                fragmentTransaction.commit()
                currentFragment = baseFragment
            } catch (ignored: Exception) {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        sistem.ku(this)
        premium.key.android.config.kotlin.RizalDev(this)
        // super.onCreate must run before setContentView and the view lookups below.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xboost_activity_main)
        // Must come before Prefs.preferences is used in the catch below and before onResume reads
        // Prefs.
        Prefs.init(this)
        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            startActivity(Intent(this, MiniGameWebViewActivity::class.java))
        }
        enterImmersiveMode()
        remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        remoteConfig.setConfigSettingsAsync(
            FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600L).build()
        )
        // Applies values fetched in an earlier session, so fetchMiniGameVisibility reads them on
        // the next line rather than anything fetched now.
        remoteConfig.activate()
        fetchMiniGameVisibility()
        remoteConfig.fetch(0)
        // A cache expiration of 0 ignores the one-hour interval; SdkInitTask receives the result
        // when the fetch completes, tied to this activity's lifecycle.
        remoteConfig.fetch(0).addOnCompleteListener(this, SdkInitTask(this, 6))
        // currentFragment starts as null on every new instance, so this always shows
        // StatusFragment here.
        if (currentFragment == null) showFragment(StatusFragment::class.java)
        // An exception escaping queryStorageStats turns SUPPORT_MEMORY_OPTIMIZATION_PREF off.
        try {
            queryStorageStats()
        } catch (e: Exception) {
            e.printStackTrace()
            with(Prefs.preferences.edit())
            {
                putBoolean("SUPPORT_MEMORY_OPTIMIZATION_PREF", false)
                apply()
            }
        }
        // Snapshot taken once per onCreate; BoostTask iterates this list, not a fresh one.
        runningApps = AppUtils.getRunningApps(this)
        val unitId = "YOUR_AD_UNIT_ID"
        loadInterstitial(unitId)
        // The terms URL is passed before the privacy URL; the replacements below read them back as
        // termsOfServiceUrl and privacyPolicyUrl.
        val policyDialog = PolicyDialog(
            this, getString(R.string.term_of_use_url),
            getString(R.string.privacy_policy_url)
        )
        policyDialog.listener = PolicyListener(this)
        // These four lines make up policyDialog.policies, which is copied into the adapter further
        // down.
        policyDialog.addPolicyLine(getString(R.string.privacy_policy_line_first))
        policyDialog.addPolicyLine(getString(R.string.privacy_policy_line_second))
        policyDialog.addPolicyLine(getString(R.string.privacy_policy_line_third))
        policyDialog.addPolicyLine(getString(R.string.privacy_policy_line_fourth))
        policyDialog.linkTextColor = resources.getColor(R.color.gg_boost_color_accent)
        policyDialog.backgroundColor = resources.getColor(R.color.gg_boost_sub_background)
        policyDialog.itemTextColor = resources.getColor(R.color.white)
        policyDialog.subtitleTextColor = resources.getColor(R.color.white)
        policyDialog.acceptText = getString(R.string.accept_policy)
        policyDialog.cancelText = getString(R.string.cancel)
        policyDialog.cancelTextColor = resources.getColor(R.color.white)
        policyDialog.titleTextColor = resources.getColor(R.color.white)
        policyDialog.acceptButtonColor = resources.getColor(R.color.gg_boost_color_accent)
        policyDialog.title = getString(R.string.terms_of_service)
        policyDialog.subtitle = getString(R.string.terms_of_service_subtitle)
        // Once the flag is stored, the listener is called with false and no dialog is built.
        if (policyDialog.preferences.getBoolean("netKhirrPoliciesAccepted", false)) {
            policyDialog.listener?.onPolicyAccepted(false)
        } else {
            val dialogBuilder = AlertDialog.Builder(policyDialog.activity)
            val layout: View = policyDialog.activity.layoutInflater
                .inflate(R.layout.net_khirr_dialog_privacy_policies, null)
            layout.findViewById<RelativeLayout>(R.id.container).setBackgroundColor(policyDialog.backgroundColor)
            layout.findViewById<TextView>(R.id.termsOfServiceTitle).text = policyDialog.title
            layout.findViewById<TextView>(R.id.termsOfServiceTitle).setTextColor(policyDialog.titleTextColor)
            val subtitleView = layout.findViewById<TextView>(R.id.termsOfServiceSubtitleTextView)
            val subtitle = policyDialog.subtitle
            // The replace order matters: the named placeholders must be swapped before the generic
            // brace step, or {privacy} would become a bare privacy tag. For example "See
            // {privacy}policy{/privacy} and {b}terms{/b}" becomes an anchor to privacyPolicyUrl
            // around "policy", followed by bold "terms".
            val accept = policyDialog.activity.getString(R.string.net_khirr_accept)
            // Placeholders in braces become HTML links, remaining braces become tag brackets
            val body = subtitle
                .replace("{accept}", accept)
                .replace("{privacy}", "<a href=\"${policyDialog.privacyPolicyUrl}\">")
                .replace("{/privacy}", "</a>")
                .replace("{terms}", "<a href=\"${policyDialog.termsOfServiceUrl}\">")
                .replace("{/terms}", "</a>")
                .replace("{", "<")
                .replace("}", ">")
            // The flagged overload exists from API 24; older devices use the single-argument form.
            val spanned: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(body)
            }
            subtitleView.text = spanned
            // Without LinkMovementMethod the anchors render as colored text but do not respond to
            // taps.
            layout.findViewById<TextView>(R.id.termsOfServiceSubtitleTextView).movementMethod =
                LinkMovementMethod.getInstance()
            layout.findViewById<TextView>(R.id.termsOfServiceSubtitleTextView).setLinkTextColor(policyDialog.linkTextColor)
            layout.findViewById<TextView>(R.id.termsOfServiceSubtitleTextView).setTextColor(policyDialog.subtitleTextColor)
            layout.findViewById<TextView>(R.id.acceptTextView).setTextColor(policyDialog.acceptTextColor)
            val acceptButton: View? = layout.findViewById<RelativeLayout>(R.id.acceptButton)
            val acceptButtonColor = policyDialog.acceptButtonColor
            // Recolors the accept button according to its background type: a ripple gets a
            // MULTIPLY filter, while ColorDrawable and GradientDrawable get their fill replaced.
            // Any other drawable type keeps its original color.
            if (acceptButton != null && acceptButton.background != null) {
                if (acceptButton.background is RippleDrawable) {
                    (acceptButton.background as RippleDrawable).setColorFilter(acceptButtonColor, PorterDuff.Mode.MULTIPLY)
                } else if (acceptButton.background is ColorDrawable) {
                    (acceptButton.background as ColorDrawable).color = acceptButtonColor
                } else if (acceptButton.background is GradientDrawable) {
                    (acceptButton.background as GradientDrawable).setColor(acceptButtonColor)
                }
            }
            layout.findViewById<TextView>(R.id.acceptTextView).text = policyDialog.acceptText
            layout.findViewById<TextView>(R.id.cancelTextView).text = policyDialog.cancelText
            layout.findViewById<TextView>(R.id.cancelTextView).setTextColor(policyDialog.cancelTextColor)
            // Both click listeners receive policyDialog, so they act on the same listener,
            // preferences and dialog set up here.
            layout.findViewById<RelativeLayout>(R.id.acceptButton).setOnClickListener(AcceptClickListener(policyDialog))
            layout.findViewById<RelativeLayout>(R.id.cancelButton).setOnClickListener(CancelClickListener(policyDialog))
            layout.findViewById<RecyclerView>(R.id.policiesRecyclerView).layoutManager =
                LinearLayoutManager(policyDialog.activity)
            policyDialog.adapter = PoliciesAdapter(policyDialog.itemTextColor)
            layout.findViewById<RecyclerView>(R.id.policiesRecyclerView).adapter = policyDialog.adapter
            val adapter = policyDialog.adapter
            if (adapter != null) {
                val policies = policyDialog.policies
                // Clearing first keeps the list equal to the policy lines, with no duplicates if
                // items held entries.
                adapter.items.clear()
                adapter.items.addAll(policies)
            }
            dialogBuilder.setView(layout)
            // Back presses and outside taps cannot dismiss it; only the accept and cancel buttons
            // remain.
            dialogBuilder.setCancelable(false)
            // show returns the AlertDialog, which is kept on policyDialog.dialog.
            policyDialog.dialog = dialogBuilder.show()
        }
        // Double-checked locking creates the RateManager singleton only once, even if several
        // threads get here together.
        if (RateManager.instance == null) {
            synchronized(RateManager::class.java) {
                if (RateManager.instance == null) {
                    RateManager.instance = RateManager(this)
                }
            }
        }
        val rateInstance = RateManager.instance
        // Thresholds for the check below: at least 7 recorded launches, with isOverDate tested
        // against installDays 3 and remindInterval 7.
        rateInstance.installDays = 3
        rateInstance.launchTimes = 7
        rateInstance.remindInterval = 7
        rateInstance.options.showNeutralButton = true
        rateInstance.options.showNeverButton = false
        rateInstance.options.title = getString(R.string.rate_title)
        rateInstance.options.message = getString(R.string.rate_text)
        rateInstance.options.neutralText = getString(R.string.rate_later)
        rateInstance.options.positiveText = "Rate"
        // A stored install date of 0 means none is recorded yet, so the first launch writes the
        // current time.
        if (rateInstance.context.getSharedPreferences("android_rate_pref_file", 0)
                .getLong("android_rate_install_date", 0L) == 0L
        ) {
            val editor = rateInstance.context.getSharedPreferences("android_rate_pref_file", 0).edit()
            editor.putLong("android_rate_install_date", Date().time)
            editor.apply()
        }
        val rateContext = rateInstance.context
        // Incremented on every onCreate, including when Android recreates the activity. On the
        // seventh call it stores 7, which meets launchTimes.
        val launchTimes = rateContext.getSharedPreferences("android_rate_pref_file", 0)
            .getInt("android_rate_launch_times", 0) + 1
        val launchEditor = rateContext.getSharedPreferences("android_rate_pref_file", 0).edit()
        launchEditor.putInt("android_rate_launch_times", launchTimes)
        launchEditor.apply()
        val rateManager = RateManager.instance
        // All four conditions must hold: the agree flag, which defaults to true, the launch count,
        // and both isOverDate checks on the install date and the remind interval entry.
        if (rateManager.context.getSharedPreferences("android_rate_pref_file", 0)
                .getBoolean("android_rate_is_agree_show_dialog", true)
            && rateManager.context.getSharedPreferences("android_rate_pref_file", 0)
                .getInt("android_rate_launch_times", 0) >= rateManager.launchTimes
            && RateManager.isOverDate(
                rateManager.context.getSharedPreferences("android_rate_pref_file", 0)
                    .getLong("android_rate_install_date", 0L), rateManager.installDays
            )
            && RateManager.isOverDate(
                rateManager.context.getSharedPreferences("android_rate_pref_file", 0)
                    .getLong("android_rate_remind_interval", 0L), rateManager.remindInterval
            )
        ) {
            val shownManager = RateManager.instance
            // Showing a dialog from a finishing activity would fail, so the rate prompt is skipped
            // then.
            if (!isFinishing) {
                val options = shownManager.options
                val rateBuilder = AlertDialog.Builder(
                    this,
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) R.style.CustomLollipopDialogStyle else 0
                )
                // Each text falls back to a built-in string only when its option is null; the
                // options read here are set to non-null values above.
                rateBuilder.setMessage(options.message ?: getString(R.string.rate_dialog_message))
                rateBuilder.setTitle(options.title ?: getString(R.string.rate_dialog_title))
                rateBuilder.setCancelable(false)
                rateBuilder.setPositiveButton(
                    options.positiveText ?: getString(R.string.rate_dialog_ok),
                    PositiveButtonListener(options, this, null)
                )
                if (options.showNeutralButton) {
                    rateBuilder.setNeutralButton(
                        options.neutralText ?: getString(R.string.rate_dialog_cancel),
                        NeutralButtonListener(this, null)
                    )
                }
                // showNeverButton was set to false above, so no negative button is added.
                if (options.showNeverButton) {
                    rateBuilder.setNegativeButton(
                        getString(R.string.rate_dialog_no),
                        NegativeButtonListener(this, null)
                    )
                }
                rateBuilder.create().show()
            }
        }
    }

    inner class BoostTask(val activity: XBoostMainActivity) :
        AsyncTask<Void?, Any?, String>() {
        /**
         * Records the available RAM first, then handles every running package except this app,
         * sampling free RAM after each one. It keeps the highest sample as maxFreeRam, and the
         * result is that sample minus the starting value.
         */
        protected override fun doInBackground(vararg params: Void?): String {
            val currentPackageName = activity.packageName
            val ram = AppUtils.getAvailableRam(activity)
            // Starts at 0, so with no other apps in the list the gain is negative and the "0 MB"
            // branch is taken.
            var maxFreeRam = 0f
            var i = 0
            while (i < activity.runningApps.size) {
                val runningApp = activity.runningApps[i]
                if (currentPackageName != runningApp.packageName) {
                    val packageName = runningApp.packageName
                    val activityManager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
                    val isSystemApp = runningApp.isSystemApp
                    val manufacturer = Build.MANUFACTURER
                    // Killing background processes is skipped on LG devices
                    if ((manufacturer == null || !manufacturer.contains("LGE")) && packageName != null && activityManager != null) {
                        try {
                            activityManager.killBackgroundProcesses(packageName)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // If killBackgroundProcesses throws, restartPackage is tried; an
                            // exception from that call is not caught.
                            activityManager.restartPackage(packageName)
                        }
                    }
                    // Non-system apps additionally go through AppUtils.stopApp; any Throwable from
                    // it is ignored so the loop continues.
                    if (!isSystemApp) {
                        try {
                            AppUtils.stopApp(packageName)
                        } catch (e: Throwable) {
                        }
                    }
                    val freeRam = AppUtils.getAvailableRam(activity)
                    if (freeRam > maxFreeRam) maxFreeRam = freeRam
                }
                i++
            }
            val builder = StringBuilder()
            val freed = maxFreeRam - ram
            // Float.MIN_VALUE is the smallest positive float, so this branch runs for any positive
            // gain.
            if (freed >= Float.MIN_VALUE) {
                val resources = activity.resources
                // toLong truncates, so a gain below 1 formats as "0".
                val size = freed.toLong()
                val formatted: String
                if (size <= 0L) {
                    formatted = "0"
                } else {
                    val bytes = size.toDouble()
                    // The index is the power of 1024 below the value. For 5,242,880 the ratio of
                    // logs is about 2.23, giving index 2, 5,242,880 / 1024² = 5 and the text "5
                    // MB"; for 1536 it gives index 1 and "1.5 KB".
                    val unitIndex = (Math.log10(bytes) / Math.log10(1024.0)).toInt()
                    // Grouping separators and at most one decimal digit.
                    val format = DecimalFormat("#,##0.#")
                    val pow = Math.pow(1024.0, unitIndex.toDouble())
                    formatted = format.format(bytes / pow) + " " + arrayOf("B", "KB", "MB", "GB", "TB")[unitIndex]
                }
                builder.append(
                    resources.getString(
                        R.string.freed_up,
                        formatted
                    )
                )
            } else {
                // Zero or negative gains report "0 MB".
                builder.append(
                    activity.resources.getString(
                        R.string.freed_up,
                        "0 MB"
                    )
                )
            }
            return builder.toString()
        }

        /**
         * onPostExecute already runs on the main thread, where runOnUiThread executes the runnable
         * immediately.
         */
        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            activity.runOnUiThread(
                ShowResultRunnable(
                    this,
                    result
                )
            )
        }
    }

    /**
     * The flag is read on every resume, so a value stored by fetchMiniGameVisibility takes effect
     * the next time the activity returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        // fetchMiniGameVisibility stores the remote config flag that shows the mini game button.
        findViewById<View>(R.id.fab).visibility =
            if (Prefs.getBoolean("BUTTON_MINI_GAME", false)) View.VISIBLE else View.GONE
    }
}
