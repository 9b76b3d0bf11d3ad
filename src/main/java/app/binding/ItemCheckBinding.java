/*
 * Maps the item_check layout to typed fields. inflate builds the view tree from
 * LayoutIds.item_check and gives its root to bind. bind looks up eight views in order and
 * constructs the binding only after all eight are found. When any one is missing, it throws a
 * NullPointerException carrying that view's resource name, so no field of a returned binding is
 * ever null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.imageview.ShapeableImageView;

import skin.support.constraint.SkinCompatConstraintLayout;
import skin.support.widget.SkinCompatCheckBox;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ResourceIds;

public final class ItemCheckBinding implements ViewBinding {
  /**
   * Root view of the layout, exposed as SkinCompatConstraintLayout through getRoot.
   */
  private final SkinCompatConstraintLayout rootLayout;

  /**
   * A SkinCompatCheckBox here, so the layout must use that class for ResourceIds.checkBox or the
   * cast in bind fails.
   */
  public final SkinCompatCheckBox checkBox;

  public final ShapeableImageView imageOne;

  public final AppCompatImageView iconView;

  /**
   * Taken from ResourceIds.imageThree; imageThree in turn comes from ResourceIds.imageFour.
   */
  public final ShapeableImageView imageTwo;

  public final ShapeableImageView imageThree;

  /**
   * Looked up by ResourceIds.container and must be a RelativeLayout.
   */
  public final RelativeLayout container;

  /**
   * textOne is bound from ResourceIds.textTen and textTwo from ResourceIds.textSeventeen.
   */
  public final AppCompatTextView textOne;

  public final AppCompatTextView textTwo;

  private ItemCheckBinding(SkinCompatConstraintLayout rootLayout,
      SkinCompatCheckBox checkBox, ShapeableImageView imageOne,
      AppCompatImageView iconView, ShapeableImageView imageTwo,
      ShapeableImageView imageThree, RelativeLayout container,
      AppCompatTextView textOne, AppCompatTextView textTwo) {
    this.rootLayout = rootLayout;
    this.checkBox = checkBox;
    this.imageOne = imageOne;
    this.iconView = iconView;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
    this.container = container;
    this.textOne = textOne;
    this.textTwo = textTwo;
  }

  @Override
  public SkinCompatConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates {@link ItemCheckBinding} and, when {@code attachToRoot} is true, adds the root view
   * to {@code parent}.
   */
  public static ItemCheckBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToRoot) {
    // Inflates without attaching so parent only supplies layout params, then adds the root itself.
    // parent must not be null when attachToRoot is true.
    View root = inflater.inflate(LayoutIds.item_check, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds {@link ItemCheckBinding} to an already-inflated layout view.
   */
  public static ItemCheckBinding bind(View view) {
    // Holds the ID of the current lookup, so the error at the end reports the first one that
    // returned null.
    int id;
    id = ResourceIds.checkBox;
    // A null result, meaning no view below the root has this ID, skips all remaining lookups and
    // jumps to the throw.
    SkinCompatCheckBox checkBox = (SkinCompatCheckBox) ViewBindings.findChildViewById(view, id);
    if (checkBox != null) {
      id = ResourceIds.imageOne;
      ShapeableImageView imageOne = (ShapeableImageView) ViewBindings.findChildViewById(view, id);
      if (imageOne != null) {
        id = ResourceIds.iconView;
        AppCompatImageView iconView = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
        if (iconView != null) {
          id = ResourceIds.imageThree;
          ShapeableImageView imageTwo = (ShapeableImageView) ViewBindings.findChildViewById(view, id);
          if (imageTwo != null) {
            id = ResourceIds.imageFour;
            ShapeableImageView imageThree = (ShapeableImageView) ViewBindings.findChildViewById(view, id);
            if (imageThree != null) {
              id = ResourceIds.container;
              RelativeLayout container = (RelativeLayout) ViewBindings.findChildViewById(view, id);
              if (container != null) {
                id = ResourceIds.textTen;
                AppCompatTextView textOne = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                if (textOne != null) {
                  id = ResourceIds.textSeventeen;
                  AppCompatTextView textTwo = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                  if (textTwo != null) {
                    // Casting view requires the layout root to be a SkinCompatConstraintLayout;
                    // otherwise ClassCastException is thrown here.
                    return new ItemCheckBinding((SkinCompatConstraintLayout) view, checkBox, imageOne, iconView, imageTwo, imageThree, container, textOne, textTwo);
                  }
                }
              }
            }
          }
        }
      }
    }
    // Example: if the first five views are found but ResourceIds.container is not, id still equals
    // ResourceIds.container and the message names it as package:id/entry.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
