package app.playlist.ui;

import P7.E_2;
import P7.H_2;

import app.binding.RadioListBinding;

import android.content.Context;
import android.widget.RadioGroup;

/**
 * Keeps the values captured when the row was bound and passes each check change to
 * ItemActions.onRadioChecked. It adds no logic of its own.
 */
public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final H_2 state;
    public final int position;
    public final H_2 adapter;
    public final RadioListBinding binding;
    public final E_2 listener;
    public final H_2 holder;
    public final Context context;
    public RadioCheckListener(H_2 state, int pos, H_2 adapter, RadioListBinding binding, E_2 listener, H_2 holder, Context ctx) {
        this.state = state;
        this.position = pos;
        this.adapter = adapter;
        this.binding = binding;
        this.listener = listener;
        this.holder = holder;
        this.context = ctx;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        ItemActions.onRadioChecked(this.state, this.position, this.adapter, this.binding, this.listener, this.holder, this.context, group, checkedId);
    }
}
