/*
 * Gives typed access to the ten views of the fragmentAudioBrowser layout, which has a LinearLayout
 * root. inflate and inflateWithParent inflate the layout and hand the result to bind, and bind can
 * also be called on a view inflated elsewhere. bind looks up nine child views by id in a fixed
 * order and throws as soon as one is absent, naming that id. The root is stored twice: once as the
 * private root and once as the public listContainer. The constructor only runs after every lookup
 * has succeeded, so no field is ever null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.videolibrary.ui.weiget.view.AudioPlayBackItemView;
import com.fenvaro.videolibrary.ui.weiget.view.BottomOperateView;
import com.fenvaro.videolibrary.ui.weiget.view.TopBarView;
import com.fenvaro.videolibrary.ui.weiget.view.ViewPagerSwipeRefreshLayout;

import res.LayoutIds;
import res.ResourceIds;
import skin.support.widget.SkinCompatButton;

public final class FragmentAudioBrowserBinding implements ViewBinding {
    @NonNull
    public final BottomOperateView bottomOperate;

    @NonNull
    public final SkinCompatButton actionButton;

    @NonNull
    public final AudioPlayBackItemView playbackItem;

    /**
     * Not a separate child. bind fills it with rootView cast to LinearLayout, so it is the same
     * instance getRoot returns.
     */
    @NonNull
    public final LinearLayout listContainer;

    @NonNull
    public final FrameLayout topContainer;

    @NonNull
    public final FrameLayout bottomContainer;

    @NonNull
    public final ViewPagerSwipeRefreshLayout refreshLayout;

    @NonNull
    public final LinearLayout emptyContainer;

    @NonNull
    public final TopBarView topBar;

    @NonNull
    public final AppCompatTextView titleText;

    /**
     * Private and exposed only through getRoot, as the ViewBinding interface requires.
     */
    private final LinearLayout root;

    private FragmentAudioBrowserBinding(
            @NonNull LinearLayout root,
            @NonNull BottomOperateView bottomOperate,
            @NonNull SkinCompatButton actionButton,
            @NonNull AudioPlayBackItemView playbackItem,
            @NonNull LinearLayout listContainer,
            @NonNull FrameLayout topContainer,
            @NonNull FrameLayout bottomContainer,
            @NonNull ViewPagerSwipeRefreshLayout refreshLayout,
            @NonNull LinearLayout emptyContainer,
            @NonNull TopBarView topBar,
            @NonNull AppCompatTextView titleText) {
        this.root = root;
        this.bottomOperate = bottomOperate;
        this.actionButton = actionButton;
        this.playbackItem = playbackItem;
        this.listContainer = listContainer;
        this.topContainer = topContainer;
        this.bottomContainer = bottomContainer;
        this.refreshLayout = refreshLayout;
        this.emptyContainer = emptyContainer;
        this.topBar = topBar;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentAudioBrowserBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching, so the caller must add getRoot to a
        // container itself.
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static FragmentAudioBrowserBinding inflateWithParent(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so layout params are built for the root. Adding the view is
        // kept to the explicit addView below.
        View root = inflater.inflate(LayoutIds.fragmentAudioBrowser, parent, false);
        // attachToParent true requires a non-null parent, since addView is invoked on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAudioBrowserBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block gives every failed lookup one exit. id is updated before each lookup,
        // so after a break it still holds the id that was not found. For example, if refreshLayout
        // is missing, the throw reports ResourceIds.refreshLayout.
        missingId: {
            id = ResourceIds.bottomOperate;
            // findChildViewById searches only below rootView, so a required view has to be a
            // descendant of the root, not the root itself.
            BottomOperateView bottomOperate = ViewBindings.findChildViewById(rootView, id);
            if (bottomOperate == null) {
                break missingId;
            }

            id = ResourceIds.actionButton;
            SkinCompatButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = ResourceIds.playbackItem;
            AudioPlayBackItemView playbackItem = ViewBindings.findChildViewById(rootView, id);
            if (playbackItem == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a LinearLayout. This happens after the
            // first three lookups succeed and before the remaining six run.
            LinearLayout listContainer = (LinearLayout) rootView;

            id = ResourceIds.topContainer;
            FrameLayout topContainer = ViewBindings.findChildViewById(rootView, id);
            if (topContainer == null) {
                break missingId;
            }

            id = ResourceIds.bottomContainer;
            FrameLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
            if (bottomContainer == null) {
                break missingId;
            }

            id = ResourceIds.refreshLayout;
            ViewPagerSwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = ResourceIds.emptyContainer;
            LinearLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
            if (emptyContainer == null) {
                break missingId;
            }

            id = ResourceIds.topBar;
            TopBarView topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            id = ResourceIds.titleText;
            AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The same rootView is cast again for root, so root and listContainer hold one
            // instance.
            return new FragmentAudioBrowserBinding((LinearLayout) rootView, bottomOperate, actionButton, playbackItem, listContainer, topContainer, bottomContainer, refreshLayout, emptyContainer, topBar, titleText);
        }
        // Runs only after a break. getResourceName converts the int id into its package:type/name
        // text for the exception message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
