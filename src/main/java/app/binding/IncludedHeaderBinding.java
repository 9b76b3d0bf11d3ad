/*
 * Wraps an inflated header view and looks up its empty-list text view by the id held in
 * ResourceIds, failing at once if that view is absent.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.ResourceIds;

/**
 * Binding for the list_header layout included by list_with_header: the empty-list message.
 */
public final class IncludedHeaderBinding implements ViewBinding {
    @NonNull
    public final AppCompatTextView tvEmpty;

    private final LinearLayout root;

    private IncludedHeaderBinding(@NonNull LinearLayout root, @NonNull AppCompatTextView tvEmpty) {
        this.root = root;
        this.tvEmpty = tvEmpty;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static IncludedHeaderBinding bind(@NonNull View rootView) {
        // Searches below the root, not the root itself, for the view with that id.
        AppCompatTextView tvEmpty = ViewBindings.findChildViewById(rootView, ResourceIds.tvEmpty);
        if (tvEmpty == null) {
            // The message names the missing view's resource; getResourceName itself throws if the
            // id is unknown to the resources.
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(ResourceIds.tvEmpty)));
        }
        return new IncludedHeaderBinding((LinearLayout) rootView, tvEmpty);
    }
}
