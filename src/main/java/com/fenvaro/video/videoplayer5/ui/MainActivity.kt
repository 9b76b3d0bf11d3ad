/*
 * Main screen: it hosts a ToggleFragment for the video library and surrounds it with a navigation
 * drawer, a selection bar, a storage-permission panel and a network-stream URL dialog. Permission
 * checks lead to loadVideos, which asks VideoViewModel to scan. Callbacks the fragment raises
 * through OnUpdateUIListener are passed back to the same fragment and mirrored in the selection
 * bar. Drawer items open other screens, several only after an interstitial ad closes. Activity
 * results come back through four launchers registered at construction. onCreate must set the
 * binding, the drawer and the view models before anything calls requireBinding, reads
 * toggleDrawable or loads videos.
 */
package com.fenvaro.video.videoplayer5.ui

import adlistener.AdCallback
import ads.AdManager
import ads.AdView2
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.preferences.SettingsViewModelFactory
import app.preferences.SettingsViewModel
import app.util.KeyboardUtils
import app.util.StorageUtils
import app.video.VideoViewModelFactory
import app.video.VideoViewModel
import base.BaseActivity
import callback.ResultCallback
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.fenvaro.video.videoplayer5.R
import com.fenvaro.videolibrary.ui.encrypted.renew.EncryptActivity2
import com.fenvaro.videolibrary.ui.listener.OnUpdateUIListener
import com.fenvaro.videolibrary.ui.playlist.PlayListActivity
import com.fenvaro.videolibrary.ui.toggle.ToggleFragment
import com.fenvaro.videolibrary.ui.weiget.view.WordDrawable
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.navigation.NavigationView
import databinding.ActivityMainBinding
import databinding.DialogNetworkStreamBinding
import dialog.PermissionDialog
import drawable.BadgeDrawerArrowDrawable
import encrypt.EncryptHelper
import gift.GiftUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.VideoItem
import net.fenvaro.android.xmlparser.PrivacyActivity
import net.fenvaro.android.xmlparser.feedback.FeedbackActivity
import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity
import net.fenvaro.android.xmlparser.update.UpdateManager
import net.fenvaro.android.xmlparser.widget.view.GiftBadgeActionView
import player.PlaybackParams
import promotion.AppListCallback
import promotion.PromotionHelper
import resource.ResourceUtil
import util.PermissionUtils
import java.util.regex.Pattern

/**
 * The class is the drawer's item listener, the fragment's UI callback target, the promotion
 * app-list callback and the click listener for the permission panel's refresh button.
 */
class MainActivity : BaseActivity(),
    NavigationView.OnNavigationItemSelectedListener,
    OnUpdateUIListener,
    AppListCallback,
    View.OnClickListener {

    /**
     * Stays null until onCreate inflates it. Every view access goes through requireBinding, which
     * fails if it is called earlier.
     */
    private var binding: ActivityMainBinding? = null
    private lateinit var videoViewModel: VideoViewModel
    private lateinit var settingsViewModel: SettingsViewModel
    /**
     * Assigned in setupNavigationDrawer. onAppListLoaded also sets its badge, so the drawer has to
     * be built before that callback can arrive.
     */
    private lateinit var toggleDrawable: BadgeDrawerArrowDrawable
    /**
     * Stays null until onCreateOptionsMenu runs, so onResume calls it only through a safe call.
     */
    private var giftBadgeView: GiftBadgeActionView? = null
    /**
     * Holds the one open URL dialog. showUrlDialog dismisses the previous dialog before replacing
     * it, and onDestroy dismisses whatever is left.
     */
    private var dialog: AlertDialog? = null
    /**
     * This is set by launchIntentForCompletion just before intentLauncher starts, and read by
     * notifyCompletion. A second launch replaces the earlier callback. After the activity is
     * recreated it is unset, and notifyCompletion asks for the private videos again.
     */
    private var completeCallback: ((Boolean) -> Unit)? = null

    /**
     * Taken once, when the activity is constructed. If the provider or its view is missing, this
     * is null and both playback paths silently do nothing.
     */
    private var adHelper: AdView2? = AdManager.getProvider()?.getAdView()
    private var simpleTag = this.javaClass.simpleName
    /**
     * True by default. The fragment changes it through setBackEnabled, and onBackPressed uses it
     * to choose between leaving the app and letting the fragment handle back.
     */
    private var exitOnBack: Boolean = true

    /**
     * Registered as a property initializer, so registration happens during construction, before
     * the activity is started, as the result API requires. Every result it receives goes to
     * notifyCompletion.
     */
    private val intentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        notifyCompletion(result)
    }

    /**
     * Launches the encrypted library screen. Its result is received and dropped.
     */
    private val encryptLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        ignoreResult(result)
    }

    /**
     * Carries the return from the app-details settings screen, opened by both
     * openAppDetailsSettings and openAppSettings.
     */
    private val settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        handlePermissionResult(result)
    }
    /**
     * The result is a map from each requested permission to whether it was granted.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { map ->
        onPermissionsResult(map)
    }

    // 权限请求结果
    private fun handlePermissionResult(result: ActivityResult) {
        // The settings screen sets no result, so coming back from it normally gives
        // RESULT_CANCELED. In that case the permission is checked again: if it is now granted, the
        // videos load; if not, grid mode is saved as false.
        if (result.resultCode == RESULT_CANCELED) {
            if (PermissionUtils.hasStoragePermission(this)) loadVideos() else settingsViewModel.saveGridMode(
                false
            )
        }
    }

    /**
     * Brings the screen in line with the current storage permission. Without it, refresh is
     * disabled and not spinning, and the permission panel is shown. With it, the panel is hidden
     * and loadVideos runs, which turns refresh back on and stops the spinner.
     */
    private fun refreshToggleState() {
        getToggleFragment()?.setRefreshEnabled(PermissionUtils.hasStoragePermission(this))
        getToggleFragment()?.setRefreshing(PermissionUtils.hasStoragePermission(this))
        requireBinding().permissionLayout.root.visibility =
            if (PermissionUtils.hasStoragePermission(this)) View.GONE else View.VISIBLE
        // The button's background and listener are set again on every call. onClick recognises the
        // button by its refresh_btn id.
        requireBinding().permissionLayout.refreshBtn.background =
            ResourceUtil.getDrawable(this, R.drawable.common_ic_cancel)
        requireBinding().permissionLayout.refreshBtn.setOnClickListener(this)
        if (PermissionUtils.hasStoragePermission(this)) {
            loadVideos()
        }
    }

    /**
     * The UI state (refresh on, panel hidden, grid mode saved true) is applied before the space
     * check, so it changes even when the scan is skipped.
     */
    private fun loadVideos() {
        getToggleFragment()?.setRefreshEnabled(true)
        getToggleFragment()?.setRefreshing(false)
        requireBinding().permissionLayout.root.visibility = View.GONE
        settingsViewModel.saveGridMode(true)
        // The threshold is 5 * 1024 * 1024 = 5,242,880 bytes. For example, with 4 MiB free only
        // the toast appears and no scan is requested.
        if (StorageUtils.INSTANCE.availableBytes() >= 5 * 1024 * 1024) {
            videoViewModel.requestScanVideos()
        } else {
            Toast.makeText(this, "Internal storage has not enough space", Toast.LENGTH_SHORT).show()
        }
    }

    private fun setupWindowInsets() {
        // Applies the system-bar inset to the content layout through applyInsets each time insets
        // are dispatched.
        ViewCompat.setOnApplyWindowInsetsListener(requireBinding().contentLayout, ::applyInsets)
    }

    /**
     * The bottom margin is set to the system bars' bottom inset, so a 48 px navigation bar gives a
     * 48 px margin. Returning CONSUMED stops the insets from being passed on to the layout's
     * children.
     */
    private fun applyInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        val layoutParams = v.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.bottomMargin = insets.bottom
        v.layoutParams = layoutParams
        return WindowInsetsCompat.CONSUMED
    }

    private fun showUrlDialog() {
        val dialogBinding = DialogNetworkStreamBinding.inflate(LayoutInflater.from(this), null, false)
        dialogBinding.etText.setText("http://")
        dialogBinding.etText.setSelection(dialogBinding.etText.text.toString().length)
        // Posting with a 200 ms delay lets the field attach to the dialog window before the
        // keyboard is asked for.
        dialogBinding.etText.postDelayed({ showKeyboard(dialogBinding) }, 200)
        dialogBinding.icClear.setOnClickListener { view -> clearUrlText(dialogBinding, view) }
        dialogBinding.etText.addTextChangedListener(UrlTextWatcher(dialogBinding))
        // Only one URL dialog exists at a time: the earlier one is dismissed before the field is
        // reassigned.
        dialog?.dismiss()
        dialog = AlertDialog.Builder(this, R.style.Common_AlertDialogTheme)
            .setView(dialogBinding.root)
            .setTitle(R.string.new_link_view_string)
            .setCancelable(true)
            .setPositiveButton(android.R.string.ok) { dialogInterface, which -> onDialogConfirm(dialogInterface, which) }
            .setNegativeButton(android.R.string.cancel) { dialogInterface, which -> onDialogCancel(dialogInterface, which) }.create()
        dialog?.show()
        // getButton returns buttons only after show(), which is why the styling and the listener
        // come after it.
        dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(ResourceUtil.getColor(this, R.color.colorPrimary))
        // Replacing the positive button's click listener takes away the default dismiss-on-click,
        // so the dialog stays open while the URL is invalid. submitUrl dismisses it itself on
        // success.
        dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener { view -> submitUrl(dialogBinding, view) }
        dialog?.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(ResourceUtil.getColor(this, R.color.colorRed))
    }

    private fun showKeyboard(dialogBinding: DialogNetworkStreamBinding) =
        KeyboardUtils.INSTANCE.openKeyboard(dialogBinding.etText)

    private fun clearUrlText(dialogBinding: DialogNetworkStreamBinding, view: View) {
        dialogBinding.etText.setText("")
    }

    /**
     * Left empty because the listener set after show() replaces this builder callback on the
     * positive button.
     */
    private fun onDialogConfirm(dialogInterface: DialogInterface, which: Int) {}

    private fun onDialogCancel(dialogInterface: DialogInterface, which: Int) {
        dialogInterface.dismiss()
    }

    /**
     * Trims the typed text, builds a single-item network playlist from it and starts playback when
     * it matches the URL pattern. Otherwise it shows the error line.
     */
    private fun submitUrl(dialogBinding: DialogNetworkStreamBinding, view: View) {
        val text = dialogBinding.etText.text.toString()
        var leadingTrimmed = false
        // i scans forward from the start and length scans back from the last index. For empty
        // text, length is -1, the loop never runs and the url is empty.
        var i = 0
        var length = text.length - 1

        // Trims characters up to and including the space from both ends
        while (i <= length) {
            // The loop first moves i past leading blanks. Once a visible character is found, it
            // moves length back past trailing blanks.
            val index = if (!leadingTrimmed) i else length
            // Any character with code 32 or lower counts as blank, which covers the space, tab,
            // newline and the other control characters.
            val isBlank = text[index].toInt() <= 32
            if (!leadingTrimmed) {
                if (!isBlank) {
                    leadingTrimmed = true
                } else {
                    i++
                }
            } else {
                if (!isBlank) {
                    break
                }
                length--
            }
        }

        val url = text.subSequence(i, length + 1).toString()
        // The scheme must be http, https or ftp in any letter case, and the ^ and $ anchors
        // require the whole trimmed text to match, not just a prefix.
        val urlPattern = Pattern.compile("^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://|[fF][tT][pP]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+\$")
        val title = url.substring(url.lastIndexOf("/") + 1)
        // The item is built before validation but is used only when the pattern matches.
        val videoItem = VideoItem()
        videoItem.setUrl(url)
        videoItem.setTitle(title)
        videoItem.setPath(url)
        if (urlPattern.matcher(url).matches() && url.isNotEmpty()) {
            KeyboardUtils.INSTANCE.closeKeyboard(dialogBinding.etText)
            dialog?.dismiss()
            // Plays a one-item list from position 0, marked as a network stream. If adHelper is
            // null the dialog still closes, but nothing plays.
            adHelper?.play(
                this,
                PlaybackParams.Builder().apply {
                    setVideoList(arrayListOf(videoItem))
                    setPosition(0)
                    setNetworkStream(true)
                }.build()
            )
        } else {
            // The error stays visible until the next edit, when UrlTextWatcher hides it.
            dialogBinding.tvError.visibility = View.VISIBLE
        }
    }

    /**
     * A static nested class that holds only the dialog binding, not the activity.
     */
    private class UrlTextWatcher(private val dialogBinding: DialogNetworkStreamBinding) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable?) {
            dialogBinding.tvError.visibility = View.GONE
            // The clear icon keeps its space (INVISIBLE) while the field is empty. Any edit hides
            // the error again.
            dialogBinding.icClear.visibility = if (editable == null || editable.length == 0) View.INVISIBLE else View.VISIBLE
        }
    }

    // 权限被永久拒绝后弹窗引导去设置
    private fun openAppDetailsSettings(dialogInterface: DialogInterface, which: Int) {
        // A "package" URI for this app opens its system details page, and the return is handled by
        // handlePermissionResult.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", packageName, null)
        settingsLauncher.launch(intent)
    }

    // 取消权限询问弹窗的处理
    private fun onPermissionDenied(dialogInterface: DialogInterface, which: Int) {
        // Cancelling the settings prompt only saves grid mode as false. The permission panel stays
        // as it was.
        settingsViewModel.saveGridMode(false)
    }

    // 权限请求弹窗
    private fun showPermissionDialog() {
        // Reached from onPermissionsResult when the request was denied and the system offers no
        // rationale. OK leads to the app's settings page.
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.permission_tips_title)
            .setMessage(R.string.permission_tips_msg)
            .setPositiveButton(android.R.string.ok) { dialogInterface, which -> openAppDetailsSettings(dialogInterface, which) }
            .setNegativeButton(android.R.string.cancel) { dialogInterface, which -> onPermissionDenied(dialogInterface, which) }
            .show()
    }

    /**
     * The safe cast gives null when no fragment has that tag yet. Callers that use a safe call
     * then drop the request without an error.
     */
    private fun getToggleFragment() =
        supportFragmentManager.findFragmentByTag(ToggleFragment.TAG) as? ToggleFragment

    /**
     * EncryptHelper.unlock gets two things: a way to start an intent and get a yes/no result back,
     * and the action to run once unlocked. Results come back through intentLauncher and
     * notifyCompletion.
     */
    private fun openEncryptedLibrary() {
        EncryptHelper.unlock(
            this,
            { intent, complete -> launchIntentForCompletion(intent, complete) },
            onUnlocked = { launchEncryptActivity() }
        )
    }

    private fun launchIntentForCompletion(intent: Intent, complete: (Boolean) -> Unit) {
        // The callback is stored before launching so that it is already in place when the result
        // arrives.
        completeCallback = complete
        intentLauncher.launch(intent)
    }

    // Launch Encrypt Activity
    private fun launchEncryptActivity() {
        val intent = EncryptActivity2.createIntent(this, true, isFirst = true)
        encryptLauncher.launch(intent)
    }

    /**
     * Android 13 (TIRAMISU) added the PackageInfoFlags overload, and older versions use the
     * int-flags form. If the package is not found, the result is the empty string. A null
     * versionName becomes the text "null" through the string template.
     */
    private fun getAppVersion(context: Context): String {
        var result = ""
        try {
            result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                "${packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0)).versionName}"
            } else {
                "${context.applicationContext.packageManager.getPackageInfo(context.packageName, 0).versionName}"
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Throws a NullPointerException if called before onCreate has set the binding.
     */
    private fun requireBinding(): ActivityMainBinding = binding!!

    /**
     * Opens the same app-details page as openAppDetailsSettings. This one is reached from
     * PermissionDialog's settings option.
     */
    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", packageName, null)
        settingsLauncher.launch(intent)
    }

    /**
     * Starts loading the promotion app list and registers this activity so the result reaches
     * onAppListLoaded.
     */
    private fun initMediaList() {
        PromotionHelper.loadAppList(this, "/MediaAppList.xml")
        PromotionHelper.setAppListCallback(this, this)
    }

    private fun setupNavigationDrawer() {
        val navigationView: NavigationView = requireBinding().navigationView
        // Index 0 is the first header. If there is none, every header lookup below is null and the
        // safe calls skip them.
        val headerView: View? = navigationView.getHeaderView(0)
        val appVersionTextView = headerView?.findViewById<TextView>(R.id.nav_version)
        val adsClickArea = headerView?.findViewById<RelativeLayout>(R.id.nav_ads_area)
        val adsImageView = headerView?.findViewById<ImageView>(R.id.nav_ads_iv)
        val adsTextView = headerView?.findViewById<TextView>(R.id.nav_ads_tv)
        val giftMenuItem = requireBinding().navigationView.menu.findItem(R.id.drawer_gift)
        val giftActionView = giftMenuItem?.actionView
        val giftCountTextView = giftActionView?.findViewById<TextView>(R.id.tv_gift_count)
        appVersionTextView?.text = getAppVersion(this)
        // The gift item shows only when gifts are available and not hidden. The same rule is
        // applied again after setup, in onAppListLoaded and in onPrepareOptionsMenu.
        giftMenuItem?.setVisible(GiftUtils.isGiftAvailable(this) && !PromotionHelper.isGiftHidden())
        val actionBar = supportActionBar
        // The badge starts hidden. It is updated when the drawer closes or when the app list
        // arrives.
        toggleDrawable = BadgeDrawerArrowDrawable(actionBar?.themedContext)
        toggleDrawable.setBadgeVisible(false)
        requireBinding().navigationView.itemTextColor =
            ContextCompat.getColorStateList(this, R.color.drawer_text_color)
        val drawerLayout = requireBinding().drawerLayout
        val toolbar = requireBinding().toolbar
        val toggle = object : ActionBarDrawerToggle(
            this,
            drawerLayout,
            toolbar,
            R.string.common_app_more_bar_desc,
            R.string.abc_action_bar_up_description
        ) {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                // The drawer ad is bound again each time the drawer opens.
                PromotionHelper.bindDrawerAd(this@MainActivity, adsClickArea, adsImageView, adsTextView)
                // The count label appears only when gifts are not hidden and the count is
                // positive; a count of 3 shows "3".
                if (!PromotionHelper.isGiftHidden() && PromotionHelper.getGiftCount() > 0) {
                    giftCountTextView?.text = "${PromotionHelper.getGiftCount()}"
                    giftCountTextView?.visibility = View.VISIBLE
                } else {
                    giftCountTextView?.visibility = View.GONE
                }
            }

            override fun onDrawerClosed(drawerView: android.view.View) {
                super.onDrawerClosed(drawerView)
                // The toolbar badge shows when gifts are not hidden and the gift badge has not
                // been read yet.
                toggleDrawable.setBadgeVisible(
                    !PromotionHelper.isGiftHidden() && !PromotionHelper.isGiftBadgeRead(this@MainActivity)
                )
            }

            override fun onDrawerSlide(drawerView: android.view.View, slideOffset: Float) {
                // isDrawerVisible is true at any slide offset above zero, so the fragment's ads
                // are hidden as soon as the drawer starts to open and shown again only once it is
                // fully closed.
                setAdsVisible(!requireBinding().drawerLayout.isDrawerVisible(GravityCompat.START))
            }
        }
        toggle.setDrawerArrowDrawable(toggleDrawable)
        toggle.syncState()
        // With the drawer indicator disabled, the toolbar shows the home-as-up indicator set
        // below, and navigation clicks go to the toolbar navigation listener instead of toggling
        // the drawer.
        toggle.setDrawerIndicatorEnabled(false)
        val menuWord = getString(R.string.common_app_more_bar_desc)
        // The indicator is a WordDrawable that combines the icon with the same label used as the
        // content description.
        toggle.setHomeAsUpIndicator(WordDrawable(ContextCompat.getDrawable(this, R.drawable.ic_remove_to_box)!!, menuWord, resources))
        toolbar.navigationContentDescription = menuWord
        // Needed because the toggle no longer opens the drawer itself once its indicator is
        // disabled.
        toggle.setToolbarNavigationClickListener { view -> openDrawer(view) }
        requireBinding().navigationView.setNavigationItemSelectedListener(this)
        // Without this registration, the open, close and slide overrides above would never be
        // called.
        requireBinding().drawerLayout.addDrawerListener(toggle)
        giftMenuItem.setVisible(GiftUtils.isGiftAvailable(this) && !PromotionHelper.isGiftHidden())
    }

    private fun openDrawer(view: View) {
        requireBinding().drawerLayout.openDrawer(GravityCompat.START)
    }

    private fun setAdsVisible(visible: Boolean) {
        (supportFragmentManager.findFragmentByTag(ToggleFragment.TAG) as ToggleFragment).setAdsVisible(visible)
    }

    /**
     * Enabling home-as-up makes the toolbar show the navigation icon that opens the drawer.
     */
    private fun setupToolbarAndButtons() {
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setHomeButtonEnabled(true)
        requireBinding().btnAllowAccess.setOnClickListener { view -> onAllowAccessClick(view) }
        // The selection-bar buttons only forward to the fragment. If the fragment is absent, taps
        // are ignored.
        requireBinding().selectionBar.btnBack.setOnClickListener { view ->
            onSelectionBackClick(
                view
            )
        }
        requireBinding().selectionBar.cbSelectAll.setOnClickListener { view ->
            onSelectAllClick(
                view
            )
        }
        requireBinding().selectionBar.btnShare.setOnClickListener { view ->
            onShareClick(
                view
            )
        }
        requireBinding().selectionBar.btnSelectionAction.setOnClickListener { view ->
            onSelectionActionClick(
                view
            )
        }
    }

    private fun onSelectAllClick(view: View) {
        getToggleFragment()?.onPlayOrOpen()
    }

    private fun onShareClick(view: View) {
        getToggleFragment()?.shareSelected()
    }

    private fun onSelectionActionClick(view: View) {
        getToggleFragment()?.performSelectionAction()
    }

    private fun onAllowAccessClick(view: View) {
        checkPermissionAndLoad()
    }

    private fun onSelectionBackClick(view: View) {
        getToggleFragment()?.onBackClicked()
    }

    private fun initViewModels() {
        // Both providers are scoped to this activity, so the view models survive recreation.
        videoViewModel = ViewModelProvider(
            this, VideoViewModelFactory(application)
        )[VideoViewModel::class.java]
        // The scan runs only while observed, as EncryptActivity2 observes the scan it asks for.
        videoViewModel.scanVideo.observe(this) {}
        settingsViewModel = ViewModelProvider(
            this, SettingsViewModelFactory(application)
        )[SettingsViewModel::class.java]
    }

    private fun loadVideoAndShow() {
        // The random video is fetched on the IO dispatcher, and the toast or playback runs back on
        // the main thread. lifecycleScope cancels the work if the activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            val random = videoViewModel.fetchRandomVideo(false)
            withContext(Dispatchers.Main) {
                if (random == null) {
                    Toast.makeText(this@MainActivity, R.string.no_video_common_string, Toast.LENGTH_SHORT).show()
                } else {
                    adHelper?.play(
                        this@MainActivity,
                        PlaybackParams.Builder().apply {
                            setVideoList(arrayListOf(random))
                            setPosition(0)
                        }.build()
                    )
                }
            }
        }
    }

    /**
     * If the grant check passes, the videos load. Otherwise grid mode is saved as false, and the
     * settings prompt appears only when no rationale is offered. When a rationale is offered,
     * nothing more happens.
     */
    private fun onPermissionsResult(map: Map<String, Boolean>) {
        if (PermissionUtils.isPermissionGranted(map.toMap())) {
            loadVideos()
        } else {
            settingsViewModel.saveGridMode(false)
            if (!PermissionUtils.shouldShowPermissionRationale(this)) {
                showPermissionDialog()
            }
        }
    }

    fun checkPermissionAndLoad() {
        // The check uses the permission of this Android version (PermissionUtils). With no
        // rationale to show (the first ask, or after the user chose not to be asked again), the
        // custom dialog is shown. With a rationale, the system request is made directly.
        if (PermissionUtils.hasStoragePermission(this)) {
            loadVideos()
        } else if (!PermissionUtils.shouldShowPermissionRationale(this)) {
            PermissionDialog(this).apply {
                setListener(object : PermissionDialog.OnActionListener {
                    override fun onAllow() {
                        permissionLauncher.launch(PermissionUtils.requiredMediaPermissions())
                    }

                    // Cancelling leaves the permission panel on screen, so the user can ask again.
                    override fun onCancel() {}

                    override fun onOpenSettings() {
                        openAppSettings()
                    }
                })
            }.show()
        } else {
            permissionLauncher.launch(PermissionUtils.requiredMediaPermissions())
        }
    }

    /**
     * Stores and saves the list, then refreshes the toolbar badge and the drawer's gift item.
     * invalidateOptionsMenu makes onPrepareOptionsMenu check the action_gift item again.
     */
    override fun onAppListLoaded(list: ArrayList<*>?): Boolean {
        PromotionHelper.setAppList(list)
        PromotionHelper.saveAppList(this)
        toggleDrawable.setBadgeVisible(!PromotionHelper.isGiftHidden() && !PromotionHelper.isGiftBadgeRead(this))
        requireBinding().navigationView.menu.findItem(R.id.drawer_gift)
            .setVisible(GiftUtils.isGiftAvailable(this) && !PromotionHelper.isGiftHidden())
        invalidateOptionsMenu()
        return true
    }

    /**
     * The fragment is told first. Then the activity shows or hides its own selection bar and share
     * button to match.
     */
    override fun onSelectModeChanged(showShare: Boolean, showSelectionBar: Boolean, title: String) {
        getToggleFragment()?.onSelectModeChanged(showShare, showSelectionBar, title)
        requireBinding().selectionBar.root.visibility = if (showSelectionBar) View.VISIBLE else View.GONE
        requireBinding().selectionBar.btnShare.visibility = if (showShare) View.VISIBLE else View.GONE
    }

    /**
     * Setting false makes back presses go to the fragment instead of leaving the app.
     */
    override fun setBackEnabled(exitOnBack: Boolean) {
        this.exitOnBack = exitOnBack
    }

    /**
     * True only on Android 14 and later when the user granted access to selected media but not
     * READ_MEDIA_VIDEO. On older versions it is always false. onResume uses it to show or hide the
     * limited-access layout.
     */
    fun isVisualSelectionLimited(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            val videoSelected =
                (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") == PackageManager.PERMISSION_GRANTED)
            val accessAllMedia =
                (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_VIDEO") == PackageManager.PERMISSION_GRANTED)
            videoSelected && !accessAllMedia
        } else false
    }

    override fun refreshData(enabled: Boolean, visible: Boolean) {
        getToggleFragment()?.refreshData(enabled, visible)
    }

    override fun onUpdateUI() {
        // Checks the permission again and reloads, the same as at startup.
        refreshToggleState()
    }

    /**
     * The drawer is closed after any item. Returning false tells NavigationView not to show the
     * item as selected.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.drawer_encrypt_open -> EncryptHelper.open(this)

            R.id.drawer_encrypted -> {
                // The library opens only when permission is already held. After a request,
                // onPermissionsResult loads videos but does not open the library.
                if (PermissionUtils.hasStoragePermission(this))
                    openEncryptedLibrary()
                else
                    permissionLauncher.launch(PermissionUtils.requiredMediaPermissions())
            }

            R.id.drawer_play_list -> {
                // When showInterstitialAd returns true, the screen opens only from onClosed. When
                // it returns false, the screen opens right away. The same pattern is used for
                // skins, gifts and the random video.
                if (!AdsHelper.getInstance(application).showInterstitialAd(this, "", callback = object : AdCallback {
                        override fun onShown() {}

                        override fun onClosed() {
                            startActivity(Intent(this@MainActivity, PlayListActivity::class.java))
                        }
                    })
                ) {
                    startActivity(Intent(this, PlayListActivity::class.java))
                }
            }

            R.id.drawer_network_stream -> showUrlDialog()
            R.id.drawer_skin -> {
                if (!AdsHelper.getInstance(application).showInterstitialAd(this, "", callback = object : AdCallback {
                        override fun onShown() {}

                        override fun onClosed() {
                            startActivity(Intent(this@MainActivity, SkinActivity::class.java))
                        }
                    })
                ) {
                    startActivity(Intent(this, SkinActivity::class.java))
                }
            }

            R.id.drawer_gift -> {
                if (!AdsHelper.getInstance(application).showInterstitialAd(this, "", callback = object : AdCallback {
                        override fun onShown() {}

                        override fun onClosed() {
                            startActivity(Intent(this@MainActivity, GiftWithGameActivity::class.java))
                        }
                    })
                ) {
                    startActivity(Intent(this, GiftWithGameActivity::class.java))
                }
            }

            R.id.drawer_feedback -> FeedbackActivity.start(this, 2)
            R.id.drawer_privacy -> PrivacyActivity.start(
                this,
                "https://apps.example/privacy-policy"
            )

            R.id.drawer_rating -> PromotionHelper.rate(this)
            // A new UpdateManager is created for each tap.
            R.id.drawer_update -> UpdateManager().checkInAppUpdate(this)
            R.id.drawer_random -> {
                if (!AdsHelper.getInstance(application).showInterstitialAd(this, "", callback = object : AdCallback {
                        override fun onShown() {}

                        override fun onClosed() {
                            loadVideoAndShow()
                        }
                    })
                ) {
                    loadVideoAndShow()
                }
            }
        }
        requireBinding().drawerLayout.closeDrawer(GravityCompat.START)
        return false
    }

    /**
     * Back closes the drawer first. Otherwise, depending on exitOnBack, it either goes through
     * PromotionHelper.exit or is passed to the fragment.
     */
    override fun onBackPressed() {
        if (requireBinding().drawerLayout.isDrawerOpen(GravityCompat.START)) {
            requireBinding().drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            if (exitOnBack) PromotionHelper.exit(this)
            else getToggleFragment()?.onBackClicked()
        }
    }

    override fun onClick(view: View?) {
        val id = view?.id
        // The refresh button is the only view that uses this listener. It loads when permission is
        // held and otherwise makes the system request.
        if (id == R.id.refresh_btn) {
            if (PermissionUtils.hasStoragePermission(this))
                loadVideos()
            else
                permissionLauncher.launch(PermissionUtils.requiredMediaPermissions())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated before anything else, because every later step goes through requireBinding.
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(requireBinding().root)
        // The library is added once; after a recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.main_fragment_container, ToggleFragment.newInstance(), ToggleFragment.TAG).commit()
        }
        setSupportActionBar(requireBinding().toolbar)
        supportActionBar?.setTitle("")
        setupToolbarAndButtons()
        // The drawer (and its badge drawable) first: the app list may come back at once.
        setupNavigationDrawer()
        initMediaList()
        // The view models must exist before refreshToggleState, because loadVideos uses both and
        // reading an unassigned lateinit property would throw.
        initViewModels()
        refreshToggleState()
        setupWindowInsets()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        val menuItem = menu.findItem(R.id.action_gift)
        // The cast is not a safe cast, so the action_gift item must exist and use
        // GiftBadgeActionView as its action view.
        giftBadgeView = menuItem?.actionView as GiftBadgeActionView
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing the dialog here keeps an open URL dialog from outliving its window.
        dialog?.dismiss()
        PromotionHelper.release(application)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Runs each time the menu is prepared, including after invalidateOptionsMenu, so the gift
        // action follows the current gift state.
        menu.findItem(R.id.action_gift).setVisible(GiftUtils.isGiftAvailable(this) && !PromotionHelper.isGiftHidden())
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, because the user can change media access in system settings
        // while the app is in the background.
        if (isVisualSelectionLimited())
            requireBinding().limitedAccessLayout.visibility = View.VISIBLE
        else
            requireBinding().limitedAccessLayout.visibility = View.GONE
        giftBadgeView?.notifyUpdate()
        PromotionHelper.checkOnResume(this)
        if (PromotionHelper.hasPendingDialog()) {
            PromotionHelper.showPendingDialog(this)
        }
    }

    override fun onStart() {
        super.onStart()
        // The ad layout is started and stopped together with the activity.
        requireBinding().adLayout.onStart(this)
    }

    override fun onStop() {
        super.onStop()
        requireBinding().adLayout.onStop(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Called when focus is gained and when it is lost, each time with a new StorageCallback
        // whose outcomes are ignored.
        PromotionHelper.onWindowFocus(this, StorageCallback())
    }

    private class StorageCallback : ResultCallback {
        override fun onSuccess() {}
        override fun onError(message: String) {}
    }

    override fun setRefreshEnabled(enabled: Boolean) {
        getToggleFragment()?.setRefreshEnabled(enabled)
    }

    override fun updateFunctionTitle(
        index: Int,
        title: String,
        fragmentTag: String
    ) {
        getToggleFragment()?.updateFunctionTitle(index, title, fragmentTag)
    }

    override fun onSelectionChanged(count: Int, isSelectAll: Boolean) {
        getToggleFragment()?.onSelectionChanged(count, isSelectAll)
        // The count is put into the already_selected_desc format, so 3 selected items gives that
        // text with 3.
        requireBinding().selectionBar.tvSelectedCount.text = getString(R.string.already_selected_desc, count)
        // The checkbox follows the fragment's select-all state rather than its own clicks.
        requireBinding().selectionBar.cbSelectAll.isChecked = isSelectAll
        requireBinding().selectionBar.cbSelectAll.buttonTintList =
            ResourceUtil.getColorStateList(this, R.color.home_selection_count_text_color)
    }

    /**
     * Passes whether the launched intent returned RESULT_OK to the pending completion callback.
     */
    private fun notifyCompletion(result: ActivityResult) {
        (completeCallback ?: { ok -> if (ok) openEncryptedLibrary() })(result.resultCode == RESULT_OK)
    }

    /**
     * The result of the encrypt screen is not used.
     */
    private fun ignoreResult(result: ActivityResult) {
    }

}
