/*
 * Forwards a row click to ItemActions.onItemClick, with everything captured when the listener was
 * built plus the clicked view. The holder, checked index, target and view arrive as Kotlin Ref
 * boxes. Code holding the same boxes can change their contents after construction, and the click
 * then sees the current values.
 */
package app.playlist.ui;

import kotlin.jvm.internal.Ref;

import itemrow.ItemRowBinding;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class ClickListener implements View.OnClickListener {
    public final ItemRowBinding binding;
    public final Ref.ObjectRef holder;
    public final Ref.IntRef checkedIndex;
    public final Ref.ObjectRef target;
    public final Context context;
    public final Ref.ObjectRef view;
    public final AlertDialog dialog;
    public ClickListener(ItemRowBinding binding, Ref.ObjectRef holder, Ref.IntRef checkedIndex, Ref.ObjectRef target, Context context, Ref.ObjectRef view, AlertDialog dialog) {
        this.binding = binding;
        this.holder = holder;
        this.checkedIndex = checkedIndex;
        this.target = target;
        this.context = context;
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View clickedView) {
        // The clicked view is passed last, after the captured state.
        ItemActions.onItemClick(this.binding, this.holder, this.checkedIndex, this.target, this.context, this.view, this.dialog, clickedView);
    }
}
