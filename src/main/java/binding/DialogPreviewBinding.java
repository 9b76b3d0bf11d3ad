/*
 * View binding for the dialog_preview layout. inflate creates the view, bind casts its root to
 * FrameLayout, and the constructor looks up the single image view, failing with a
 * NullPointerException if the layout has no ivImg.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import videoplayer.R;

/**
 * Binding for the dialog_preview layout: the picture a screenshot flashes (app.video.dialog.PreviewDialog).
 */
public final class DialogPreviewBinding implements ViewBinding {
    private final FrameLayout root;

    @NonNull
    public final AppCompatImageView ivImg;

    private DialogPreviewBinding(@NonNull FrameLayout root) {
        this.root = root;
        // ivImg is searched for below the root and must be an AppCompatImageView, or the
        // assignment throws ClassCastException.
        ivImg = find(root, R.id.ivImg);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_preview, parent, false);
        // Inflated with the parent's layout params and attached by hand only when asked; passing
        // true with a null parent throws at addView.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static DialogPreviewBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException if the root is not a FrameLayout.
        return new DialogPreviewBinding((FrameLayout) rootView);
    }

    private static <T extends View> T find(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
