/*
 * Gives typed access to the views of the activityTopBar layout so callers do not repeat
 * findViewById lookups. inflate and inflateWithParent inflate the layout and both end in bind, and
 * bind also accepts a view the caller has already inflated. bind resolves five child views by
 * resource id and fails at the first one it cannot find. The root view also serves as the content
 * field. All references are final and set once in the constructor, so each binding stays tied to
 * the single view tree it was built from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvaro.videolibrary.ui.weiget.view.TopBarView;

import res.LayoutIds;
import res.ResourceIds;
import skin.support.widget.SkinCompatImageView;

public final class ActivityTopBarBinding implements ViewBinding {
    @NonNull
    public final FrameLayout container;

    /**
     * Same object as the root, because bind casts rootView itself instead of looking up a child
     * for this field.
     */
    @NonNull
    public final ConstraintLayout content;

    @NonNull
    public final AppCompatImageView backButton;

    @NonNull
    public final SkinCompatImageView menuButton;

    @NonNull
    public final TopBarView topBar;

    /**
     * Filled from the view whose id is ResourceIds.detailText.
     */
    @NonNull
    public final AppCompatTextView titleText;

    /**
     * Private and reached only through getRoot, which the ViewBinding interface requires.
     */
    private final ConstraintLayout root;

    private ActivityTopBarBinding(
            @NonNull ConstraintLayout root,
            @NonNull FrameLayout container,
            @NonNull ConstraintLayout content,
            @NonNull AppCompatImageView backButton,
            @NonNull SkinCompatImageView menuButton,
            @NonNull TopBarView topBar,
            @NonNull AppCompatTextView titleText) {
        this.root = root;
        this.container = container;
        this.content = content;
        this.backButton = backButton;
        this.menuButton = menuButton;
        this.topBar = topBar;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityTopBarBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no parent to build layout params for the root from.
        // The root's layout_ attributes therefore take effect only once some caller adds it to a
        // container.
        return inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static ActivityTopBarBinding inflateWithParent(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed so the root gets layout params that match it. Attaching is left
        // false here so that adding the view happens only in the branch below.
        View root = inflater.inflate(LayoutIds.activityTopBar, parent, false);
        // If attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTopBarBinding bind(@NonNull View rootView) {
        int id;
        // Every failed lookup breaks out of this labeled block to the single throw at the end. id
        // always holds the last id tried, so the message names the view that is missing. For
        // example, if backButton is null, id is left at ResourceIds.backButton.
        missingId: {
            id = ResourceIds.container;
            // findChildViewById searches the descendants of rootView, so rootView's own id is
            // never matched by these lookups.
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            // Throws ClassCastException if the inflated root is not a ConstraintLayout. This
            // happens after the container lookup succeeds and before the remaining lookups run.
            ConstraintLayout content = (ConstraintLayout) rootView;

            id = ResourceIds.backButton;
            AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = ResourceIds.menuButton;
            SkinCompatImageView menuButton = ViewBindings.findChildViewById(rootView, id);
            if (menuButton == null) {
                break missingId;
            }

            id = ResourceIds.topBar;
            TopBarView topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            id = ResourceIds.detailText;
            AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // rootView is cast a second time for the root field, so root and content refer to the
            // same instance.
            return new ActivityTopBarBinding((ConstraintLayout) rootView, container, content, backButton, menuButton, topBar, titleText);
        }
        // Reached only through a break. getResourceName turns the numeric id into its
        // package:type/name form for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
