/*
 * Builds a skinnable top bar from R.layout.view_top_bar and decides which of its children show
 * from six mode flags: default, search, choose, add, select-search and switch. The flags are read
 * from XML attributes at construction and later replaced by the change* methods. init wires the
 * buttons and both search fields to one TopBarListener. initViewIsVisible recomputes visibility,
 * the back icon and what a back click does from the current flags. Select-search mode adds a
 * second, collapsible search row whose open state is kept in showLayoutSelectSearch, and the
 * video/folder toggle keeps its choice in isCheckVideo so applySkin can repaint it.
 */
package com.fenvaro.videolibrary.ui.weiget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.fenvaro.videolibrary.R;

import app.util.KeyboardUtils;

import java.util.Locale;

import resource.ResourceUtil;

import skin.support.widget.SkinCompatRelativeLayout;

import skin.support.widget.SkinCompatSupportable;

/**
 * TopBarView 顶部栏控件，用于显示各种常用的功能按钮和输入框，提供给对应的监听器（addOnClickListener）去等待调用
 *
 * 具体功能包括：
 *
 * 显示/隐藏返回按钮
 *
 * 显示/隐藏切换按钮
 *
 * 显示搜索框及相关按钮
 *
 * 显示选择搜索框
 *
 * 提供添加、分享、排序、布局切换等操作按钮
 *
 * 支持选择所有、添加列表等功能
 *
 * 支持自定义状态（如默认模式、选择模式、搜索模式等）
 *
 * 动态根据状态更新界面显示
 */

public final class TopBarView extends SkinCompatRelativeLayout implements SkinCompatSupportable {
    private Context mContext;
    private AppCompatImageView mIvBack;
    private AppCompatTextView mTvTitle;
    private ImageButton mBtnSort, mBtnLayout, mBtnShare, mBtnDelete;
    private LinearLayout mSwitchLayout; // 切换按钮布局
    private LinearLayout mBtnCheckVideo, mBtnCheckFolder;
    private RelativeLayout mLayoutSearch, mLayoutSearchSearch;
    private AppCompatEditText mEtSearch, mEtSearchSearch;
    private AppCompatImageView mIvClear, mIvMore, mIvSelectSearch, mIvSelectSearchClear, mIvAddList;
    private AppCompatCheckBox mIvSelectAll;
    /**
     * True only while the second search row (mLayoutSearchSearch) is open. The select-search icon
     * sets it; the back button and hideLayoutSelectSearch clear it. It decides which branch a back
     * click takes.
     */
    private boolean showLayoutSelectSearch;
    /**
     * Single receiver for every event; addOnClickListener replaces any earlier one. Every call
     * site checks it for null, so events fired before a listener is set are dropped.
     */
    private TopBarListener mOnClickListener;

    /**
     * Mode flags. Each change* method leaves exactly one of them true, but XML attributes may set
     * several at once. The true initializer here is overwritten in init, where an absent
     * defaultMode attribute yields false.
     */
    private boolean isDefault = true;
    private boolean isSearch;
    private boolean isChoose;
    private boolean isSelectSearch;
    private boolean isAdd;
    /**
     * Nothing assigns this field, so it stays false. Each initViewIsVisible call therefore
     * unchecks the select-all box. isSelectAll(boolean) changes only the checkbox, not this field.
     */
    private boolean isSelectAll;
    /**
     * Which side of the video/folder toggle is highlighted. It starts on video and survives skin
     * changes through applySkin.
     */
    private boolean isCheckVideo = true;
    private boolean isSwitch;

    public TopBarView(Context context) {
        super(context);
        init(context,null);
    }

    public TopBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public TopBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reads the mode flags, inflates the layout, caches child views, then attaches listeners.
     * Every child is null-checked because findViewById returns null for an id the inflated layout
     * lacks.
     */
    private void init(Context context, @Nullable AttributeSet attrs) {
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopBarView);
        // The second argument is the value used when the attribute is not given. A bar declared
        // with no mode attributes therefore starts with all six flags false.
        isDefault = typedArray.getBoolean(R.styleable.TopBarView_defaultMode, false);
        isSearch = typedArray.getBoolean(R.styleable.TopBarView_searchMode, false);
        isChoose = typedArray.getBoolean(R.styleable.TopBarView_chooseMode, false);
        isAdd = typedArray.getBoolean(R.styleable.TopBarView_addMode, false);
        isSelectSearch = typedArray.getBoolean(R.styleable.TopBarView_selectSearchMode, false);
        isSwitch = typedArray.getBoolean(R.styleable.TopBarView_switchMode, false);
        // The TypedArray must be recycled only after all six reads, since reading from a recycled
        // array is not allowed.
        typedArray.recycle();

        // Passing this as the root attaches the inflated children directly to this RelativeLayout.
        // The findViewById calls below search those children.
        LayoutInflater.from(mContext).inflate(R.layout.view_top_bar, this);
        mIvBack = findViewById(R.id.iv_back);
        mTvTitle = findViewById(R.id.tv_title);
        mBtnSort = findViewById(R.id.btn_sort);
        mBtnLayout = findViewById(R.id.btn_layout);
        mLayoutSearch = findViewById(R.id.layout_search);
        mEtSearch = findViewById(R.id.et_search);
        mIvClear = findViewById(R.id.iv_clear);
        mIvMore = findViewById(R.id.iv_more);
        mIvAddList = findViewById(R.id.iv_add_list);
        mIvSelectAll = findViewById(R.id.iv_select_all);
        if (mIvSelectAll != null) {
            mIvSelectAll.setButtonTintList(ResourceUtil.getColorStateList(mContext, R.color.tintlist_checkbox));
        }

        mLayoutSearchSearch = findViewById(R.id.layout_search_search);
        mEtSearchSearch = findViewById(R.id.et_search_search);
        mIvSelectSearchClear = findViewById(R.id.iv_select_search_clear);
        mIvSelectSearch = findViewById(R.id.iv_select_search);

        // 切换按钮
        mSwitchLayout = findViewById(R.id.layout_switch_container);
        mBtnCheckVideo = findViewById(R.id.btn_switch_video);
        mBtnCheckFolder = findViewById(R.id.btn_switch_folder);
        mBtnShare = findViewById(R.id.btn_share);
        mBtnDelete = findViewById(R.id.btn_delete);

        // Paints the video button as selected before visibility is computed, so a switch-mode bar
        // first shows with video highlighted.
        onCheckSwitchBg(isCheckVideo);
        initViewIsVisible();

        // The click handlers below only forward to the listener. The bar itself changes no state
        // for delete, share, sort, layout, more, select-all or add-list clicks.
        if (mBtnDelete != null) {
            mBtnDelete.setOnClickListener(view -> {
                if (mOnClickListener != null) {
                    mOnClickListener.onDeleteClick();
                }
            });
        }

        if (mBtnShare != null) {
            mBtnShare.setOnClickListener(view -> {
                if (mOnClickListener != null) {
                    mOnClickListener.onShareClick();
                }
            });
        }

        if (mBtnSort != null) {
            mBtnSort.setOnClickListener(view -> {
                if (mOnClickListener != null) {
                    mOnClickListener.onSortClick();
                }
            });
        }
        if (mBtnLayout != null) {
            mBtnLayout.setOnClickListener(view -> {
                if (mOnClickListener != null) {
                    mOnClickListener.onLayoutClick();
                }
            });
        }
        if (mIvMore != null) {
            mIvMore.setOnClickListener(view -> {
                if (mOnClickListener != null) {
                    mOnClickListener.onMoreClick();
                }
            });
        }
        if (mIvSelectAll != null) {
            mIvSelectAll.setOnClickListener(view -> {
                if (mOnClickListener != null) {
                    mOnClickListener.onSelectAllClick();
                }
            });
        }

        if (mBtnCheckVideo != null) {
            mBtnCheckVideo.setOnClickListener(view -> {
                // The flag is stored before the repaint so a later applySkin repaints the same
                // choice. Clicking the already-selected side still repaints and notifies again.
                isCheckVideo = true;
                onCheckSwitchBg(true);
                if (mOnClickListener != null) {
                    mOnClickListener.onVideoChecked();
                }
            });
        }

        if (mBtnCheckFolder != null) {
            mBtnCheckFolder.setOnClickListener(view -> {
                isCheckVideo = false;
                onCheckSwitchBg(false);
                if (mOnClickListener != null) {
                    mOnClickListener.onFolderChecked();
                }
            });
        }


        // Only afterTextChanged does work. It receives the whole text after every edit, not just
        // the changed range.
        if (mEtSearch != null) {
            mEtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The clear icon shows only while the field holds text. Typing "a" shows it;
                    // deleting back to length 0 hides it.
                    if (mIvClear != null) {
                        mIvClear.setVisibility(editable == null || editable.length() == 0
                                ? View.GONE : View.VISIBLE);
                    }

                    // The listener gets the full current text each time, including an empty string
                    // after the field is cleared.
                    if (editable != null && mOnClickListener != null) {
                        String keyword = editable.toString();
                        mOnClickListener.onSearchTextChanged(keyword);
                    }
                }
            });
        }

        if (mEtSearchSearch != null) {
            mEtSearchSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (mIvSelectSearchClear != null) {
                        mIvSelectSearchClear.setVisibility(editable == null || editable.length() == 0
                                ? View.GONE : View.VISIBLE);
                    }

                    if (editable != null && mOnClickListener != null) {
                        String title = editable.toString();
                        mOnClickListener.onSelectSearchTextChanged(title);
                    }
                }
            });
        }

        // Clearing the Editable fires the watcher above. As a result the clear icon hides and
        // onSearchTextChanged receives "".
        if (mIvClear != null) {
            mIvClear.setOnClickListener(v -> {
                if (mEtSearch != null && mEtSearch.getText() != null) {
                    mEtSearch.getText().clear();
                }
            });
        }

         if (mIvSelectSearchClear != null) {
            mIvSelectSearchClear.setOnClickListener(v -> {
                if (mEtSearchSearch != null && mEtSearchSearch.getText() != null) {
                    mEtSearchSearch.getText().clear();
                }
            });
        }

        if (mIvAddList != null) {
            mIvAddList.setOnClickListener(v -> {
                if (mOnClickListener != null) {
                    mOnClickListener.onAddListClick();
                }
            });
        }
    }

    /**
     * 初始化当前view的可视性
     */
    private void initViewIsVisible() {
        // Visibility rules by mode. Title shows unless in search or switch mode. Sort and layout
        // show in default or switch mode. The first search row shows only in search mode, and
        // select-all only in choose or select-search mode. Back is hidden only in switch mode.
        // Share, delete and the second search row are left as they are.
        if (mTvTitle != null) {
            mTvTitle.setVisibility(!isSearch && !isSwitch ? View.VISIBLE : View.GONE);
        }
        if (mBtnSort != null) {
            mBtnSort.setVisibility(isDefault || isSwitch ? View.VISIBLE : View.GONE);
        }
        if (mBtnLayout != null) {
            mBtnLayout.setVisibility(isDefault || isSwitch ? View.VISIBLE : View.GONE);
        }
        if (mLayoutSearch != null) {
            mLayoutSearch.setVisibility(isSearch ?  View.VISIBLE : View.GONE);
        }
        if (mIvSelectAll != null) {
            mIvSelectAll.setVisibility(isChoose || isSelectSearch ? View.VISIBLE : View.GONE);
        }
        // Forces the box back to the field value, which is always false. Any checked state set
        // through isSelectAll(boolean) is lost on a mode change.
        if (mIvSelectAll != null) {
            mIvSelectAll.setChecked(isSelectAll);
        }
        if (mIvAddList != null) {
            mIvAddList.setVisibility(isAdd ? View.VISIBLE : View.GONE);
        }
        if (mIvSelectSearch != null) {
            mIvSelectSearch.setVisibility(isSelectSearch ? View.VISIBLE : View.GONE);
        }
        if (mIvBack != null) {
            mIvBack.setVisibility(!isSwitch ? View.VISIBLE : View.GONE);
        }
        if (mSwitchLayout != null) {
            mSwitchLayout.setVisibility(isSwitch ? View.VISIBLE : View.GONE);
        }

        // The select-search icon gets its handler only when select-search mode is active during
        // this call. Once attached, it stays on the view after later mode changes.
        if (isSelectSearch) {
            if (mIvSelectSearch != null) {
                mIvSelectSearch.setOnClickListener(v -> {
                    // Opening the second search row hides the title and the select-search icon and
                    // swaps the back icon to ic_back. The back-click branch and
                    // hideLayoutSelectSearch undo these steps.
                    showLayoutSelectSearch = true;
                    if (mLayoutSearchSearch != null) {
                        mLayoutSearchSearch.setVisibility(View.VISIBLE);
                    }
                    if (mIvSelectSearch != null) {
                        mIvSelectSearch.setVisibility(View.GONE);
                    }
                    if (mIvBack != null) {
                        mIvBack.setImageResource(R.drawable.ic_back);
                    }
                    if (mTvTitle != null) {
                        mTvTitle.setVisibility(View.GONE);
                    }

                    if (mEtSearchSearch != null) {
                        mEtSearchSearch.requestFocus();
                        // Focus is requested at once, but the keyboard is opened 300 ms later
                        // through the view's message queue.
                        mEtSearchSearch.postDelayed(() -> KeyboardUtils.INSTANCE.openKeyboard(mEtSearchSearch), 300);
                        mEtSearchSearch.getCustomSelectionActionModeCallback();
                        // 通过资源ID动态获取提示文本
                        mEtSearchSearch.setHint(mContext.getString(R.string.search) + " " + mContext.getString(R.string.video).toLowerCase(Locale.getDefault()));
                    }
                });
            }
        }

        if (isSearch & mEtSearch != null) {
            // Runs on every initViewIsVisible call in search mode, so each changeSearch refocuses
            // the field and reopens the keyboard. The hint joins two strings with a space and
            // lowercases the second with the default locale: strings "Search" and "Video" would
            // give "Search video".
            mEtSearch.requestFocus();
            mEtSearch.postDelayed(() -> KeyboardUtils.INSTANCE.openKeyboard(mEtSearch), 300);
            mEtSearch.getCustomSelectionActionModeCallback();
            // 通过资源ID动态获取提示文本
            mEtSearch.setHint(mContext.getString(R.string.search) + " " + mContext.getString(R.string.video).toLowerCase(Locale.getDefault()));
        }

        // The handler is replaced on each call. It reads the flags when clicked, so the current
        // mode decides. Choose mode wins first, then an open second search row, then search mode;
        // otherwise onNavigateBack. Example: in select-search mode with the row closed, all three
        // checks are false, so a click navigates back.
        if (mIvBack != null) {
            mIvBack.setOnClickListener(view -> {
                if (isChoose) {
                    // 选择模式
                    if (mOnClickListener != null) {
                        mOnClickListener.onBackClick();
                    }
                } else if (showLayoutSelectSearch) {
                    // 选择搜索模式
                    showLayoutSelectSearch = false;
                    if (mLayoutSearchSearch != null) {
                        mLayoutSearchSearch.setVisibility(View.GONE);
                    }
                    if (mTvTitle != null) {
                        mTvTitle.setVisibility(View.VISIBLE);
                    }
                    if (mIvSelectSearch != null) {
                        mIvSelectSearch.setVisibility(View.VISIBLE);
                    }
                    if (mEtSearchSearch != null) {
                        Editable text = mEtSearchSearch.getText();
                        if (text != null) {
                            text.clear();
                        }
                    }
                    if (mIvBack != null) {
                        mIvBack.setImageResource(R.drawable.ic_arrow_back);
                    }
                    // Runs even when mEtSearchSearch is null. After closing the row, the listener
                    // still receives onBackClick, the same callback as choose mode.
                    KeyboardUtils.INSTANCE.closeKeyboard(mEtSearchSearch);
                    if (mOnClickListener != null) {
                        mOnClickListener.onBackClick();
                    }
                } else if (isSearch) {
                    // Search mode: back cancels the search.
                    if (mOnClickListener != null) {
                        mOnClickListener.onCancelSearchClick();
                    }
                } else {
                    if (mOnClickListener != null) {
                        mOnClickListener.onNavigateBack();
                    }
                }
            });
        }

        // Set after the select-search handler so the icon always matches the new mode:
        // ic_arrow_back in choose or select-search mode, ic_back otherwise. An open second row is
        // not consulted here, and the change* methods leave showLayoutSelectSearch and that row as
        // they were.
        if (mIvBack != null) {
            mIvBack.setImageResource(isChoose || isSelectSearch ? R.drawable.ic_arrow_back : R.drawable.ic_back);
        }
    }

    /**
     * Replaces rather than adds. Only the most recent listener receives events.
     */
    public void addOnClickListener(@NonNull TopBarListener listener) {
        this.mOnClickListener = listener;
    }

    public void removeOnClickListener() {
        this.mOnClickListener = null;
    }

    /**
     * 开启默认模式
     */
    public void changeDefault() {
        // Each change* method sets one flag and clears the other five before recomputing, so
        // exactly one mode is active afterwards.
        isSearch = false;
        isChoose = false;
        isAdd = false;
        isDefault = true;
        isSelectSearch = false;
        isSwitch = false;
        initViewIsVisible();
    }

    /**
     * 开启搜索模式
     */
    public void changeSearch() {
        isSearch = true;
        isChoose = false;
        isAdd = false;
        isDefault = false;
        isSelectSearch = false;
        isSwitch = false;
        initViewIsVisible();
    }

    /**
     * 开启选择模式
     */
    public void changeChoose() {
        isSearch = false;
        isChoose = true;
        isAdd = false;
        isDefault = false;
        isSelectSearch = false;
        isSwitch = false;
        initViewIsVisible();
    }

    /**
     * 开启选择搜索模式
     */
    public void changeSelectSearch() {
        isSearch = false;
        isChoose = false;
        isAdd = false;
        isDefault = false;
        isSelectSearch = true;
        isSwitch = false;
        initViewIsVisible();
    }

    /**
     * 开启添加模式
     */
    public void changeAdd() {
        isSearch = false;
        isChoose = false;
        isAdd = true;
        isDefault = false;
        isSelectSearch = false;
        isSwitch = false;
        initViewIsVisible();
    }

    /**
     * Switch mode hides the title and back button and shows the video/folder toggle together with
     * sort and layout.
     */
    public void changeSwitch(){
        isSearch = false;
        isChoose = false;
        isAdd = false;
        isDefault = false;
        isSelectSearch = false;
        isSwitch = true;
        initViewIsVisible();
    }


    @Override
    public void applySkin() {
        // The superclass skin update runs first, then the toggle highlight is painted again from
        // the remembered isCheckVideo.
        super.applySkin();
        onCheckSwitchBg(isCheckVideo);
    }

    /**
     * 获得et搜索栏
     */
    public AppCompatEditText getEtSearch() {
        return mEtSearch;
    }

    public AppCompatEditText getEtSelectSearch() {
        return mEtSearchSearch;
    }

    /**
     * 清空et搜索栏的文本
     */
    public void clearEtText() {
        if (mEtSearch != null && mEtSearch.getText() != null) {
            mEtSearch.getText().clear();
        }
    }

    public AppCompatImageView getIvClear() {
        return mIvClear;
    }

    /**
     * Lets a caller check whether a back press would close the second search row instead of
     * leaving the screen.
     */
    public boolean showLayoutSelectSearch() {
        return showLayoutSelectSearch;
    }

    /**
     * Sets only the checkbox state and reapplies its tint list. The isSelectAll field is
     * untouched, so the next mode change unchecks it again.
     */
    public void isSelectAll(boolean isSelectAll) {
        if (mIvSelectAll != null) {
            mIvSelectAll.setChecked(isSelectAll);
        }

        if (mIvSelectAll != null) {
            mIvSelectAll.setButtonTintList(ResourceUtil.getColorStateList(mContext, R.color.tintlist_checkbox));
        }
    }

    public void setTitle(@NonNull String title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    public void setLayoutImageDrawable(Drawable drawable) {
        if (mBtnLayout != null) {
            mBtnLayout.setImageDrawable(drawable);
        }
    }

    public void setSortImageDrawable(Drawable drawable) {
        if (mBtnSort != null) {
            mBtnSort.setImageDrawable(drawable);
        }
    }

    /**
     * The hide* methods use INVISIBLE, which keeps the button's space in the layout, whereas the
     * isVisible* methods use GONE. A later initViewIsVisible can show back, sort or layout again.
     */
    public void hideBackBtn() {
        if (mIvBack != null) {
            mIvBack.setVisibility(View.INVISIBLE);
        }
    }

    public void hideSortBtn() {
        if (mBtnSort != null) {
            mBtnSort.setVisibility(View.INVISIBLE);
        }
    }

    public void hideLayoutBtn() {
        if (mBtnLayout != null) {
            mBtnLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void hideShareBtn() {
        if (mBtnShare != null) {
            mBtnShare.setVisibility(View.INVISIBLE);
        }
    }

    public void hideDeleteBtn() {
        if (mBtnDelete != null) {
            mBtnDelete.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 隐藏搜索view
     */
    public void hideLayoutSelectSearch() {
        // Closes the second search row like the back-click branch does. Unlike that branch, it
        // neither clears the typed text nor notifies the listener.
        showLayoutSelectSearch = false;
        if (mLayoutSearchSearch != null) {
            mLayoutSearchSearch.setVisibility(View.GONE);
        }
        if (mTvTitle != null) {
            mTvTitle.setVisibility(View.VISIBLE);
        }
        if (mIvSelectSearch != null) {
            mIvSelectSearch.setVisibility(View.VISIBLE);
        }
        if (mIvBack != null) {
            mIvBack.setImageResource(R.drawable.ic_arrow_back);
        }
        KeyboardUtils.INSTANCE.closeKeyboard(mEtSearchSearch);
    }

    /**
     * These setters override the mode rules only until the next initViewIsVisible. Share and
     * delete are not touched by the mode rules, so their setting lasts.
     */
    public void isVisibleBtnLayout(boolean isVisibleBtnLayout) {
        if (mBtnLayout != null) {
            mBtnLayout.setVisibility(isVisibleBtnLayout ? View.VISIBLE : View.GONE);
        }
    }

    public void isVisibleBtnSort(boolean isVisibleBtnSort) {
        if (mBtnSort != null) {
            mBtnSort.setVisibility(isVisibleBtnSort ? View.VISIBLE : View.GONE);
        }
    }

    public void isVisibleBtnShare(boolean isVisibleBtnShare) {
        if (mBtnShare != null) {
            mBtnShare.setVisibility(isVisibleBtnShare ? View.VISIBLE : View.GONE);
        }
    }

    public void isVisibleBtnDelete(boolean isVisibleBtnDelete) {
        if (mBtnDelete != null) {
            mBtnDelete.setVisibility(isVisibleBtnDelete ? View.VISIBLE : View.GONE);
        }
    }

    public void isVisibleAddList(boolean isVisibleAddList) {
        if (mIvAddList != null) {
            mIvAddList.setVisibility(isVisibleAddList ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Exactly one side gets the rounded background and colorBottomBg tint; the other side's
     * background and tint are both set to null. For example, false highlights folder and clears
     * video.
     */
    public void onCheckSwitchBg(boolean isCheckVideo) {
        if (isCheckVideo) {
            if (mBtnCheckVideo != null) {
                mBtnCheckVideo.setBackground(ResourceUtil.getDrawable(mContext, R.drawable.corner_radius_circle_solid_bg));
            }
            if (mBtnCheckVideo != null) {
                mBtnCheckVideo.setBackgroundTintList(ResourceUtil.getColorStateList(mContext, R.color.colorBottomBg));
            }
            if (mBtnCheckFolder != null) {
                mBtnCheckFolder.setBackground(null);
            }
            if (mBtnCheckFolder != null) {
                mBtnCheckFolder.setBackgroundTintList(null);
            }
        } else {
            if (mBtnCheckVideo != null) {
                mBtnCheckVideo.setBackground(null);
            }
            if (mBtnCheckVideo != null) {
                mBtnCheckVideo.setBackgroundTintList(null);
            }
            if (mBtnCheckFolder != null) {
                mBtnCheckFolder.setBackground(ResourceUtil.getDrawable(mContext, R.drawable.corner_radius_circle_solid_bg));
            }
            if (mBtnCheckFolder != null) {
                mBtnCheckFolder.setBackgroundTintList(ResourceUtil.getColorStateList(mContext, R.color.colorBottomBg));
            }
        }
    }

    /**
     * Every callback is a default no-op, so an implementation overrides only the events it needs.
     * TopBarView itself never invokes onCloseKeyboard, onManageClick, onRenameClick, onInfoClick,
     * onMenuClick, onSettingClick, onAddClick or onTitleClick.
     */
    public interface TopBarListener {
        default void onBackClick() {
        }

        default void onVideoChecked() {
        }

        default void onFolderChecked() {
        }

        default void onMoreClick() {
        }

        default void onSelectAllClick() {
        }

        default void onShareClick() {
        }

        default void onDeleteClick() {
        }

        default void onAddListClick() {
        }

        default void onSortClick() {
        }

        default void onLayoutClick() {
        }

        /**
         * 匹配et搜索的文本改变监听
         *
         * @param title 文本
         */
        default void onSearchTextChanged(@NonNull String title) {
        }

        /**
         * 返回键监听
         */
        default void onNavigateBack() {
        }

        /**
         * 选择搜索文本改变监听
         *
         * @param title 文本
         */
        default void onSelectSearchTextChanged(@NonNull String title) {
        }

        /** Back in search mode; a screen that does not cancel a search goes back. */
        default void onCancelSearchClick() {
            // A listener that overrides only onNavigateBack gets the same behaviour for back in
            // search mode.
            onNavigateBack();
        }

        default void onCloseKeyboard() {
        }

        default void onManageClick() {
        }

        default void onRenameClick() {
        }

        default void onInfoClick() {
        }

        default void onMenuClick() {
        }

        default void onSettingClick() {
        }

        default void onAddClick() {
        }

        default void onTitleClick() {
        }

        /**
         * Static no-op counterparts of most of the callbacks. Each ignores its arguments and does
         * not forward to the listener's own default method.
         */
        abstract class DefaultImpls {
            public static void onBackClick(TopBarListener listener) {
            }

            public static void onVideoChecked(TopBarListener listener) {
            }

            public static void onFolderChecked(TopBarListener listener) {
            }

            public static void onMoreClick(TopBarListener listener) {
            }

            public static void onSelectAllClick(TopBarListener listener) {
            }

            public static void onShareClick(TopBarListener listener) {
            }

            public static void onDeleteClick(TopBarListener listener) {
            }

            public static void onAddListClick(TopBarListener listener) {
            }

            public static void onSortClick(TopBarListener listener) {
            }

            public static void onLayoutClick(TopBarListener listener) {
            }

            public static void onSearchTextChanged(@NonNull TopBarListener listener, @NonNull String title) {
            }

            public static void onNavigateBack(TopBarListener listener) {
            }

            public static void onSelectSearchTextChanged(@NonNull TopBarListener listener, @NonNull String title) {
            }

            public static void onMenuClick(TopBarListener listener) {
            }

            public static void onSettingClick(TopBarListener listener) {
            }

            public static void onAddClick(TopBarListener listener) {
            }

            public static void onTitleClick(TopBarListener listener) {
            }
        }
    }
}
