/*
 * Binds one inflated audio-queue row to typed fields: inflate builds the row from its layout, and
 * bind looks up each child by id in a fixed order. The first missing child stops the lookup and
 * raises an error naming its id, so a binding either holds all four views or is never created.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.video.videoplayer5.R;

/**
 * Binding for a row of the audio queue: thumbnail, title, duration and remove button. All are
 * required.
 */
public final class ItemPlaylistBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView thumbnail;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView durationText;

    @NonNull
    public final Button removeButton;

    private ItemPlaylistBinding(@NonNull LinearLayout rootView, @NonNull ImageView thumbnail,
                                @NonNull TextView titleText, @NonNull TextView durationText,
                                @NonNull Button removeButton) {
        this.rootView = rootView;
        this.thumbnail = thumbnail;
        this.titleText = titleText;
        this.durationText = durationText;
        this.removeButton = removeButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPlaylistBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Inflates with attachToRoot false so the view takes its layout params from parent without
        // being added, then adds it only on request.
        View view = inflater.inflate(R.layout.item_playlist, parent, false);
        if (attachToParent) {
            // Attaching needs a parent: with attachToParent true and a null parent, this call
            // throws.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemPlaylistBinding bind(@NonNull View rootView) {
        // id holds the id currently being looked up, so after a break it names the view that was
        // missing.
        int id;
        // Any break leaves this block for the throw below; only the return inside it produces a
        // binding.
        missingId: {
            id = R.id.thumbnail;
            ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
            if (thumbnail == null) {
                break missingId;
            }
            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.durationText;
            TextView durationText = ViewBindings.findChildViewById(rootView, id);
            if (durationText == null) {
                break missingId;
            }
            id = R.id.remove_button;
            Button removeButton = ViewBindings.findChildViewById(rootView, id);
            if (removeButton == null) {
                break missingId;
            }
            return new ItemPlaylistBinding((LinearLayout) rootView, thumbnail, titleText, durationText, removeButton);
        }
        // Reached only by a break. For example, a row without titleText fails here after thumbnail
        // was found, and the message names titleText's resource.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
