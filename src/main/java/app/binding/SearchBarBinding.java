/*
 * Binds a search bar layout whose constraint-layout root holds an edit field and a clear button.
 * inflate inflates it and hands it to bind. bind requires both children and throws, naming the
 * first id it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ResourceIds;

public final class SearchBarBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatEditText searchEdit;

    @NonNull
    public final AppCompatImageView clearButton;

    private SearchBarBinding(@NonNull ConstraintLayout rootView,
                             @NonNull AppCompatEditText searchEdit,
                             @NonNull AppCompatImageView clearButton) {
        this.rootView = rootView;
        this.searchEdit = searchEdit;
        this.clearButton = clearButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchBarBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // Giving the parent without attaching lets it supply layout params for the root.
        View view = inflater.inflate(LayoutIds.search_bar, parent, false);
        // A true attachToParent with a null parent throws NullPointerException on addView.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static SearchBarBinding bind(@NonNull View rootView) {
        int id;
        // If search_edit is found but clear_button is missing, id is clear_button at the break,
        // and the message names it.
        missingId: {
            id = ResourceIds.search_edit;
            AppCompatEditText searchEdit = ViewBindings.findChildViewById(rootView, id);
            if (searchEdit == null) {
                break missingId;
            }

            id = ResourceIds.clear_button;
            AppCompatImageView clearButton = ViewBindings.findChildViewById(rootView, id);
            if (clearButton == null) {
                break missingId;
            }

            // Reached only when both views exist; the root must be a ConstraintLayout for this
            // cast to succeed.
            return new SearchBarBinding((ConstraintLayout) rootView,
                    searchEdit,
                    clearButton);
        }

        // Converts the failed id into its resource name for the exception message.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }

}
