/*
 * Binds a relative-layout screen made of an included header, a bottom linear layout and a
 * RecyclerView. bind finds the header's container view by id and hands it to
 * IncludedHeaderBinding.bind before it checks the other two ids, so the header is dealt with
 * first. If one of this layout's own ids is missing, bind throws and names that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import skin.support.widget.SkinCompatLinearLayout;

import res.LayoutIds;
import res.ResourceIds;

public final class ListWithHeaderBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final IncludedHeaderBinding layoutEmpty;

    @NonNull
    public final SkinCompatLinearLayout btnClose;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Stores the arguments by position under different field names, so the order in bind decides
     * which view each field holds.
     */
    private ListWithHeaderBinding(@NonNull RelativeLayout rootView,
                                  @NonNull IncludedHeaderBinding headerBinding,
                                  @NonNull SkinCompatLinearLayout bottomLayout,
                                  @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.layoutEmpty = headerBinding;
        this.btnClose = bottomLayout;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListWithHeaderBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // The parent only supplies layout params here; whether the view is attached depends on
        // attachToParent, which needs a non-null parent when true.
        View view = inflater.inflate(LayoutIds.list_with_header, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ListWithHeaderBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = ResourceIds.list_header;
            // Only the root of the included header is looked up here; its children are left to
            // IncludedHeaderBinding.
            View headerView = ViewBindings.findChildViewById(rootView, id);
            if (headerView == null) {
                break missingId;
            }
            // Runs right after the header is found, before bottom_layout and recycler_view are
            // checked.
            IncludedHeaderBinding headerBinding =
                    IncludedHeaderBinding.bind(headerView);

            // bottom_layout is the same id AudioPlayerBinding requires.
            id = ResourceIds.bottom_layout;
            SkinCompatLinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = ResourceIds.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // Reached only when the header and both remaining views were found; rootView must be a
            // RelativeLayout for the cast.
            return new ListWithHeaderBinding((RelativeLayout) rootView,
                    headerBinding,
                    bottomLayout,
                    recyclerView);
        }

        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }

}
