/*
 * Keeps the cross-promotion state as a process-wide singleton: the parsed list (loaded), the list
 * a caller accepted (appList) and which of those packages are installed. loadAppList parses the
 * XML resource and passes it to the registered AppListCallback, but gifts come only from appList,
 * so the list counts only after setAppList. Gifts drive the badge, the drawer header and the gift
 * screen. openStore records the chosen package, checkOnResume turns it into one pending greeting
 * once that app is installed, and showPendingDialog shows the greeting.
 */
package promotion

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Xml
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import callback.ResultCallback
import com.fenvaro.video.videoplayer5.R
import org.xmlpull.v1.XmlPullParser

/**
 * The cross-promotion layer: the list of the maker's other apps (shipped as MediaAppList.xml),
 * the gift count and badge, the store pages for rating and for a promoted app, and exit.
 */
object PromotionHelper {
    private const val PREFS = "promotion"
    private const val KEY_APPS = "app_list"
    private const val KEY_BADGE_READ = "gift_badge_read"

    private var loaded: ArrayList<PromotedApp>? = null
    private var appList: List<PromotedApp> = emptyList()
    /**
     * Holds only packages from loaded and appList, and is refreshed only in loadAppList and
     * checkOnResume.
     */
    private var installed: Set<String> = emptySet()
    private var callback: AppListCallback? = null
    private var chosenPackage: String? = null
    private var pendingInstalled: PromotedApp? = null

    /** Reads the list from the app's Java resource at [path] ("/MediaAppList.xml"). */
    fun loadAppList(context: Context, path: String) {
        val apps = ArrayList<PromotedApp>()
        // getResourceAsStream on the class with a leading "/" searches from the classpath root; a
        // missing resource gives null and an empty list, which is still stored and delivered.
        PromotionHelper::class.java.getResourceAsStream(path)?.use { input ->
            val parser = Xml.newPullParser()
            parser.setInput(input, "UTF-8")
            // Every start tag named app, at any depth, adds one entry; a missing description
            // becomes an empty string.
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG && parser.name == "app") {
                    apps.add(PromotedApp(parser.getAttributeValue(null, "package"),
                        parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "description") ?: ""))
                }
            }
        }
        loaded = apps
        refreshInstalled(context)
        callback?.onAppListLoaded(apps)
    }

    /** Hands the list to [callback] now if it is read, else when it is. */
    fun setAppListCallback(context: Context, callback: AppListCallback) {
        this.callback = callback
        loaded?.let { callback.onAppListLoaded(it) }
    }

    fun setAppList(list: ArrayList<*>?) {
        // Entries that are not PromotedApp are dropped and null gives an empty list; the filter
        // builds a new list, so later changes to the argument do not reach appList.
        appList = list.orEmpty().filterIsInstance<PromotedApp>()
    }

    fun saveAppList(context: Context) {
        store(context)
    }

    private fun store(context: Context): Boolean =
        prefs(context).edit().putString(KEY_APPS, appList.joinToString(",") { it.packageName }).commit()

    fun getAppList(): List<PromotedApp> = appList

    /** The apps of the list that are not on the device yet. */
    fun getGifts(): List<PromotedApp> = appList.filter { it.packageName !in installed }

    fun getGiftCount(): Int = getGifts().size

    /** Gifts are hidden when there is nothing left to promote. */
    fun isGiftHidden(): Boolean = getGiftCount() == 0

    fun isGiftBadgeRead(context: Context): Boolean = prefs(context).getBoolean(KEY_BADGE_READ, false)

    fun setGiftBadgeRead(context: Context) {
        prefs(context).edit().putBoolean(KEY_BADGE_READ, true).apply()
    }

    /** The drawer header shows the first gift; a tap opens its store page. */
    fun bindDrawerAd(activity: Activity, area: RelativeLayout?, icon: ImageView?, text: TextView?) {
        // A null area or null views are skipped; with no gifts the area is hidden and no new click
        // listener is set.
        val app = getGifts().firstOrNull()
        area?.visibility = if (app == null) View.GONE else View.VISIBLE
        if (app == null) return
        icon?.setImageResource(R.drawable.ic_gift)
        text?.text = app.name
        area?.setOnClickListener { openStore(activity, app.packageName) }
    }

    /** Opens the store page of [packageName], remembering it to greet the app once installed. */
    fun openStore(activity: Activity, packageName: String) {
        chosenPackage = packageName
        // The market: scheme opens an installed store app; without one, ActivityNotFoundException
        // switches to the web page of the same listing.
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    /** Rating opens the store page of this app. */
    fun rate(activity: Activity) = openStore(activity, activity.packageName)

    /** Back on home ends the app. */
    fun exit(activity: Activity) = activity.finish()

    fun release(application: Application) {
        // Dropping the callback stops the singleton from holding it; a later loadAppList then
        // delivers the list to no one.
        callback = null
    }

    /** A promoted app chosen in the store and now installed is greeted once. */
    fun checkOnResume(activity: Activity) {
        refreshInstalled(activity)
        // Greets only when the last chosen package is in appList and now installed; clearing
        // chosenPackage makes that greeting happen once.
        val chosen = appList.firstOrNull { it.packageName == chosenPackage && it.packageName in installed }
        if (chosen != null) {
            pendingInstalled = chosen
            chosenPackage = null
        }
    }

    fun hasPendingDialog(): Boolean = pendingInstalled != null

    fun showPendingDialog(activity: Activity) {
        // pendingInstalled is cleared before the dialog shows, so each greeting appears once, even
        // if the dialog is dismissed.
        val app = pendingInstalled ?: return
        pendingInstalled = null
        AlertDialog.Builder(activity)
            .setTitle(app.name)
            .setMessage(activity.getString(R.string.gift_installed, app.name))
            .setPositiveButton(R.string.gift_open) { _, _ ->
                activity.packageManager.getLaunchIntentForPackage(app.packageName)?.let { activity.startActivity(it) }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Keeps the list in storage when the window gets focus. */
    fun onWindowFocus(activity: Activity, callback: ResultCallback) {
        if (store(activity)) {
            callback.onSuccess()
        } else {
            callback.onError("app list not saved")
        }
    }

    private fun refreshInstalled(context: Context) {
        // getPackageInfo throws NameNotFoundException for a package that is not on the device, so
        // only packages it finds stay in the set.
        installed = (loaded.orEmpty() + appList).map { it.packageName }.filter {
            try {
                context.packageManager.getPackageInfo(it, 0); true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }.toSet()
    }

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
