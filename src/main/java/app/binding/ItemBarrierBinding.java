/*
 * Gives typed, final access to the views of the item_barrier layout. inflate builds the view tree
 * from LayoutIds.item_barrier and passes its root to bind. bind looks up eight child views by
 * ResourceIds one after another, and it calls the private constructor only when all eight are
 * found. So a binding never holds a null field; a missing view ends in a NullPointerException that
 * names its ID instead.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;

import com.google.android.material.imageview.ShapeableImageView;

import skin.support.constraint.SkinCompatConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ResourceIds;

public final class ItemBarrierBinding implements ViewBinding {
  /**
   * Root of the inflated tree; it is private and reached through getRoot, which returns the
   * narrower SkinCompatConstraintLayout type rather than View.
   */
  private final SkinCompatConstraintLayout rootLayout;

  public final Barrier barrier;

  public final AppCompatCheckBox checkBox;

  public final ShapeableImageView imageOne;

  public final AppCompatImageView iconView;

  /**
   * Filled from ResourceIds.imageThree, and imageThree below is filled from ResourceIds.imageFour,
   * so field names and ID names differ here.
   */
  public final ShapeableImageView imageTwo;

  public final ShapeableImageView imageThree;

  /**
   * Filled from ResourceIds.textSixteen; textTwo comes from ResourceIds.textSeventeen.
   */
  public final AppCompatTextView textOne;

  public final AppCompatTextView textTwo;

  private ItemBarrierBinding(SkinCompatConstraintLayout rootLayout,
      Barrier barrier, AppCompatCheckBox checkBox,
      ShapeableImageView imageOne, AppCompatImageView iconView,
      ShapeableImageView imageTwo, ShapeableImageView imageThree,
      AppCompatTextView textOne, AppCompatTextView textTwo) {
    this.rootLayout = rootLayout;
    this.barrier = barrier;
    this.checkBox = checkBox;
    this.imageOne = imageOne;
    this.iconView = iconView;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
    this.textOne = textOne;
    this.textTwo = textTwo;
  }

  @Override
  public SkinCompatConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates {@link ItemBarrierBinding} and, when {@code attachToRoot} is true, adds the root view
   * to {@code parent}.
   */
  public static ItemBarrierBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToRoot) {
    // Inflates with attachToRoot false so parent only supplies layout params, then adds the view
    // by hand. With attachToRoot true, parent must be non-null or addView throws.
    View root = inflater.inflate(LayoutIds.item_barrier, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds {@link ItemBarrierBinding} to an already-inflated layout view.
   */
  public static ItemBarrierBinding bind(View view) {
    // id keeps the last ID looked up, so when the chain stops it still names the view that was
    // missing.
    int id;
    id = ResourceIds.barrier;
    // findChildViewById searches below view and returns null when nothing has the ID; each null
    // skips every later lookup.
    Barrier barrier = (Barrier) ViewBindings.findChildViewById(view, id);
    if (barrier != null) {
      id = ResourceIds.checkBox;
      AppCompatCheckBox checkBox = (AppCompatCheckBox) ViewBindings.findChildViewById(view, id);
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
                id = ResourceIds.textSixteen;
                AppCompatTextView textOne = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                if (textOne != null) {
                  id = ResourceIds.textSeventeen;
                  AppCompatTextView textTwo = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                  if (textTwo != null) {
                    // view is cast to the root type, so a layout whose root is not a
                    // SkinCompatConstraintLayout throws ClassCastException here.
                    return new ItemBarrierBinding((SkinCompatConstraintLayout) view, barrier, checkBox, imageOne, iconView, imageTwo, imageThree, textOne, textTwo);
                  }
                }
              }
            }
          }
        }
      }
    }
    // Example: if barrier is found but the checkBox lookup returns null, id still equals
    // ResourceIds.checkBox, and getResourceName gives its full name in the form package:id/entry
    // for the message.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
