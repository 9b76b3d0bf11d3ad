/*
 * Shows and hides the soft keyboard through the InputMethodManager. Every EditText passed to
 * openKeyboard is remembered in a static list. closeKeyboard hides the keyboard for the given
 * view, then for each remembered view, and then empties the list, so one close covers all earlier
 * opens.
 */
package app.util;

import android.content.Context;
import kotlin.jvm.internal.Intrinsics;

import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class KeyboardUtils {
    public static final KeyboardUtils INSTANCE = new KeyboardUtils();
    /**
     * Shared by all callers; an EditText opened twice is stored twice.
     */
    private static final List pendingViews = new ArrayList();

    private KeyboardUtils() {
    }

    public final void closeKeyboard(View view) {
        StringBuilder sb = new StringBuilder("closeKeyboard: ");
        sb.append(view);
        Log.d("KeyboardUtils", sb.toString());
        if (view != null) {
            Object systemService = view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // A service that is not an InputMethodManager yields null here, and the hide is
            // skipped.
            InputMethodManager inputMethodManager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        // An exception from any remembered view stops the loop before the clear, so the list keeps
        // its entries.
        try {
            List list = pendingViews;
            // Only the first matching entry is removed, so a duplicate of the given view is hidden
            // again in the loop below.
            list.remove(view);
            Iterator it = list.iterator();
            while (it.hasNext()) {
                View pending = (View) it.next();
                Object pendingService = pending.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                InputMethodManager pendingManager = pendingService instanceof InputMethodManager ? (InputMethodManager) pendingService : null;
                if (pendingManager != null) {
                    pendingManager.hideSoftInputFromWindow(pending.getWindowToken(), 0);
                }
                Log.d("KeyboardUtils", "closeKeyboard: " + pending);
            }
            pendingViews.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void openKeyboard(EditText editText) {
        Intrinsics.checkNotNullParameter(editText, "editText");
        Log.d("KeyboardUtils", "openKeyboard: " + editText);
        pendingViews.add(editText);
        Object systemService = editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        InputMethodManager inputMethodManager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(editText, 0);
        }
    }
}
