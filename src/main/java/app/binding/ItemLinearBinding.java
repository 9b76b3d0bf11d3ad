/*
 * Binds the small item_linear layout, whose root is a LinearLayout holding an icon, a nested
 * layout and a label. inflate builds it from LayoutIds.item_linear and hands the root to bind.
 * bind requires all three children and throws a NullPointerException naming the first one it
 * cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ResourceIds;

public final class ItemLinearBinding implements ViewBinding {
  private final LinearLayout rootLayout;

  public final AppCompatImageView icon;

  /**
   * Read from ResourceIds.layoutOne.
   */
  public final LinearLayout llAddList;

  public final TextView label;

  private ItemLinearBinding(LinearLayout rootLayout, AppCompatImageView icon,
      LinearLayout layout, TextView label) {
    this.rootLayout = rootLayout;
    this.icon = icon;
    this.llAddList = layout;
    this.label = label;
  }

  @Override
  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates {@link ItemLinearBinding} and, when {@code attachToRoot} is true, adds the root view
   * to {@code parent}.
   */
  public static ItemLinearBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToRoot) {
    // Inflated unattached so parent only supplies layout params; parent must be non-null when
    // attachToRoot is true.
    View root = inflater.inflate(LayoutIds.item_linear, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds {@link ItemLinearBinding} to an already-inflated layout view.
   */
  public static ItemLinearBinding bind(View view) {
    // Tracks the current ID so a failed lookup can be named in the exception.
    int id;
    id = ResourceIds.icon;
    AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
    if (icon != null) {
      id = ResourceIds.layoutOne;
      LinearLayout layout = (LinearLayout) ViewBindings.findChildViewById(view, id);
      if (layout != null) {
        id = ResourceIds.label;
        // Cast to TextView, so any TextView subclass works for ResourceIds.label.
        TextView label = (TextView) ViewBindings.findChildViewById(view, id);
        if (label != null) {
          // The root view must be a LinearLayout for this cast to succeed.
          return new ItemLinearBinding((LinearLayout) view, icon, layout, label);
        }
      }
    }
    // Example: if icon is found but ResourceIds.layoutOne is not, id still holds
    // ResourceIds.layoutOne and the message names it.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
