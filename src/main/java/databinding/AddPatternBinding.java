/*
 * bind casts the inflated root to LinearLayout and resolves two texts, the PatternLockerView and
 * two buttons by id; inflate reads add_pattern, adds it to parent on request, then binds it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBinding;
import com.fenvaro.tools.patternlocker.PatternLockerView;
import com.fenvaro.video.videoplayer5.R;

/** Binding for the add_pattern layout (Pattern set-up page); every view is required. */
public final class AddPatternBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView setPasswordTipTitleTv;

    @NonNull
    public final TextView setPasswordTipDescTv;

    @NonNull
    public final PatternLockerView patternLockerView;

    @NonNull
    public final AppCompatButton redrawBt;

    @NonNull
    public final AppCompatButton nextBt;

    private AddPatternBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // Each lookup throws IllegalArgumentException for an absent id, and ClassCastException
        // when the view is not of the field's type.
        this.setPasswordTipTitleTv = ViewCompat.requireViewById(rootView, R.id.setPasswordTipTitleTv);
        this.setPasswordTipDescTv = ViewCompat.requireViewById(rootView, R.id.setPasswordTipDescTv);
        // PatternLockerView is found like any other view, so the layout must declare it under this
        // id with that class.
        this.patternLockerView = ViewCompat.requireViewById(rootView, R.id.patternLockerView);
        this.redrawBt = ViewCompat.requireViewById(rootView, R.id.redrawBt);
        this.nextBt = ViewCompat.requireViewById(rootView, R.id.nextBt);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AddPatternBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AddPatternBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the layout root as the return value for bind; parent only supplies
        // layout params.
        View view = inflater.inflate(R.layout.add_pattern, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when attachToParent is true; otherwise NullPointerException.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static AddPatternBinding bind(@NonNull View rootView) {
        // A root of any other type throws ClassCastException.
        return new AddPatternBinding((LinearLayout) rootView);
    }
}
