/*
 * Wraps an inflated dialog_speed tree so callers reach its list through a field. inflate creates
 * the views and passes them to bind. bind casts the root, and the constructor looks up
 * recyclerView once. A layout without that id fails at bind time with the id named, not later as a
 * null field.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import videoplayer.R;

/**
 * Binding for the dialog_speed layout: the playback speed list (app.video.dialog.PlaybackSpeedDialog).
 */
public final class DialogSpeedBinding implements ViewBinding {
    private final LinearLayout root;

    @NonNull
    public final RecyclerView recyclerView;

    private DialogSpeedBinding(@NonNull LinearLayout root) {
        this.root = root;
        recyclerView = find(root, R.id.recyclerView);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogSpeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is used only for layout params and the view is not attached here, so addView
        // below attaches it at most once. attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_speed, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static DialogSpeedBinding bind(@NonNull View rootView) {
        return new DialogSpeedBinding((LinearLayout) rootView);
    }

    private static <T extends View> T find(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // The message gives the id's resource name, not its number.
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
