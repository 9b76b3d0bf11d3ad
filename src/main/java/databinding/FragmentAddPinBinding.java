/*
 * Gives the PIN set-up page typed access to its views: two tip texts, the NumberPasswordInputView,
 * a keypad container, re-enter and next buttons, ten digit keys and a delete key. inflate builds
 * the tree from fragment_add_pin and hands it to bind. bind casts the root and calls the private
 * constructor, which resolves every child once, so each later access is a field read. The binding
 * keeps no state beyond these final references.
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
import com.fenvaro.notes.encryption.weight.NumberPasswordInputView;
import com.fenvaro.video.videoplayer5.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

/** Binding for the fragment_add_pin layout (PIN set-up page); every view is required. */
public final class FragmentAddPinBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView setNumberTipTitleTv;

    @NonNull
    public final TextView setNumberTipDescTv;

    @NonNull
    public final NumberPasswordInputView numberPasswordInput;

    @NonNull
    public final LinearLayout numberContainerLayout;

    @NonNull
    public final AppCompatButton reenterBt;

    @NonNull
    public final AppCompatButton nextBt;

    /**
     * Digit keys come in pairs of a card and the text inside it, one pair per digit from 0 to 9,
     * followed by a lone delete card with no text field.
     */
    @NonNull
    public final MaterialCardView number0Layout;

    @NonNull
    public final MaterialTextView number0Text;

    @NonNull
    public final MaterialCardView number1Layout;

    @NonNull
    public final MaterialTextView number1Text;

    @NonNull
    public final MaterialCardView number2Layout;

    @NonNull
    public final MaterialTextView number2Text;

    @NonNull
    public final MaterialCardView number3Layout;

    @NonNull
    public final MaterialTextView number3Text;

    @NonNull
    public final MaterialCardView number4Layout;

    @NonNull
    public final MaterialTextView number4Text;

    @NonNull
    public final MaterialCardView number5Layout;

    @NonNull
    public final MaterialTextView number5Text;

    @NonNull
    public final MaterialCardView number6Layout;

    @NonNull
    public final MaterialTextView number6Text;

    @NonNull
    public final MaterialCardView number7Layout;

    @NonNull
    public final MaterialTextView number7Text;

    @NonNull
    public final MaterialCardView number8Layout;

    @NonNull
    public final MaterialTextView number8Text;

    @NonNull
    public final MaterialCardView number9Layout;

    @NonNull
    public final MaterialTextView number9Text;

    @NonNull
    public final MaterialCardView numberDeleteLayout;

    /**
     * Resolution follows field order, and the first missing id throws IllegalArgumentException and
     * stops construction, so a binding is never created half-filled.
     */
    private FragmentAddPinBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.setNumberTipTitleTv = ViewCompat.requireViewById(rootView, R.id.setNumberTipTitleTv);
        this.setNumberTipDescTv = ViewCompat.requireViewById(rootView, R.id.setNumberTipDescTv);
        this.numberPasswordInput = ViewCompat.requireViewById(rootView, R.id.numberPasswordInput);
        this.numberContainerLayout = ViewCompat.requireViewById(rootView, R.id.numberContainerLayout);
        this.reenterBt = ViewCompat.requireViewById(rootView, R.id.reenterBt);
        this.nextBt = ViewCompat.requireViewById(rootView, R.id.nextBt);
        this.number0Layout = ViewCompat.requireViewById(rootView, R.id.number0Layout);
        // The text fields use the suffix Text while their layout ids end in Tv, so renaming either
        // side must keep R.id.number0Tv through R.id.number9Tv in step with the layout.
        this.number0Text = ViewCompat.requireViewById(rootView, R.id.number0Tv);
        this.number1Layout = ViewCompat.requireViewById(rootView, R.id.number1Layout);
        this.number1Text = ViewCompat.requireViewById(rootView, R.id.number1Tv);
        this.number2Layout = ViewCompat.requireViewById(rootView, R.id.number2Layout);
        this.number2Text = ViewCompat.requireViewById(rootView, R.id.number2Tv);
        this.number3Layout = ViewCompat.requireViewById(rootView, R.id.number3Layout);
        this.number3Text = ViewCompat.requireViewById(rootView, R.id.number3Tv);
        this.number4Layout = ViewCompat.requireViewById(rootView, R.id.number4Layout);
        this.number4Text = ViewCompat.requireViewById(rootView, R.id.number4Tv);
        this.number5Layout = ViewCompat.requireViewById(rootView, R.id.number5Layout);
        this.number5Text = ViewCompat.requireViewById(rootView, R.id.number5Tv);
        this.number6Layout = ViewCompat.requireViewById(rootView, R.id.number6Layout);
        this.number6Text = ViewCompat.requireViewById(rootView, R.id.number6Tv);
        this.number7Layout = ViewCompat.requireViewById(rootView, R.id.number7Layout);
        this.number7Text = ViewCompat.requireViewById(rootView, R.id.number7Tv);
        this.number8Layout = ViewCompat.requireViewById(rootView, R.id.number8Layout);
        this.number8Text = ViewCompat.requireViewById(rootView, R.id.number8Tv);
        this.number9Layout = ViewCompat.requireViewById(rootView, R.id.number9Layout);
        this.number9Text = ViewCompat.requireViewById(rootView, R.id.number9Tv);
        this.numberDeleteLayout = ViewCompat.requireViewById(rootView, R.id.numberDeleteLayout);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflater has no ViewGroup to generate layout params from, so the root's
     * layout_ attributes are not applied until the view is added to a container.
     */
    @NonNull
    public static FragmentAddPinBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAddPinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false here and calling addView below lets the parent supply layout params while
        // the binding still receives the inflated root itself; with true, inflate would return the
        // parent and the cast in bind would fail.
        View view = inflater.inflate(R.layout.fragment_add_pin, parent, false);
        // A true attachToParent requires a non-null parent, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static FragmentAddPinBinding bind(@NonNull View rootView) {
        // The cast requires the layout's root element to be a LinearLayout; any other root throws
        // ClassCastException before any child lookup.
        return new FragmentAddPinBinding((LinearLayout) rootView);
    }
}
