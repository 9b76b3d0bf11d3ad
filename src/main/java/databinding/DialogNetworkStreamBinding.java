/*
 * Holds typed references to the dialog_network_stream layout's root LinearLayout and its three
 * children: an EditText, a clear ImageView and an error TextView. Callers get an instance either
 * from inflate, which builds the view tree, or from bind, which wraps a tree that is already
 * inflated. Both paths end in the private constructor, which looks up each child once, so later
 * access is a plain field read.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBinding;
import com.fenvaro.video.videoplayer5.R;

/** Binding for the dialog_network_stream layout; every view is required. */
public final class DialogNetworkStreamBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;

    @NonNull
    public final android.widget.EditText etText;

    @NonNull
    public final android.widget.ImageView icClear;

    @NonNull
    public final android.widget.TextView tvError;

    /**
     * Each lookup throws IllegalArgumentException if the id is absent under rootView, so a
     * finished binding never holds a null child.
     */
    private DialogNetworkStreamBinding(@NonNull android.widget.LinearLayout rootView) {
        this.rootView = rootView;
        this.etText = ViewCompat.requireViewById(rootView, R.id.et_text);
        this.icClear = ViewCompat.requireViewById(rootView, R.id.ic_clear);
        this.tvError = ViewCompat.requireViewById(rootView, R.id.tv_error);
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogNetworkStreamBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogNetworkStreamBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.dialog_network_stream, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static DialogNetworkStreamBinding bind(@NonNull View rootView) {
        return new DialogNetworkStreamBinding((android.widget.LinearLayout) rootView);
    }
}
