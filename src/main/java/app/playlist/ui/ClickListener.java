package app.playlist.ui;

import P7.E_2;
import P7.H_2;

import itemrow.ItemRowBinding;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Keeps the values captured when the row was bound, including the dialog, and passes each click to
 * ItemActions.onItemClick. It adds no logic of its own.
 */
public final class ClickListener implements View.OnClickListener {
    public final ItemRowBinding binding;
    public final H_2 holder;
    public final E_2 listener;
    public final H_2 target;
    public final Context context;
    public final H_2 view;
    public final AlertDialog dialog;
    public ClickListener(ItemRowBinding binding, H_2 holder, E_2 listener, H_2 target, Context context, H_2 view, AlertDialog dialog) {
        this.binding = binding;
        this.holder = holder;
        this.listener = listener;
        this.target = target;
        this.context = context;
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View clickedView) {
        ItemActions.onItemClick(this.binding, this.holder, this.listener, this.target, this.context, this.view, this.dialog, clickedView);
    }
}
