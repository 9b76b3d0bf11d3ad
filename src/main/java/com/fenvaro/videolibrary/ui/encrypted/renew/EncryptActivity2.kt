/*
 * Runs a vault screen that asks for a PIN (through PinFragment) when EncryptHelper reports a
 * password, and otherwise goes straight to the unlocked path. That path either returns RESULT_OK
 * to the caller (isAudio) or puts a RecentVideoFragment in the bottom container. Fragment
 * lifecycle callbacks recolour the top bar and system bars for each fragment type, and the
 * "Authentication" and "dismiss" fragment results drive unlocking and closing. Top bar and bottom
 * operate clicks are mostly forwarded to the RecentVideoFragment, found by its class simple name
 * used as tag. Sort and layout icons are read from SettingsViewModel on IO coroutines and applied
 * on the main thread; colours survive recreation through the saved-state bundle.
 */
package com.fenvaro.videolibrary.ui.encrypted.renew

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

import com.fenvaro.pinview.fragment.PinFragment
import com.fenvaro.video.videoplayercore.player.VideoPlayerManager
import com.fenvaro.video.videoplayercore.service.AudioPlayService
import com.fenvaro.videolibrary.R
import config.LibraryConfig
import com.fenvaro.videolibrary.ui.weiget.view.BottomOperateView
import com.fenvaro.videolibrary.ui.weiget.view.TopBarView
import com.fenvaro.videolibrary.ui.recent.RecentVideoFragment

import ads.AdManager
import base.BaseActivity
import com.fenvaro.videolibrary.ui.listener.OnUpdateUIListener
import app.binding.FragmentAudioBrowserBinding
import app.preferences.SettingsViewModelFactory
import app.preferences.SettingsViewModel
import app.video.VideoViewModelFactory
import app.video.VideoViewModel
import resource.ResourceUtil
import util.PermissionUtils
import encrypt.EncryptHelper

/**
 * The activity itself is the refresh, UI-update, top bar and bottom operate listener; setupTopBar
 * and onCreate register it.
 */
class EncryptActivity2 : BaseActivity(), SwipeRefreshLayout.OnRefreshListener,
    OnUpdateUIListener, TopBarView.TopBarListener,
    BottomOperateView.OnOperateClickListener {
    /**
     * Null when AdManager has no provider; each use goes through ?., so the screen still works
     * with no ad view.
     */
    private val adsHelper = AdManager.getProvider()?.createAdView()
    private lateinit var mBinding: FragmentAudioBrowserBinding
    private lateinit var mVideoStoreViewModel: VideoViewModel
    private lateinit var mVideoLibraryViewModel: SettingsViewModel

    /**
     * Taken from the intent in onCreate, written to the DataStore key db_isDark, and overwritten
     * by isPlaying.
     */
    private var isDark = false
    /**
     * Zero means no height has been measured yet, so the first layout pass only records a
     * baseline.
     */
    private var lastVisibleHeight = 0
    /**
     * The three colour fields hold the colours last applied, so onSaveInstanceState can store them
     * and onCreate can restore them.
     */
    private var topBarBackgroundColor: Int = 0
    private var statusBarColor: Int = 0
    private var navigationBarColor: Int = 0
    /**
     * Only when true does an opening keyboard hide the top container and playback bar.
     */
    private var isFirst = false
    /**
     * Chooses what onUnlocked does: return RESULT_OK, or show the list.
     */
    private var isAudio = false

    companion object {
        private var TAG = "EncryptActivity"

        /**
         * The default arguments match the defaults onCreate passes to getBooleanExtra, so an
         * omitted extra and a default argument behave the same; config reaches only prepareOptions
         * and is not put into the intent.
         */
        fun createIntent(
            context: Context,
            isDark: Boolean = true,
            isFirst: Boolean = false,
            isAudio: Boolean = false,
            config: LibraryConfig? = null
        ): Intent {
            prepareOptions(config)
            return Intent(context, EncryptActivity2::class.java)
                .putExtra("isDark", isDark)
                .putExtra("isFirst", isFirst)
                .putExtra("isAudio", isAudio)
        }

        fun prepareOptions(config: LibraryConfig?) {
        }
    }

    /**
     * PinFragment takes its colours through ContextCompat and RecentVideoFragment through
     * ResourceUtil. Both store them in the fields so onSaveInstanceState can persist them. Other
     * fragment types change nothing.
     */
    private fun themeFragment(fragment: Fragment) {
        when (fragment) {
            is PinFragment -> {
                topBarBackgroundColor =
                    ContextCompat.getColor(this, R.color.colorTopBar)
                mBinding.topBar.setBackgroundColor(topBarBackgroundColor)
                statusBarColor = ContextCompat.getColor(this, R.color.colorTopBar)
                window.statusBarColor = statusBarColor
                navigationBarColor =
                    ContextCompat.getColor(this, R.color.colorNavigationBar)
                window.navigationBarColor = navigationBarColor
            }

            is RecentVideoFragment -> {
                topBarBackgroundColor =
                    ResourceUtil.getColor(this, R.color.colorTopBar)
                mBinding.topBar.setBackgroundColor(topBarBackgroundColor)
                statusBarColor = ResourceUtil.getColor(this, R.color.colorTopBar)
                window.statusBarColor = statusBarColor
                navigationBarColor =
                    ResourceUtil.getColor(this, R.color.colorNavigationBar)
                window.navigationBarColor = navigationBarColor
            }
        }
    }

    /**
     * Returns null while the PinFragment still fills the container, so every caller uses ?. and
     * does nothing until the list is shown.
     */
    private fun getListFragment(): RecentVideoFragment? {
        val fragment: Fragment? =
            supportFragmentManager.findFragmentByTag(RecentVideoFragment::class.java.simpleName)
        return if (fragment is RecentVideoFragment) fragment else null
    }

    /**
     * replace() swaps the PinFragment out of bottomContainer, and the tag must match the one
     * getListFragment looks up; commit() is asynchronous, so the lookup can still miss right after
     * this call.
     */
    private fun showListFragment() {
        // 显示新fragment
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(
            mBinding.bottomContainer.id,
            RecentVideoFragment.newInstance(function = 3),
            RecentVideoFragment::class.java.simpleName
        ).commit()
    }

    /**
     * The vault opens behind its unlock (PinFragment). Opened by the mini player bar for a private
     * video (isAudio), it only answers RESULT_OK once unlocked; else the private videos show.
     */
    private fun registerUnlockListeners() {
        supportFragmentManager.setFragmentResultListener("Authentication", this) { _, bundle ->
            if (bundle.getString("result") == "success") onUnlocked()
        }
        supportFragmentManager.setFragmentResultListener("dismiss", this) { _, _ -> finish() }
    }

    /**
     * Reached from a successful "Authentication" result, or straight from onCreate when no
     * password exists.
     */
    private fun onUnlocked() {
        if (isAudio) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            showListFragment()
        }
    }

    /**
     * Sort and layout buttons are hidden, but their callbacks are still handled below; the remove
     * button is relabelled because onRemoveFromPlayListClick moves items out of the vault here.
     */
    private fun setupTopBar() {
        val mTitle = getString(R.string.encrypted_title)
        mBinding.topBar.setTitle(mTitle)
        mBinding.topBar.visibility = View.VISIBLE
        mBinding.topBar.hideSortBtn()
        mBinding.topBar.hideLayoutBtn()
        mBinding.topBar.addOnClickListener(this@EncryptActivity2)
        mBinding.bottomOperate.addOnClickListener(this@EncryptActivity2)
        mBinding.bottomOperate.findViewById<View>(R.id.iv_remove_to_play_list).contentDescription = getString(R.string.vault_move_out)
    }

    // Hides the ads and the playback bar while the soft keyboard takes up the screen
    private fun setupLayoutListener() {
        val activity: EncryptActivity2 = this
        // The listener runs on every global layout pass and is not removed in this class.
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            activity.window.decorView.getWindowVisibleDisplayFrame(rect)
            // Changes of 200 or less leave the baseline alone: with a baseline of 2000, a frame of
            // 1900 is ignored, while 1200 (a drop of 800) counts as the keyboard opening and
            // becomes the new baseline.
            val visibleHeight = rect.height()
            if (lastVisibleHeight == 0) {
                lastVisibleHeight = visibleHeight
                return@addOnGlobalLayoutListener
            }
            if (lastVisibleHeight == visibleHeight) {
                return@addOnGlobalLayoutListener
            }
            // The baseline moves even when isFirst is false, so the later rise is still detected.
            if (lastVisibleHeight - visibleHeight > 200) {
                if (isFirst) {
                    mBinding.topContainer.visibility = View.GONE
                    mBinding.playbackItem.visibility = View.GONE
                }
                lastVisibleHeight = visibleHeight
                return@addOnGlobalLayoutListener
            }
            // On a rise of more than 200 the top container always returns; the playback bar
            // follows AudioPlayService's playing state, and with no service instance its
            // visibility is left as it is.
            if (visibleHeight - lastVisibleHeight > 200) {
                mBinding.topContainer.visibility = View.VISIBLE
                val audioPlayService: AudioPlayService? = AudioPlayService.getInstance()
                if (audioPlayService != null) {
                    if (audioPlayService.isPlaying()) {
                        mBinding.playbackItem.visibility = View.VISIBLE
                    } else {
                        mBinding.playbackItem.visibility = View.GONE
                    }
                }
                lastVisibleHeight = visibleHeight
            }
        }
    }

    /**
     * The true argument makes the callbacks recursive, so child fragments nested in other
     * fragments are themed as well.
     */
    private fun registerFragmentCallbacks() {
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentCreated(
                    fm: FragmentManager,
                    f: Fragment,
                    savedInstanceState: Bundle?
                ) {
                    // onFragmentCreated also fires for fragments restored after recreation, so
                    // their colours are applied again.
                    super.onFragmentCreated(fm, f, savedInstanceState)

                    themeFragment(f)
                }

                // The refresh layout starts disabled in onCreate; destroying either known fragment
                // turns it back on, and setRefreshEnabled is the only other switch.
                override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                    super.onFragmentDestroyed(fm, f)
                    when (f) {
                        is RecentVideoFragment -> {
                            mBinding.refreshLayout.isEnabled = true
                        }

                        is PinFragment -> {
                            mBinding.refreshLayout.isEnabled = true
                        }

                        else -> {

                        }
                    }
                }
            }, true
        )
    }

    /**
     * Runs in lifecycleScope on IO, so the save is cancelled if the activity is destroyed before
     * it runs; setSourcePath is the entry point.
     */
    private fun saveFolderFilter(value: String?) {
        val mCoroutineScope = lifecycleScope
        mCoroutineScope.launch(Dispatchers.IO) {
            // A null value is saved as an empty password.
            mVideoLibraryViewModel.savePassword(value ?: "")
        }
    }

    private fun initViewModels() {
        // The activity is the ViewModelStoreOwner, so both view models outlive configuration
        // changes.
        mVideoStoreViewModel = ViewModelProvider(
            this,
            VideoViewModelFactory(application)
        ).get(VideoViewModel::class.java)
        mVideoLibraryViewModel = ViewModelProvider(
            this,
            SettingsViewModelFactory(application)
        ).get(SettingsViewModel::class.java)
        // On each creation, the storage permission result is passed to saveGridMode.
        mVideoLibraryViewModel.saveGridMode(PermissionUtils.hasStoragePermission(this))
        // Each scan result stops the spinner that onRefresh may have started and shows ads in the
        // top container.
        mVideoStoreViewModel.scanVideo.observe(this) {
            mBinding.refreshLayout.isRefreshing = false
            adsHelper?.showAds(this, mBinding.topContainer)
        }
        mVideoLibraryViewModel.isGridModeLiveData.observe(this) {
            // The observer of the previous grid-mode value goes first, so one stays attached.
            mVideoLibraryViewModel.loadingLiveData.removeObservers(this@EncryptActivity2)
            mVideoLibraryViewModel.loadingLiveData.observe(
                this@EncryptActivity2
            ) {
                // Each loading emission re-reads the sort preference and refreshes the sort icon.
                loadFolders()
            }
        }
    }

    /**
     * The view type is read on IO and the drawable is set on Main: 0 gives the grid icon and 1 the
     * list icon, and any other value keeps the current icon.
     */
    private fun loadSortOrder() {
        val mCoroutineScope = lifecycleScope
        mCoroutineScope.launch(Dispatchers.IO) {
            val layoutMode = getVideoCount()
            withContext(Dispatchers.Main) {
                when (layoutMode) {
                    0 -> {
                        mBinding.topBar.setLayoutImageDrawable(
                            ContextCompat.getDrawable(
                                this@EncryptActivity2,
                                R.drawable.ic_layout_grid
                            )
                        )
                    }

                    1 -> {
                        mBinding.topBar.setLayoutImageDrawable(
                            ContextCompat.getDrawable(
                                this@EncryptActivity2,
                                R.drawable.ic_layout_list
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * The saved value is expected as "key-boolean": for "size-true", split gives ["size", "true"],
     * which becomes setSortIcon("size", true) and ic_size_asc. Any value that does not split into
     * exactly two parts, such as "size" or "a-b-c", falls back to date_modified descending.
     */
    private fun loadFolders() {
        val mCoroutineScope = lifecycleScope
        mCoroutineScope.launch(Dispatchers.IO) {
            val saved: String =
                mVideoLibraryViewModel.getSortByPreference(false, true)
            withContext(Dispatchers.Main) {
                val sortOrder = TextUtils.split(saved, "-")
                if (sortOrder.size == 2) {
                    // toBoolean() treats only "true", in any letter case, as true; every other
                    // text counts as descending.
                    setSortIcon(sortOrder[0], sortOrder[1].toBoolean())
                } else {
                    setSortIcon("date_modified", false)
                }
            }
        }
    }

    /**
     * -1 marks an unknown or null key, which leaves the current sort icon unchanged; folder_name
     * and display_name share the title icons.
     */
    private fun setSortIcon(keyName: String?, isAsc: Boolean) {
        var res = -1
        when (keyName) {
            "folder_name" -> res =
                if (isAsc) R.drawable.ic_title_asc else R.drawable.ic_title_desc

            "display_name" -> res =
                if (isAsc) R.drawable.ic_title_asc else R.drawable.ic_title_desc

            "date_modified" -> res =
                if (isAsc) R.drawable.ic_date_asc else R.drawable.ic_date_desc

            "video_count" -> res =
                if (isAsc) R.drawable.ic_count_asc else R.drawable.ic_count_desc

            "size" -> res =
                if (isAsc) R.drawable.ic_size_asc else R.drawable.ic_size_desc

            "duration" -> res =
                if (isAsc) R.drawable.ic_duration_asc else R.drawable.ic_duration_desc
        }
        if (res != -1) {
            mBinding.topBar.setSortImageDrawable(ContextCompat.getDrawable(this, res))
        }
    }

    /**
     * Suspends on getViewType; loadSortOrder and onLayoutClick treat its result as the layout mode
     * 0 or 1.
     */
    private suspend fun getVideoCount(): Int {
        return mVideoLibraryViewModel.getViewType()
    }

    /**
     * runBlocking blocks the calling thread until the DataStore gives its first value, and the
     * read also updates the isDark field.
     */
    fun isPlaying(): Boolean {
        // Reads the stored dark flag, falling back to the current value
        runBlocking {
            isDark = EncryptedDataStoreKt.getDataStore(this@EncryptActivity2).data.map { prefs ->
                prefs[booleanPreferencesKey("db_isDark")] ?: isDark
            }.first()
        }
        return isDark
    }

    override fun onNavigateBack() {
        super.onNavigateBack()
        finish()
    }

    /**
     * confirm switches between choose mode with the given title and default mode with the vault
     * title, and shows or hides the bottom operate bar to match; the share button is hidden in
     * both cases.
     */
    override fun onSelectModeChanged(
        isPrimary: Boolean,
        confirm: Boolean,
        title: String
    ) {
        if (confirm) {
            mBinding.topBar.changeChoose()
            mBinding.topBar.setTitle(title)
        } else {
            mBinding.topBar.changeDefault()
            mBinding.topBar.setTitle(getString(R.string.encrypted_title))
        }
        val isShow = confirm
        mBinding.bottomOperate.visibility = if (isShow) View.VISIBLE else View.GONE
        mBinding.bottomOperate.isShowShareBtn(false)
    }

    /**
     * Also returns the top bar to its default mode, leaving any choose mode.
     */
    override fun updateTitle(title: String) {
        mBinding.topBar.setTitle(title)
        mBinding.topBar.changeDefault()
    }

    override fun onSortClick() {
        super.onSortClick()
        getListFragment()?.showSortDialog()
    }

    override fun onFolderChecked() {
        super.onFolderChecked()

    }


    override fun onSearchTextChanged(key: String) {
        super.onSearchTextChanged(key)

    }

    override fun onSelectSearchTextChanged(key: String) {
        super.onSelectSearchTextChanged(key)

    }

    /**
     * The layout mode is read on IO and views change on Main; this method stores no new view type
     * itself.
     */
    override fun onLayoutClick() {
        super.onLayoutClick()
        val mCoroutineScope = lifecycleScope
        mCoroutineScope.launch(Dispatchers.IO) {
            val layoutMode = getVideoCount()
            withContext(Dispatchers.Main) {
                // 0 (list) switches the fragment to the grid layout and 1 (grid) to the list
                // layout, each with the icon of the other one. Other values do nothing.
                when (layoutMode) {
                    0 -> {
                        getListFragment()?.showGridLayout()
                        mBinding.topBar.setLayoutImageDrawable(
                            ResourceUtil.getDrawable(
                                this@EncryptActivity2,
                                R.drawable.ic_layout_list
                            )
                        )
                    }

                    1 -> {
                        getListFragment()?.showListLayout()
                        mBinding.topBar.setLayoutImageDrawable(
                            ResourceUtil.getDrawable(
                                this@EncryptActivity2,
                                R.drawable.ic_layout_grid
                            )
                        )
                    }
                }
            }
        }
    }

    override fun onAddListClick() {
        super.onAddListClick()

    }

    /**
     * The bottom bar's remove button acts as "move out of vault" here, unlocking the selected
     * items.
     */
    override fun onRemoveFromPlayListClick() {
        onUnlockClick()
    }

    override fun onVideoChecked() {
        super.onVideoChecked()
    }

    /**
     * The list is copied when tapped, so the ad callback deletes exactly the videos selected at
     * that moment; an empty selection does nothing.
     */
    override fun onDeleteClick() {
        if (!mVideoLibraryViewModel.videoList.isEmpty()) {
            val videos = ArrayList(mVideoLibraryViewModel.videoList)
            adsHelper?.showAdsThen(this, videos) {
                getListFragment()?.deleteVideos(videos)
            }
        }
    }

    override fun onMoreClick() {
        super.onMoreClick()
    }

    override fun onAddToPlayListClick() {

    }

    override fun onShareClick() {

    }

    override fun onSelectAllClick() {
        super.onSelectAllClick()
        getListFragment()?.selectAll()
    }

    fun onUnlockClick() {
        getListFragment()?.unlockSelected()
    }

    /**
     * Called by fragments to switch pull-to-refresh; the lifecycle callbacks also enable it.
     */
    override fun setRefreshEnabled(enabled: Boolean) {
        mBinding.refreshLayout.isEnabled = enabled
    }

    fun setSourcePath(value: String?) {
        saveFolderFilter(value)
    }

    /**
     * The spinner is cleared at once and the scan is requested; onCreate also calls this once
     * after initViewModels, because mVideoStoreViewModel is lateinit.
     */
    override fun onRefresh() {
        mBinding.refreshLayout.isRefreshing = false
        mVideoStoreViewModel.requestScanVideos()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The activity closes only on RESULT_OK for request code 9000, and then only if the player
        // is playing or paused.
        if (requestCode == 9000 && resultCode == Activity.RESULT_OK) {
            if (VideoPlayerManager.getInstance(applicationContext).isPlaying() ||
                VideoPlayerManager.getInstance(applicationContext).isPaused()
            ) {
                finish()
            }
        }
    }

    /**
     * The order matters: the binding comes before anything that touches mBinding, intent extras
     * are read before onUnlocked uses isAudio, and result listeners are registered before a
     * fragment can deliver results.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = FragmentAudioBrowserBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
        }
        topBarBackgroundColor = ContextCompat.getColor(this, R.color.colorTopBar)
        statusBarColor = ContextCompat.getColor(this, R.color.colorTopBar)
        navigationBarColor = ContextCompat.getColor(this, R.color.colorNavigationBar)
        // Resource colours are the defaults; a restored bundle overrides them with the colours
        // last applied.
        if (savedInstanceState != null) {
            topBarBackgroundColor =
                savedInstanceState.getInt("topBarBackgroundColor", topBarBackgroundColor)
            statusBarColor = savedInstanceState.getInt("statusBarColor", statusBarColor)
            navigationBarColor =
                savedInstanceState.getInt("navigationBarColor", navigationBarColor)
        }
        mBinding.topBar.setBackgroundColor(topBarBackgroundColor)
        window.statusBarColor = statusBarColor
        window.navigationBarColor = navigationBarColor
        val refreshLayout = mBinding.refreshLayout
        refreshLayout.setColorSchemeColors(ResourceUtil.getColor(this, R.color.colorRefresh))
        refreshLayout.isRefreshing = false
        // Pull-to-refresh stays off until a fragment enables it.
        refreshLayout.isEnabled = false
        refreshLayout.setOnRefreshListener(this)
        val intent = intent
        if (intent != null) {
            isDark = intent.getBooleanExtra("isDark", true)
            isFirst = intent.getBooleanExtra("isFirst", false)
            isAudio = intent.getBooleanExtra("isAudio", false)
        }
        // edit is a suspend call that does its own I/O, so launching it on Main does not block the
        // UI thread.
        lifecycleScope.launch(Dispatchers.Main) {
            EncryptedDataStoreKt.getDataStore(this@EncryptActivity2).edit { prefs ->
                prefs[booleanPreferencesKey("db_isDark")] = isDark
            }
        }
        setupTopBar()
        setupLayoutListener()
        registerFragmentCallbacks()
        registerUnlockListeners()
        // After recreation the FragmentManager restores the current fragment itself, so one is
        // only added on first creation.
        if (savedInstanceState == null) {
            if (EncryptHelper.hasPassword()) {
                supportFragmentManager.beginTransaction()
                    .replace(mBinding.bottomContainer.id, PinFragment(), PinFragment::class.java.simpleName).commit()
            } else {
                onUnlocked()
            }
        }
        // View models are set up after onUnlocked; showListFragment does not use them.
        initViewModels()
        onRefresh()
        loadSortOrder()
        loadFolders()
        adsHelper?.loadAds(this, mBinding.topContainer)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.options_video_library, menu)
        return super.onCreateOptionsMenu(menu)
    }

    // 处理按钮点击事件
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Stores the colours last applied so onCreate can reapply them after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("topBarBackgroundColor", topBarBackgroundColor)
        outState.putInt("statusBarColor", statusBarColor)
        outState.putInt("navigationBarColor", navigationBarColor)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ad view is detached from the same top container that loadAds used in onCreate.
        adsHelper?.detachAds(this, mBinding.topContainer)
    }

    override fun onStart() {
        super.onStart()
        // The playback bar follows the activity's start and stop so it only works while visible.
        mBinding.playbackItem.onStart(this)
    }

    override fun onStop() {
        super.onStop()
        mBinding.playbackItem.onStop(this)
    }

    /**
     * A size of 0 is passed as true to unSelectCount, meaning nothing is selected.
     */
    override fun onSelectionChanged(size: Int, selectAll: Boolean) {
        mBinding.topBar.isSelectAll(selectAll)
        mBinding.bottomOperate.unSelectCount(size == 0)
    }
}
