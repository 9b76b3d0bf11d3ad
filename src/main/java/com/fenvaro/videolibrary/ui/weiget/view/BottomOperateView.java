/*
 * Builds a bottom bar of four image buttons (add to play list, remove from play list, share,
 * delete) and forwards their clicks to a single OnOperateClickListener. Each constructor calls
 * init. init inflates the layout into this view, looks up the buttons and attaches click handlers.
 * Those handlers read the listener field at click time, so a listener set or cleared later takes
 * effect without rewiring. Callers show or hide each button separately and recolor all of them
 * together through unSelectCount.
 */
package com.fenvaro.videolibrary.ui.weiget.view;

import res.ColorRes;
import res.ResourceIds;
import res.LayoutIds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import skin.support.widget.SkinCompatRelativeLayout;

public final class BottomOperateView extends SkinCompatRelativeLayout {
    private AppCompatImageView mIvAddToPlayList;
    private AppCompatImageView mIvRemoveToPlayList;
    private AppCompatImageView mIvShare;
    private AppCompatImageView mIvDelete;
    /**
     * Read by every button handler when a click happens; while null, clicks do nothing.
     */
    private OnOperateClickListener mOnClickListener;
    /**
     * Kept from init so unSelectCount can resolve the tint color lists.
     */
    private Context mContext;

    public BottomOperateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BottomOperateView(Context context) {
        super(context);
        init(context);
    }

    public BottomOperateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Inflating with this as the parent attaches the children, so the findViewById calls below
        // search the inflated layout.
        LayoutInflater.from(context).inflate(LayoutIds.layout_bottom_operate_view, this);
        mIvAddToPlayList = findViewById(ResourceIds.iv_add_to_play_list);
        mIvRemoveToPlayList = findViewById(ResourceIds.iv_remove_to_play_list);
        mIvShare = findViewById(ResourceIds.iv_share);
        mIvDelete = findViewById(ResourceIds.iv_delete);

        // A lookup returns null if the layout lacks that id. The null checks here and in every
        // setter skip a missing button instead of throwing.
        if (mIvAddToPlayList != null)
            mIvAddToPlayList.setOnClickListener(view -> {
                if (mOnClickListener != null)
                    mOnClickListener.onAddToPlayListClick();
            });

        if (mIvRemoveToPlayList != null)
            mIvRemoveToPlayList.setOnClickListener(view -> {
                if (mOnClickListener != null)
                    mOnClickListener.onRemoveFromPlayListClick();
            });

        if (mIvShare != null)
            mIvShare.setOnClickListener(view -> {
                if (mOnClickListener != null)
                    mOnClickListener.onShareClick();
            });

        if (mIvDelete != null)
            mIvDelete.setOnClickListener(view -> {
                if (mOnClickListener != null)
                    mOnClickListener.onDeleteClick();
            });

    }

    /**
     * GONE rather than INVISIBLE, so a hidden button takes no space in the bar.
     */
    public void isShowAddToPlayListBtn(boolean isShow) {
        if (mIvAddToPlayList != null)
            mIvAddToPlayList.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void isSHowRemoveToPlayListBtn(boolean isShow) {
        if (mIvRemoveToPlayList != null)
            mIvRemoveToPlayList.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void isShowDeleteBtn(boolean isShow) {
        if (mIvDelete != null)
            mIvDelete.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void isShowShareBtn(boolean isShow) {
        if (mIvShare != null)
            mIvShare.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Replaces any earlier listener, since only one is held.
     */
    public void addOnClickListener(OnOperateClickListener listener) {
        mOnClickListener = listener;
    }

    public void removeOnClickListener() {
        mOnClickListener = null;
    }

    /**
     * Tints each present button with operate_icon_tint_on when isSelected is true and
     * operate_icon_tint_off otherwise. Click handling is untouched, so clicks still reach the
     * listener in either state.
     */
    public void unSelectCount(boolean isSelected) {

        if (mIvDelete != null) {
            mIvDelete.setImageTintList(ContextCompat.getColorStateList(mContext, isSelected ? ColorRes.operate_icon_tint_on : ColorRes.operate_icon_tint_off));
        }

        if (mIvShare != null) {
            mIvShare.setImageTintList(ContextCompat.getColorStateList(mContext, isSelected ? ColorRes.operate_icon_tint_on : ColorRes.operate_icon_tint_off));
        }

        if (mIvAddToPlayList != null) {
            mIvAddToPlayList.setImageTintList(ContextCompat.getColorStateList(mContext, isSelected ? ColorRes.operate_icon_tint_on : ColorRes.operate_icon_tint_off));
        }
        if (mIvRemoveToPlayList != null) {
            mIvRemoveToPlayList.setImageTintList(ContextCompat.getColorStateList(mContext, isSelected ? ColorRes.operate_icon_tint_on : ColorRes.operate_icon_tint_off));
        }

    }

    /**
     * One callback per button, each called from that button's click handler in init.
     */
    public interface OnOperateClickListener {
        void onAddToPlayListClick();

        void onRemoveFromPlayListClick();

        void onShareClick();

        void onDeleteClick();
    }
}
