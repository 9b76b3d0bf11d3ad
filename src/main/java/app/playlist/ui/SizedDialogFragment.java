/*
 * A DialogFragment whose dialog and window size are supplied from outside. Factory.create sets
 * cancelability and stores a DialogFactory and a SizeProvider in fields; onCreateDialog uses the
 * DialogFactory to build the Dialog, and onResume applies the provider's width and height to the
 * dialog window. With either one null the stock DialogFragment behaviour is used for that part.
 */
package app.playlist.ui;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

public final class SizedDialogFragment extends DialogFragment {
    public static final Factory FACTORY = new Factory(null);
    private DialogFactory dialogFactory;
    private SizeProvider sizeProvider;


    public interface DialogFactory {
        Dialog createDialog(Context themeContext);

    }

    public interface SizeProvider {
        int getHeight(Context context);

        int getWidth(Context context);
    }

    public interface Callback {

    }

    public static final void setSizeProvider(SizedDialogFragment fragment, SizeProvider sizeProvider) {
        // Static setter used by Factory.create; it writes the field directly and can replace an
        // earlier provider.
        fragment.sizeProvider = sizeProvider;
    }

    public static final void setDialogFactory(SizedDialogFragment fragment, DialogFactory dialogFactory) {
        fragment.dialogFactory = dialogFactory;
    }

    public static final class Factory {
        private Factory() {
        }

        // Bit 2 of mask leaves out the callback, bit 8 the size provider
        public static SizedDialogFragment createWithDefaults(Factory factory, DialogFactory dialogFactory, Callback callback, boolean cancelable, SizeProvider sizeProvider, int mask, Object marker) {
            // With mask 10 both bits 2 and 8 are set, so callback and sizeProvider both become
            // null; with mask 0 both pass through.
            return factory.create(dialogFactory, (mask & 2) != 0 ? null : callback, cancelable, (mask & 8) != 0 ? null : sizeProvider);
        }

        /**
         * Either provider may be null; onCreateDialog and onResume then fall back to the default behaviour.
         */
        public final SizedDialogFragment create(DialogFactory dialogFactory, Callback callback, boolean cancelable, SizeProvider sizeProvider) {
            SizedDialogFragment dialogFragment = new SizedDialogFragment();
            // Cancelability is set on the fragment before any dialog exists.
            dialogFragment.setCancelable(cancelable);
            SizedDialogFragment.setCallback(dialogFragment, callback);
            SizedDialogFragment.setDialogFactory(dialogFragment, dialogFactory);
            SizedDialogFragment.setSizeProvider(dialogFragment, sizeProvider);
            return dialogFragment;
        }

        public Factory(DefaultConstructorMarker k) {
            this();
        }
    }

    // The callback is accepted but not kept
    public static final void setCallback(SizedDialogFragment fragment, Callback callback) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog createDialog;
        DialogFactory dialogFactory = this.dialogFactory;
        if (dialogFactory == null) {
            // No factory set: the stock DialogFragment dialog is built.
            createDialog = super.onCreateDialog(savedInstanceState);
        } else {
            Context context = requireContext();
            // The factory receives the fragment's context, so the fragment must be attached at
            // this point.
            createDialog = dialogFactory.createDialog(context);
        }
        return createDialog;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialog) {
        // Only defers to DialogFragment's own cancel handling.
        super.onCancel(dialog);
    }

    /**
     * Sizing is applied on every onResume call, but only when a provider, a dialog and its window all
     * exist. Width and height are read separately, each with its own requireContext call.
     */
    @Override
    public void onResume() {
        super.onResume();
        SizeProvider sizeProvider = this.sizeProvider;
        if (sizeProvider != null) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    Context context = requireContext();
                    int width = sizeProvider.getWidth(context);
                    Context context2 = requireContext();
                    // For a provider returning width 800 and height 600 the window is laid out as
                    // 800 by 600 pixels.
                    window.setLayout(width, sizeProvider.getHeight(context2));
                }
            }
        }
    }
}
