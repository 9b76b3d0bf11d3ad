/*
 * Gives typed access to the fast-scroll list layout: a frame root holding an icon, an empty-state
 * image, a list layout, a FastScrollRecyclerView and three text views. inflate inflates the layout
 * and passes it to bind. bind looks up seven children by id in order and throws, naming the first
 * one that is absent. The container field is not looked up at all; it is the root itself, so
 * container and getRoot return the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import res.LayoutIds;
import res.ResourceIds;

public final class FastScrollListBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AppCompatImageView iconImage;

    @NonNull
    public final ImageView emptyImage;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final LinearLayout layoutVideoEmpty;

    @NonNull
    public final FastScrollRecyclerView recyclerView;

    @NonNull
    public final AppCompatTextView tvSearchResult;

    @NonNull
    public final AppCompatTextView tvSearchEmpty;

    @NonNull
    public final TextView tvVideoInfo;

    /**
     * Stores the arguments by position, and the parameter names differ from the field names. The
     * order in which bind passes the views is what decides which view each public field holds.
     */
    private FastScrollListBinding(@NonNull FrameLayout rootView,
                                  @NonNull AppCompatImageView iconImage,
                                  @NonNull ImageView emptyImage,
                                  @NonNull FrameLayout container,
                                  @NonNull LinearLayout listLayout,
                                  @NonNull FastScrollRecyclerView recyclerView,
                                  @NonNull AppCompatTextView titleText,
                                  @NonNull AppCompatTextView subtitleText,
                                  @NonNull TextView emptyText) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.emptyImage = emptyImage;
        this.container = container;
        this.layoutVideoEmpty = listLayout;
        this.recyclerView = recyclerView;
        this.tvSearchResult = titleText;
        this.tvSearchEmpty = subtitleText;
        this.tvVideoInfo = emptyText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Follows the same attach rule as the other inflate methods: attaching needs a non-null
     * parent, and the view is added before bind checks its children.
     */
    @NonNull
    public static FastScrollListBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // The parent is given only so it can supply layout params; attachment is controlled
        // separately by attachToParent.
        View view = inflater.inflate(LayoutIds.fast_scroll_list, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static FastScrollListBinding bind(@NonNull View rootView) {
        int id;
        // A null from any lookup breaks out to the throw below, with id holding the view that was
        // missing. For example, if only empty_text is absent, six lookups pass and the message
        // names empty_text.
        missingId: {
            id = ResourceIds.list_icon_image;
            AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = ResourceIds.empty_image;
            ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
            if (emptyImage == null) {
                break missingId;
            }

            // A root that is not a FrameLayout fails here with ClassCastException, before
            // list_layout and the later ids are checked.
            FrameLayout container = (FrameLayout) rootView;
            id = ResourceIds.list_layout;
            LinearLayout listLayout = ViewBindings.findChildViewById(rootView, id);
            if (listLayout == null) {
                break missingId;
            }

            id = ResourceIds.fast_scroll_recycler_view;
            FastScrollRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = ResourceIds.list_title_text;
            AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds.list_subtitle_text;
            AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ResourceIds.empty_text;
            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeed; the root is cast again, to the same
            // type as container.
            return new FastScrollListBinding((FrameLayout) rootView,
                    iconImage,
                    emptyImage,
                    container,
                    listLayout,
                    recyclerView,
                    titleText,
                    subtitleText,
                    emptyText);
        }

        // getResourceName converts the failed id into a readable package:type/name string for the
        // exception message.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }

}
