/*
 * Runs a video search screen that either searches freely or, in mode 5, lets the user pick videos
 * and return them to the caller. onCreate reads the launch extras written by IntentFactory,
 * inflates the binding, loads an optional banner, then setupViews configures the top bar for the
 * chosen mode and adds or shows the tagged fragment. Typed text and keyboard search actions go
 * through searchInFragment, which forwards the query to the fragment and shows or hides it. The
 * fragment reports back through listener callbacks such as onSelectModeChanged and
 * onSelectionChanged, which update the bottom bar, top bar and confirm button. The binding field
 * is shared state that onCreate must assign before any method that reads it runs.
 */
package com.fenvaro.videolibrary.ui.search;

import android.view.inputmethod.EditorInfo;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import ads.AdManager;
import ads.AdProvider;
import ads.AdView2;

import res.ImageRes;
import res.MenuRes;
import res.ResourceIds;
import res.StringRes;

import com.fenvaro.videolibrary.ui.listener.OnUpdateUIListener;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.binding.FragmentAudioBrowserBinding;
import app.preferences.SettingsViewModelFactory;
import app.preferences.SettingsViewModel;
import app.util.KeyboardUtils;
import app.util.ShareUtils;
import app.video.VideoViewModelFactory;
import app.video.VideoViewModel;
import com.fenvaro.videolibrary.ui.recent.RecentVideoFragment;

import com.fenvaro.videolibrary.ui.weiget.view.BottomOperateView;
import com.fenvaro.videolibrary.ui.weiget.view.TopBarView;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import resource.ResourceUtil;
import util.PermissionUtils;
import util.ThemeColors;

/**
 * Search screen built around one RecentVideoFragment tagged "search_tag" in bottomContainer.
 * searchFunction 5 is the select-search mode: it shows a confirm button and returns the view
 * model's video list through setResult. Any other value runs a plain search.
 */
public final class SearchActivity extends BaseActivity implements TopBarView.TopBarListener, OnUpdateUIListener, BottomOperateView.OnOperateClickListener, View.OnClickListener {


    /**
     * Shared builder for launch intents; its constructor is private, so this instance is made
     * through the marker constructor.
     */
    public static final IntentFactory factory = new IntentFactory(null);
    /**
     * Assigned in onCreate; each read checks it and throws an uninitialized-property exception if
     * a callback arrives before that assignment.
     */
    private FragmentAudioBrowserBinding binding;
    /**
     * Last visible display frame height in pixels recorded by updateKeyboardState; zero means no
     * layout pass has been measured yet.
     */
    private int keyboardHeight;
    /**
     * Written by updateKeyboardState: true after the frame shrinks by more than 200px, false after
     * it grows by more than 200px.
     */
    private boolean keyboardVisible;
    private final String TAG = SearchActivity.class.getSimpleName();

    /**
     * Taken from the "search_key" extra and used as the ViewModelProvider key in
     * createMediaViewModel, so it must be set before mediaViewModel is first read.
     */
    private String searchKey = "";
    /**
     * The SettingsViewModel is built on the first getValue call through createViewModel and then
     * reused for the activity's lifetime.
     */
    private final Lazy viewModel = LazyKt.lazy(() -> createViewModel(this));
    private final Lazy mediaViewModel = LazyKt.lazy(() -> createMediaViewModel(this));
    /**
     * Null when AdManager has no provider; each ad call below checks for null first, so the screen
     * works without ads.
     */
    private AdView2 adsManager;
    /**
     * Keyword last passed to showSearchFragment, which hands it to a newly created fragment.
     */
    private String keyword = "";
    /**
     * Overwritten from the "search_function" extra in onCreate; the value decides which search
     * field is wired, whether the confirm button shows, and how back behaves.
     */
    private int searchFunction = 2;
    private String title = "";
    /**
     * Result code used by setResult on confirm; comes from the "search_code" extra, which
     * startSearch does not set, so that path keeps 1116.
     */
    private int resultCode = 1116;
    /**
     * Filled from the "select_playlist_list" extra and passed to the fragment when it is first
     * created; onCreate clears and refills this same list object.
     */
    private ArrayList selectedVideos = new ArrayList();
    /**
     * Mirrors the fragment's selection state as reported through onSelectModeChanged;
     * onBackPressed checks it before anything else.
     */
    private boolean selectMode;
    private Pair sortOrder = new Pair("date_modified", false);

    /**
     * The ad view is fetched at construction so it is already available when onCreate loads the
     * banner.
     */
    public SearchActivity() {
        AdProvider provider = AdManager.getProvider();
        this.adsManager = provider != null ? provider.getAdView() : null;
    }

    /**
     * The first call creates the view model through the lazy delegate; later calls return the same
     * instance.
     */
    private SettingsViewModel getViewModel() {
        return (SettingsViewModel) this.viewModel.getValue();
    }

    /**
     * Called once from onCreate after the binding is set and the extras are read, since it depends
     * on searchFunction and title.
     */
    private void setupViews() {
        FragmentAudioBrowserBinding mBinding = this.binding;
        if (mBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            mBinding = null;
        }
        mBinding.topBar.addOnClickListener(this);
        View view = mBinding.topBar;
        Intrinsics.checkNotNullExpressionValue(view, "topBar");
        view.setVisibility(View.VISIBLE);
        // Pull-to-refresh is turned off on this screen.
        mBinding.refreshLayout.setEnabled(false);
        View view2 = mBinding.actionButton;
        Intrinsics.checkNotNullExpressionValue(view2, "btnConfirm");
        // The confirm button is shown only in mode 5.
        boolean searchFunction = this.searchFunction == 5;
        view2.setVisibility(searchFunction ? View.VISIBLE : View.GONE);
        mBinding.actionButton.setTextColor(ThemeColors.getAccentColorStateList(this));
        mBinding.actionButton.setBackground(ResourceUtil.getDrawable(this, ImageRes.confirm_background));
        // The confirm button starts disabled; onSelectionChanged enables it once a selection is
        // non-empty. The tint is computed from isEnabled, so it must follow setEnabled.
        mBinding.actionButton.setEnabled(false);
        mBinding.actionButton.setBackgroundTintList(ThemeColors.getIconColorStateList(this, mBinding.actionButton.isEnabled()));
        mBinding.actionButton.setOnClickListener(this);
        // Adding to and removing from a playlist are hidden in the bottom bar here.
        mBinding.bottomOperate.isShowAddToPlayListBtn(false);
        mBinding.bottomOperate.isSHowRemoveToPlayListBtn(false);
        // Mode 5 wires the select-search field and shows the caller's title; any other mode wires
        // the plain search field.
        if (this.searchFunction == 5) {
            mBinding.topBar.changeSelectSearch();
            TextView etSelectSearch = mBinding.topBar.getEtSelectSearch();
            if (etSelectSearch != null) {
                etSelectSearch.setOnEditorActionListener((v, actionId, event) ->
                        onSelectEditorAction(this, v, actionId, event));
            }
            mBinding.topBar.setTitle(this.title);
        } else {
            mBinding.topBar.changeSearch();
            TextView etSearch = mBinding.topBar.getEtSearch();
            if (etSearch != null) {
                etSearch.setOnEditorActionListener((v, actionId, event) ->
                        onSearchEditorAction(this, v, actionId, event));
            }
        }
        // Passing an empty keyword creates the fragment on first setup, or shows it if one already
        // exists under the tag.
        showSearchFragment("", this.searchFunction);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(StringRes.search_title));
        }
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeButtonEnabled(true);
        }
        ActionBar supportActionBar2 = getSupportActionBar();
        if (supportActionBar2 != null) {
            supportActionBar2.setDisplayShowHomeEnabled(true);
        }
        // Starts tracking keyboard visibility from the window's layout changes.
        registerKeyboardListener();
    }

    /**
     * Unlike plain search, an empty query is still sent,
     * which resets the select-search results. Returning false leaves the editor's own handling of
     * the action in place.
     */
    private static final boolean onSelectEditorAction(SearchActivity activity, TextView v, int actionId, KeyEvent event) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            CharSequence text;
            // A null view or null text yields an empty query, which is still searched in this
            // mode.
            String q = (v == null || (text = v.getText()) == null || (q = text.toString()) == null)
                    ? "" : q;
            FragmentAudioBrowserBinding binding = activity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                binding = null;
            }
            binding.topBar.getEtSelectSearch();
            // The mode is fixed at 5 because this listener is attached only in the select-search
            // branch of setupViews.
            activity.searchInFragment(q, 5);
            KeyboardUtils keyboardUtils = KeyboardUtils.INSTANCE;
            FragmentAudioBrowserBinding binding2 = activity.binding;
            if (binding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                binding2 = null;
            }
            keyboardUtils.closeKeyboard(binding2.topBar.getEtSelectSearch());
            return false;
        }
        return false;
    }

    /**
     * Searches only on the IME search action with non-empty text, always in mode 2, then closes
     * the keyboard. Example: "" does nothing; "cat" runs searchInFragment("cat", 2). It returns
     * false in every case so the editor keeps its default handling.
     */
    private static final boolean onSearchEditorAction(SearchActivity activity, TextView v, int actionId, KeyEvent event) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            CharSequence text;
            String query = (v == null || (text = v.getText()) == null || (query = text.toString()) == null)
                    ? "" : query;
            if (query.length() > 0) {
                FragmentAudioBrowserBinding binding = activity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                    binding = null;
                }
                binding.topBar.getEtSearch();
                activity.searchInFragment(query, 2);
                KeyboardUtils keyboardUtils = KeyboardUtils.INSTANCE;
                FragmentAudioBrowserBinding binding2 = activity.binding;
                if (binding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                    binding2 = null;
                }
                keyboardUtils.closeKeyboard(binding2.topBar.getEtSearch());
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Adds a global-layout listener to the decor view, so updateKeyboardState runs on every layout
     * pass of the window; nothing happens if the window or observer is null.
     */
    private void registerKeyboardListener() {
        Window w = getWindow();
        if (w != null) {
            View decor = w.getDecorView();
            ViewTreeObserver viewTreeObserver = decor.getViewTreeObserver();
            if (viewTreeObserver != null) {
                viewTreeObserver.addOnGlobalLayoutListener(() -> updateKeyboardState(w, this));
            }
        }
    }

    // A drop or rise of the visible frame height by more than 200px is taken as the soft keyboard showing or hiding.
    private static final void updateKeyboardState(Window window, SearchActivity activity) {
        Intrinsics.checkNotNullParameter(window, "window");
        Intrinsics.checkNotNullParameter(activity, "activity");
        Rect rect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        int h = rect.height();
        int last = activity.keyboardHeight;
        // The first measured height becomes the baseline and no visibility change is recorded.
        if (last == 0) {
            activity.keyboardHeight = h;
            return;
        }
        if (last == h) {
            return;
        }
        // Example: baseline 1920, frame shrinks to 1100, difference 820 > 200, so the keyboard is
        // marked visible and 1100 is stored; back to 1920 marks it hidden. A 150px change updates
        // neither the flag nor the baseline.
        if (last - h > 200) {
            activity.keyboardHeight = h;
            activity.keyboardVisible = true;
        } else if (h - last > 200) {
            activity.keyboardHeight = h;
            activity.keyboardVisible = false;
        }
    }

    /**
     * Builds the SettingsViewModel with an Application-backed factory; the ViewModelProvider
     * scoped to the activity returns the same instance across configuration changes.
     */
    private static final SettingsViewModel createViewModel(SearchActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Application app = activity.getApplication();
        Intrinsics.checkNotNullExpressionValue(app, "getApplication(...)");
        SettingsViewModelFactory factory = new SettingsViewModelFactory(app);
        return (SettingsViewModel) new ViewModelProvider(activity, factory).get(SettingsViewModel.class);
    }

    /**
     * Fetched under the searchKey key, so each distinct key gets its own VideoViewModel within
     * this activity's store.
     */
    private static final VideoViewModel createMediaViewModel(SearchActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Application application = activity.getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "getApplication(...)");
        VideoViewModelFactory videoViewModelFactory = new VideoViewModelFactory(application);
        return (VideoViewModel) new ViewModelProvider(activity, videoViewModelFactory).get(activity.searchKey, VideoViewModel.class);
    }

    /**
     * The callback argument is ignored. The fragment deletes the list captured when manage was
     * clicked, and nothing happens if the fragment is not under "search_tag".
     */
    private static final Unit notifyFragmentSelected(SearchActivity activity, List list, List it) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(list, "list");
        Intrinsics.checkNotNullParameter(it, "it");

        // The fragment is looked up again here instead of captured, so a fragment recreated since
        // the click is still found.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("search_tag");
        RecentVideoFragment searchFragment = fragment instanceof RecentVideoFragment ? (RecentVideoFragment) fragment : null;
        if (searchFragment != null) {
            // The ad layer's manage entry stands before the delete of the selection.
            searchFragment.deleteSelected(new ArrayList(list));
        }
        return Unit.INSTANCE;
    }

    /**
     * Stores the storage-permission check result through saveGridMode; this is also the first read
     * of the settings view model on a fresh start.
     */
    private void loadSelectedVideos() {
        getViewModel().saveGridMode(PermissionUtils.hasStoragePermission(this));
    }

    /**
     * Adds a new fragment under the tag in bottomContainer only when none exists, otherwise shows
     * the existing one, so a fragment restored after recreation is reused rather than duplicated.
     */
    private void showSearchFragment(String keyword, int searchFunction) {
        this.keyword = keyword;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Intrinsics.checkNotNullExpressionValue(ft, "beginTransaction(...)");
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("search_tag");
        if (fragment == null) {
            // The fragment receives the current keyword, the mode and the selectedVideos list read
            // from the extras.
            RecentVideoFragment searchFragment = RecentVideoFragment.Companion.newInstance(this.keyword, searchFunction, this.selectedVideos, false, null);
            FragmentAudioBrowserBinding binding = this.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                binding = null;
            }
            ft.add(binding.bottomContainer.getId(), searchFragment, "search_tag");
        } else {
            ft.show(fragment);
        }
        // commit schedules the transaction rather than running it at once, so the fragment is not
        // found by tag until the fragment manager executes it.
        ft.commit();
    }

    /**
     * Does nothing when no RecentVideoFragment is under the tag. In mode 2 an empty keyword is
     * handled differently from a non-empty one. Mode 5 is handled the same for any keyword. Other
     * modes only run the search.
     */
    private void searchInFragment(String keyword, int searchFunction) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("search_tag");
        RecentVideoFragment searchFragment = fragment instanceof RecentVideoFragment ? (RecentVideoFragment) fragment : null;
        if (searchFragment != null) {
            // The query reaches the fragment before its visibility changes, and this happens in
            // every mode.
            searchFragment.search(keyword, searchFunction);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Intrinsics.checkNotNullExpressionValue(ft, "beginTransaction(...)");
            // Example: mode 2 with "" hides the results, with "a" shows them; mode 5 always shows
            // them; any other mode commits an empty transaction.
            switch (searchFunction) {
                case 2:
                    if (keyword.length() == 0) {
                        ft.hide(searchFragment);
                        break;
                    } else {
                        ft.show(searchFragment);
                    }
                    break;
                case 5: {
                    ft.show(searchFragment);
                    break;
                }
            }
            ft.commit();
        }
    }

    @Override
    public void onSearchTextChanged(String title) {
        Intrinsics.checkNotNullParameter(title, "title");
        searchInFragment(title, this.searchFunction);
    }

    @Override
    public void onSortClick() {
        TopBarView.TopBarListener.DefaultImpls.onSortClick(this);
    }

    @Override
    public void onCancelSearchClick() {
        KeyboardUtils keyboardUtils = KeyboardUtils.INSTANCE;
        FragmentAudioBrowserBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            binding = null;
        }
        keyboardUtils.closeKeyboard(binding.topBar.getEtSearch());
        onBackPressed();
    }

    @Override
    public void onCloseKeyboard() {
        KeyboardUtils keyboardUtils = KeyboardUtils.INSTANCE;
        FragmentAudioBrowserBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            binding = null;
        }
        keyboardUtils.closeKeyboard(binding.topBar.getEtSearch());
    }

    @Override
    public void onSelectModeChanged(boolean normal, boolean selectMode, String title) {
        Intrinsics.checkNotNullParameter(title, "title");
        this.selectMode = selectMode;
        FragmentAudioBrowserBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            binding = null;
        }
        if (selectMode) {
            binding.topBar.changeChoose();
            binding.topBar.setTitle(title);
        } else {
            binding.topBar.changeSearch();
        }
        KeyboardUtils keyboardUtils = KeyboardUtils.INSTANCE;
        // The keyboard is closed on the plain search field whichever layout is shown.
        keyboardUtils.closeKeyboard(binding.topBar.getEtSearch());
        // The bottom operate bar is visible only while selecting; its click listener is set again
        // on each call.
        binding.bottomOperate.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        binding.bottomOperate.addOnClickListener(this);
    }

    @Override
    public void onLayoutClick() {
        TopBarView.TopBarListener.DefaultImpls.onLayoutClick(this);
    }

    @Override
    public void updateTitle(String title) {
        OnUpdateUIListener.DefaultImpls.updateTitle(this, title);
    }

    @Override
    public void onSelectSearchTextChanged(String title) {
        // Routes select-search typing through the same path as plain typing, using the activity's
        // current mode.
        Intrinsics.checkNotNullParameter(title, "title");
        searchInFragment(title, this.searchFunction);
    }

    /**
     * Does nothing when the view model's list is empty or no ad provider supplied an AdView2. The
     * list is copied before the call, and the fragment deletes that copy.
     */
    @Override
    public void onManageClick() {
        if (!getViewModel().getVideoList().isEmpty()) {
            List list = new ArrayList();
            list.addAll(getViewModel().getVideoList());
            AdView2 adsManager = this.adsManager;
            if (adsManager != null) {
                // When the ad layer calls back, notifyFragmentSelected deletes the copied list
                // through the fragment.
                adsManager.manageVideos(this, list, it -> notifyFragmentSelected(this, list, (List) it));
            }
        }
    }

    @Override
    public void onRenameClick() {
    }

    @Override
    public void onBackClick() {
        TopBarView.TopBarListener.DefaultImpls.onBackClick(this);
        int searchFunction = this.searchFunction;
        if (searchFunction == 5) {
            searchInFragment("", 5);
            return;
        }
        onBackPressed();
    }

    /** The picker's back arrow (its search field closed) leaves like the system back. */
    @Override
    public void onNavigateBack() {
        onBackPressed();
    }

    @Override
    public void onInfoClick() {
    }

    @Override
    public void onMenuClick() {
        TopBarView.TopBarListener.DefaultImpls.onMenuClick(this);
    }

    @Override
    public void onShareClick() {
        // Shares a copy of the view model's video list; an empty list shares nothing.
        if (!getViewModel().getVideoList().isEmpty()) {
            List list = new ArrayList();
            list.addAll(getViewModel().getVideoList());
            ShareUtils.shareVideos(this, list);
        }
    }

    @Override
    public void refreshData(boolean videos, boolean folders) {
        OnUpdateUIListener.DefaultImpls.refreshData(this, videos, folders);
    }

    @Override
    public void onRefresh() {
        OnUpdateUIListener.DefaultImpls.onRefresh(this);
    }

    @Override
    public void onSelectAllClick() {
        // Forwards select-all to the tagged fragment when one exists.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("search_tag");
        if (fragment != null) {
            ((RecentVideoFragment) fragment).selectAll();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment;
        if (this.selectMode) {
            fragment = getSupportFragmentManager().findFragmentByTag("search_tag");
            if (fragment != null && (fragment instanceof RecentVideoFragment)) {
                ((RecentVideoFragment) fragment).exitSelectMode();
                return;
            }
            return;
        }
        FragmentAudioBrowserBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            binding = null;
        }
        if (binding.topBar.showLayoutSelectSearch()) {
            binding.topBar.hideLayoutSelectSearch();
            searchInFragment("", 5);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null && v.getId() == ResourceIds.btn_confirm) {
            ArrayList arrayList = new ArrayList();
            arrayList.addAll(getViewModel().getVideoList());
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("video_list", arrayList);
            intent.putExtra("playlist_title", this.title);
            setResult(this.resultCode, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(this.TAG, "onCreate: ------------------------------");
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to mode 2, empty title and key, code 1116 and an empty
            // list; a null intent keeps the field defaults.
            this.searchFunction = intent.getIntExtra("search_function", 2);
            String stringExtra = intent.getStringExtra("search_title");
            this.title = stringExtra == null ? "" : stringExtra;
            this.resultCode = intent.getIntExtra("search_code", 1116);
            String stringExtra2 = intent.getStringExtra("search_key");
            this.searchKey = stringExtra2 == null ? "" : stringExtra2;
            ArrayList parcelableArrayListExtra = intent.getParcelableArrayListExtra("select_playlist_list");
            ArrayList list = parcelableArrayListExtra == null ? new ArrayList() : parcelableArrayListExtra;
            this.selectedVideos.clear();
            this.selectedVideos.addAll(list);
        }
        FragmentAudioBrowserBinding binding = FragmentAudioBrowserBinding.inflate(getLayoutInflater());
        this.binding = binding;
        setContentView(binding.getRoot());

        AdView2 adView2 = this.adsManager;
        if (adView2 != null) {
            FrameLayout frameLayout = binding.topContainer;
            Intrinsics.checkNotNullExpressionValue(frameLayout, "layoutAds");
            adView2.loadBanner(this, frameLayout);
        }
        setupViews();
        // Runs last, once the views and fragment are set up.
        loadSelectedVideos();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        // The search menu is inflated before the default handling decides whether the menu is
        // shown.
        getMenuInflater().inflate(MenuRes.search_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Releases the banner from topContainer; if the binding was never assigned, the check
        // throws.
        super.onDestroy();
        AdView2 adsManager = this.adsManager;
        if (adsManager != null) {
            FragmentAudioBrowserBinding binding = this.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                binding = null;
            }
            FrameLayout frameLayout = binding.topContainer;
            Intrinsics.checkNotNullExpressionValue(frameLayout, "layoutAds");
            adsManager.destroyBanner(this, frameLayout);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        FragmentAudioBrowserBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            binding = null;
        }
        // The playback item follows the activity's start and stop, paired with onStop below.
        binding.playbackItem.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FragmentAudioBrowserBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            binding = null;
        }
        binding.playbackItem.onStop(this);
    }

    @Override
    public void onSettingClick() {
        TopBarView.TopBarListener.DefaultImpls.onSettingClick(this);
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        OnUpdateUIListener.DefaultImpls.setRefreshEnabled(this, enabled);
    }

    @Override
    public void updateFunctionTitle(int function, String title, String key) {
        OnUpdateUIListener.DefaultImpls.updateFunctionTitle(this, function, title, key);
    }

    @Override
    public void onSelectionChanged(int selectedSize, boolean selectAll) {
        FragmentAudioBrowserBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            binding = null;
        }
        binding.bottomOperate.unSelectCount(selectedSize == 0);
        binding.topBar.isSelectAll(selectAll);
        binding.actionButton.setEnabled(selectedSize != 0);
        binding.actionButton.setBackgroundTintList(ThemeColors.getIconColorStateList(this, binding.actionButton.isEnabled()));
        if (selectedSize == 0) {
            binding.actionButton.setText(getString(android.R.string.ok));
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append('(');
        sb.append(selectedSize);
        sb.append(')');
        String content = sb.toString();
        binding.actionButton.setText(getString(StringRes.confirm_count, getString(android.R.string.ok), content));
    }

    @Override
    public void onUpdateUI() {
        OnUpdateUIListener.DefaultImpls.onUpdateUI(this);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        OnUpdateUIListener.DefaultImpls.setRefreshing(this, refreshing);
    }

    @Override
    public void onListScrolled() {
        OnUpdateUIListener.DefaultImpls.onListScrolled(this);
    }

    @Override
    public void setBackEnabled(boolean enabled) {
        OnUpdateUIListener.DefaultImpls.setBackEnabled(this, enabled);
    }

    /** The bottom bar's delete goes through manage. */
    @Override
    public void onDeleteClick() {
        onManageClick();
    }

    @Override
    public void onAddToPlayListClick() {
    }

    @Override
    public void onRemoveFromPlayListClick() {
    }

    @Override
    public void onAddClick() {
        TopBarView.TopBarListener.DefaultImpls.onAddClick(this);
    }

    @Override
    public void onTitleClick() {
        TopBarView.TopBarListener.DefaultImpls.onTitleClick(this);
    }

    /**
     * Builds the launch intents whose extra keys onCreate reads back.
     */
    public static final class IntentFactory {
        private IntentFactory() {
        }


        /**
         * Writes the five extras onCreate reads, including "search_code", so a caller can start
         * the activity for a result and receive that code on confirm.
         */
        public final Intent createIntent(Context context, String key, int function, String title, int resultCode, ArrayList selectVideoIds) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(key, "key");
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(selectVideoIds, "selectVideoIds");
            Intent intent = new Intent(context, SearchActivity.class);
            intent.putExtra("search_key", key);
            intent.putExtra("search_function", function);
            intent.putExtra("search_title", title);
            intent.putExtra("search_code", resultCode);
            intent.putParcelableArrayListExtra("select_playlist_list", selectVideoIds);
            return intent;
        }

        /**
         * Bit i of mask marks argument i as defaulted: bit 1 key "", bit 2 function 2, bit 3 title
         * "", bit 4 resultCode 1116, bit 5 an empty list. Context (bit 0) has no default. Example:
         * mask = 6 (2|4) keeps the given title, code and list but uses key "" and function 2.
         */
        public static Intent createIntent$default(IntentFactory intentFactory, Context context, String key, int function, String title, int resultCode, ArrayList arrayList, int mask, Object marker) {
            String keyOrDefault = (mask & 2) != 0 ? "" : key;
            int functionOrDefault = (mask & 4) != 0 ? 2 : function;
            String titleOrDefault = (mask & 8) != 0 ? "" : title;
            int codeOrDefault = (mask & 16) != 0 ? 1116 : resultCode;
            ArrayList videosOrDefault = (mask & 32) != 0 ? new ArrayList() : arrayList;
            return intentFactory.createIntent(context, keyOrDefault, functionOrDefault, titleOrDefault, codeOrDefault, videosOrDefault);
        }

        /**
         * Writes the same extras as createIntent except "search_code", so onCreate falls back to
         * 1116, then starts the activity directly from the given context.
         */
        public final void startSearch(Context context, String key, int function, String title, ArrayList selectVideoIds) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(key, "key");
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(selectVideoIds, "selectVideoIds");
            Intent intent = new Intent(context, SearchActivity.class);
            intent.putExtra("search_key", key);
            intent.putExtra("search_function", function);
            intent.putExtra("search_title", title);
            intent.putParcelableArrayListExtra("select_playlist_list", selectVideoIds);
            context.startActivity(intent);
        }

        /**
         * Here bit 4 (16) selects the empty list, since this method has no result code. Example:
         * mask 24 (8|16) keeps key and function but uses title "" and a new empty list.
         */
        public static void startSearch$default(IntentFactory intentFactory, Context context, String key, int function, String title, ArrayList arrayList, int mask, Object marker) {
            String keyOrDefault = (mask & 2) != 0 ? "" : key;
            int functionOrDefault = (mask & 4) != 0 ? 2 : function;
            String titleOrDefault = (mask & 8) != 0 ? "" : title;
            ArrayList videosOrDefault = (mask & 16) != 0 ? new ArrayList() : arrayList;
            intentFactory.startSearch(context, keyOrDefault, functionOrDefault, titleOrDefault, videosOrDefault);
        }

        /**
         * The marker parameter only lets the outer class reach the private constructor; its value
         * is ignored.
         */
        public IntentFactory(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
