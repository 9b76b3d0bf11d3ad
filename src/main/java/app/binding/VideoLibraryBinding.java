/*
 * Binds the video library screen: a constraint-layout root with an app bar, an image button, a
 * title, a frame container, a bottom operate view, a swipe-refresh layout, a RecyclerView, a
 * content layout, a top bar and a ViewPager2. inflate inflates the layout and passes it to bind.
 * bind looks up the ten children in a fixed order. It builds the binding only when each one is
 * present; otherwise it throws, naming the first missing id. The fields are final, so the binding
 * is tied to one inflated tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.fenvaro.videolibrary.ui.weiget.view.BottomOperateView;
import com.fenvaro.videolibrary.ui.weiget.view.TopBarView;
import com.google.android.material.appbar.AppBarLayout;

import res.LayoutIds;
import res.ResourceIds;

public final class VideoLibraryBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final AppCompatImageView btnClearRecent;

    @NonNull
    public final TextView tvRecentTitle;

    @NonNull
    public final FrameLayout layoutAds;

    @NonNull
    public final BottomOperateView bottomOperateView;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    @NonNull
    public final RecyclerView rvRecent;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final TopBarView topBarView;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Stores the arguments by position, and several parameter names differ from the fields they
     * fill. The argument order in bind is what decides which view each public field holds.
     */
    private VideoLibraryBinding(@NonNull ConstraintLayout rootView,
                                @NonNull AppBarLayout appBarLayout,
                                @NonNull AppCompatImageView backImage,
                                @NonNull TextView titleText,
                                @NonNull FrameLayout fragmentContainer,
                                @NonNull BottomOperateView bottomOperateView,
                                @NonNull SwipeRefreshLayout swipeRefreshLayout,
                                @NonNull RecyclerView recyclerView,
                                @NonNull ConstraintLayout contentLayout,
                                @NonNull TopBarView topBarView,
                                @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.btnClearRecent = backImage;
        this.tvRecentTitle = titleText;
        this.layoutAds = fragmentContainer;
        this.bottomOperateView = bottomOperateView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.rvRecent = recyclerView;
        this.contentLayout = contentLayout;
        this.topBarView = topBarView;
        this.viewPager = viewPager;
    }

    /**
     * Returns the same root passed to bind, typed as ConstraintLayout through the cast made there.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoLibraryBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Passing parent with attach set to false lets the parent provide layout params without
        // adding the view yet.
        View view = inflater.inflate(LayoutIds.video_library, parent, false);
        // When this is true, parent must be non-null, or addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(view);
        }
        // A missing child is only detected here, after the view may already have been added to
        // parent.
        return bind(view);
    }

    @NonNull
    public static VideoLibraryBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up so the throw after the block can name the failed view.
        int id;
        // A failed lookup breaks straight to the throw. For example, if swipe_refresh_layout is
        // absent, the first five lookups pass, and the message names swipe_refresh_layout.
        missingId: {
            id = ResourceIds.app_bar_layout;
            // The search skips rootView itself and covers only its descendants.
            AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = ResourceIds.back_image;
            AppCompatImageView backImage = ViewBindings.findChildViewById(rootView, id);
            if (backImage == null) {
                break missingId;
            }

            id = ResourceIds.library_title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds.fragment_container;
            FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = ResourceIds.library_bottom_operate_view;
            BottomOperateView bottomOperateView = ViewBindings.findChildViewById(rootView, id);
            if (bottomOperateView == null) {
                break missingId;
            }

            id = ResourceIds.swipe_refresh_layout;
            SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }

            id = ResourceIds.library_recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = ResourceIds.library_content_layout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            // top_bar_view is the same id AudioPlayerBinding requires, so both layouts must use it
            // for their top bar.
            id = ResourceIds.top_bar_view;
            TopBarView topAbstractBarView = ViewBindings.findChildViewById(rootView, id);
            if (topAbstractBarView == null) {
                break missingId;
            }

            id = ResourceIds.view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // Reached only when all ten lookups succeed; rootView must be a ConstraintLayout or
            // the cast throws ClassCastException.
            return new VideoLibraryBinding((ConstraintLayout) rootView, appBarLayout, backImage,
                    titleText, fragmentContainer, bottomOperateView, swipeRefreshLayout,
                    recyclerView, contentLayout, topAbstractBarView, viewPager);
        }

        // getResourceName gives the readable form of the failed id for the message.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }

}
