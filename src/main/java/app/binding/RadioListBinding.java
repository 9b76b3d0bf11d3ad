/*
 * Wraps a layout whose root is itself a RadioGroup, so the binding holds no child views and
 * getRoot returns the group. inflate builds the layout detached, adds it to parent only when
 * asked, and passes it to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.viewbinding.ViewBinding;

import com.fenvaro.video.videoplayer5.R;

/**
 * Holds R.layout.radio_list: a group of radio choices, its root.
 */
public final class RadioListBinding implements ViewBinding {
    private final RadioGroup rootView;

    private RadioListBinding(RadioGroup rootView) {
        this.rootView = rootView;
    }

    @Override
    public RadioGroup getRoot() {
        return rootView;
    }

    public static RadioListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.radio_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RadioListBinding bind(View rootView) {
        // No child is looked up. The only check is the cast, which throws ClassCastException if
        // the root is not a RadioGroup.
        return new RadioListBinding((RadioGroup) rootView);
    }
}
