/*
 * bind casts the inflated root to LinearLayout and resolves nine child views by id into final
 * fields: the ViewPager2, the next button, the ad area, two texts and four dot views. inflate
 * reads activity_guide, adds it to parent on request, and binds it.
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

/** Binding for the activity_guide layout; every view is required. */
public final class ActivityGuideBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;

    @NonNull
    public final androidx.viewpager2.widget.ViewPager2 viewPager;

    @NonNull
    public final android.widget.Button nextButton;

    @NonNull
    public final android.widget.LinearLayout adLayout;

    @NonNull
    public final android.widget.TextView tvTitle;

    @NonNull
    public final android.widget.TextView tvDescription;

    @NonNull
    public final android.view.View dot1;

    @NonNull
    public final android.view.View dot2;

    @NonNull
    public final android.view.View dot3;

    @NonNull
    public final android.view.View dot4;

    private ActivityGuideBinding(@NonNull android.widget.LinearLayout rootView) {
        this.rootView = rootView;
        // Each requireViewById throws IllegalArgumentException for an absent id, so a layout
        // missing one of these fails when bound.
        this.viewPager = ViewCompat.requireViewById(rootView, R.id.view_pager);
        this.nextButton = ViewCompat.requireViewById(rootView, R.id.next_button);
        this.adLayout = ViewCompat.requireViewById(rootView, R.id.ad_layout);
        this.tvTitle = ViewCompat.requireViewById(rootView, R.id.tv_title);
        this.tvDescription = ViewCompat.requireViewById(rootView, R.id.tv_description);
        // The dots are held as plain Views, so only View methods are available on them without a
        // cast.
        this.dot1 = ViewCompat.requireViewById(rootView, R.id.dot1);
        this.dot2 = ViewCompat.requireViewById(rootView, R.id.dot2);
        this.dot3 = ViewCompat.requireViewById(rootView, R.id.dot3);
        this.dot4 = ViewCompat.requireViewById(rootView, R.id.dot4);
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated with false so the call returns the layout root for bind; parent, if
        // given, only provides layout params.
        View view = inflater.inflate(R.layout.activity_guide, parent, false);
        if (attachToParent) {
            // attachToParent true requires a non-null parent; null throws NullPointerException.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ActivityGuideBinding bind(@NonNull View rootView) {
        // Any root other than a LinearLayout throws ClassCastException.
        return new ActivityGuideBinding((android.widget.LinearLayout) rootView);
    }
}
