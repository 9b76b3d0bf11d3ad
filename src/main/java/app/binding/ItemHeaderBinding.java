/*
 * Binds the item header layout: a linear root holding an icon, a thumbnail, a nested RecyclerView,
 * and title, subtitle and count text views. inflate inflates the layout and passes it to bind.
 * bind looks up the six children in order and either builds the binding or throws, naming the
 * first missing id. The fields are final, so one instance stays tied to one header view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ResourceIds;

public final class ItemHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView iconImage;

    @NonNull
    public final ImageView thumbnail;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView subtitleText;

    @NonNull
    public final AppCompatTextView countText;

    /**
     * Private; only bind calls it, after checking each view for null.
     */
    private ItemHeaderBinding(@NonNull LinearLayout rootView,
                              @NonNull AppCompatImageView iconImage,
                              @NonNull ImageView thumbnail,
                              @NonNull RecyclerView recyclerView,
                              @NonNull AppCompatTextView titleText,
                              @NonNull AppCompatTextView subtitleText,
                              @NonNull AppCompatTextView countText) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.thumbnail = thumbnail;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.countText = countText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Callers that attach must pass a non-null parent, because parent.addView is called on it
     * directly.
     */
    @NonNull
    public static ItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // The parent supplies layout params for the root, but the inflater never attaches;
        // attachToParent alone decides that below.
        View view = inflater.inflate(LayoutIds.item_header, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemHeaderBinding bind(@NonNull View rootView) {
        // Updated before each lookup so that, after a break, it names the child that failed.
        int id;
        // Each failed lookup breaks here to the throw. If header_recycler_view is missing, the
        // icon and thumbnail are found first, and the message names header_recycler_view.
        missingId: {
            id = ResourceIds.header_icon_image;
            // The search covers only views below rootView; the root's own id is never matched.
            AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = ResourceIds.header_thumbnail;
            ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
            if (thumbnail == null) {
                break missingId;
            }

            id = ResourceIds.header_recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = ResourceIds.header_title_text;
            AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds.header_subtitle_text;
            AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ResourceIds.header_count_text;
            AppCompatTextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            // Reached only after all six lookups pass. rootView must be a LinearLayout, or this
            // cast throws ClassCastException.
            return new ItemHeaderBinding((LinearLayout) rootView,
                    iconImage,
                    thumbnail,
                    recyclerView,
                    titleText,
                    subtitleText,
                    countText);
        }

        // Runs only after a break and reports the id that was being looked up when it happened.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }

}
