/*
 * Static handlers for a list dialog: a row tap dismisses its dialog, and a radio choice stores the
 * index of the checked button in a holder shared with the caller.
 */
package app.playlist.ui;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import app.binding.RadioListBinding;
import itemrow.ItemRowBinding;
import kotlin.jvm.internal.Ref;

/**
 * What a list dialog's row and radio choice do: ClickListener and RadioCheckListener hand their
 * captured values here.
 */
final class ItemActions {
    private ItemActions() {
    }

    /** A row's tap closes its dialog. */
    static void onItemClick(ItemRowBinding binding, Ref.ObjectRef holder, Ref.IntRef checkedIndex, Ref.ObjectRef target,
                            Context context, Ref.ObjectRef view, AlertDialog dialog, View clickedView) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** A radio choice is kept: its position in the group. */
    static void onRadioChecked(Ref.ObjectRef state, int position, Ref.ObjectRef adapter, RadioListBinding binding,
                               Ref.IntRef checkedIndex, Ref.ObjectRef holder, Context context, RadioGroup group, int checkedId) {
        // findViewById locates the checked button and indexOfChild gives its position among all
        // the group's children, so the third child gives 2; a cleared group (checkedId -1) finds
        // no view and gives -1.
        checkedIndex.element = group.indexOfChild(group.findViewById(checkedId));
    }
}
