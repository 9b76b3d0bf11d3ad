/*
 * Forwards radio selection changes to ItemActions.onRadioChecked, with captured state plus the
 * group and checked id. The position is a plain int fixed at construction. State, adapter, holder
 * and checked index are Kotlin Ref boxes, so later changes to their contents reach this handler.
 */
package app.playlist.ui;

import kotlin.jvm.internal.Ref;

import app.binding.RadioListBinding;

import android.content.Context;
import android.widget.RadioGroup;

public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final Ref.ObjectRef state;
    /**
     * Copied once, so it stays the position given at construction even if the item moves later.
     */
    public final int position;
    public final Ref.ObjectRef adapter;
    public final RadioListBinding binding;
    public final Ref.IntRef checkedIndex;
    public final Ref.ObjectRef holder;
    public final Context context;
    public RadioCheckListener(Ref.ObjectRef state, int pos, Ref.ObjectRef adapter, RadioListBinding binding, Ref.IntRef checkedIndex, Ref.ObjectRef holder, Context ctx) {
        this.state = state;
        this.position = pos;
        this.adapter = adapter;
        this.binding = binding;
        this.checkedIndex = checkedIndex;
        this.holder = holder;
        this.context = ctx;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        ItemActions.onRadioChecked(this.state, this.position, this.adapter, this.binding, this.checkedIndex, this.holder, this.context, group, checkedId);
    }
}
