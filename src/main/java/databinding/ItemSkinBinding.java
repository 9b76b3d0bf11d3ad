/*
 * Holds a typed reference to the item_skin layout's FrameLayout root and its single
 * AppCompatImageView. inflate builds the view from the layout and bind wraps an existing tree;
 * both end in the private constructor, which resolves the image once by id.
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

/** Binding for the item_skin layout; every view is required. */
public final class ItemSkinBinding implements ViewBinding {
    @NonNull
    private final android.widget.FrameLayout rootView;

    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivSkin;

    /**
     * requireViewById throws IllegalArgumentException if iv_skin is missing, so ivSkin is never
     * null.
     */
    private ItemSkinBinding(@NonNull android.widget.FrameLayout rootView) {
        this.rootView = rootView;
        this.ivSkin = ViewCompat.requireViewById(rootView, R.id.iv_skin);
    }

    @Override
    @NonNull
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSkinBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSkinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.item_skin, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemSkinBinding bind(@NonNull View rootView) {
        // The root passed in must be a FrameLayout; any other view type throws ClassCastException
        // here.
        return new ItemSkinBinding((android.widget.FrameLayout) rootView);
    }
}
