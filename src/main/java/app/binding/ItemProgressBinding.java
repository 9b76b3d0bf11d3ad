/*
 * Maps the item_progress layout, which uses SkinCompat widget classes for most views, to typed
 * fields. inflate builds the tree from LayoutIds.item_progress and passes the root to bind. bind
 * looks up seven views in order and builds the binding only when all are found. A missing view
 * makes bind throw a NullPointerException with that view's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.imageview.ShapeableImageView;

import skin.support.constraint.SkinCompatConstraintLayout;
import skin.support.widget.SkinCompatCheckBox;
import skin.support.widget.SkinCompatImageView;
import skin.support.widget.SkinCompatLinearLayout;
import skin.support.widget.SkinCompatTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ResourceIds;

public final class ItemProgressBinding implements ViewBinding {
  private final SkinCompatConstraintLayout rootLayout;

  /**
   * cbSelect, ivCover and ivMore come from ResourceIds.checkBox, imageOne and iconView.
   */
  public final SkinCompatCheckBox cbSelect;

  public final ShapeableImageView ivCover;

  public final SkinCompatImageView ivMore;

  /**
   * Bound from ResourceIds.imageThree, not imageTwo.
   */
  public final ShapeableImageView ivNew;

  /**
   * Bound from ResourceIds.layoutTwo and must be a SkinCompatLinearLayout.
   */
  public final SkinCompatLinearLayout layout;

  /**
   * tvTitle is read from ResourceIds.textTen and tvNum from ResourceIds.textSeventeen.
   */
  public final SkinCompatTextView tvTitle;

  public final SkinCompatTextView tvNum;

  /**
   * Parameters are positional and keep generic names: checkBox becomes cbSelect, iconView becomes
   * ivMore, imageTwo becomes ivNew.
   */
  private ItemProgressBinding(SkinCompatConstraintLayout rootLayout,
      SkinCompatCheckBox checkBox, ShapeableImageView imageOne,
      SkinCompatImageView iconView, ShapeableImageView imageTwo,
      SkinCompatLinearLayout layout, SkinCompatTextView textOne,
      SkinCompatTextView textTwo) {
    this.rootLayout = rootLayout;
    this.cbSelect = checkBox;
    this.ivCover = imageOne;
    this.ivMore = iconView;
    this.ivNew = imageTwo;
    this.layout = layout;
    this.tvTitle = textOne;
    this.tvNum = textTwo;
  }

  @Override
  public SkinCompatConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates {@link ItemProgressBinding} and, when {@code attachToRoot} is true, adds the root view
   * to {@code parent}.
   */
  public static ItemProgressBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToRoot) {
    // attachToRoot is forced to false here so parent only supplies layout params. The view is then
    // added by hand, which fails on a null parent.
    View root = inflater.inflate(LayoutIds.item_progress, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds {@link ItemProgressBinding} to an already-inflated layout view.
   */
  public static ItemProgressBinding bind(View view) {
    // id always names the lookup in progress, so the throw reports the first missing view.
    int id;
    id = ResourceIds.checkBox;
    SkinCompatCheckBox checkBox = (SkinCompatCheckBox) ViewBindings.findChildViewById(view, id);
    if (checkBox != null) {
      id = ResourceIds.imageOne;
      ShapeableImageView imageOne = (ShapeableImageView) ViewBindings.findChildViewById(view, id);
      if (imageOne != null) {
        id = ResourceIds.iconView;
        // Must be a SkinCompatImageView; a plain image view with this ID would throw
        // ClassCastException.
        SkinCompatImageView iconView = (SkinCompatImageView) ViewBindings.findChildViewById(view, id);
        if (iconView != null) {
          id = ResourceIds.imageThree;
          ShapeableImageView imageTwo = (ShapeableImageView) ViewBindings.findChildViewById(view, id);
          if (imageTwo != null) {
            id = ResourceIds.layoutTwo;
            SkinCompatLinearLayout layout = (SkinCompatLinearLayout) ViewBindings.findChildViewById(view, id);
            if (layout != null) {
              id = ResourceIds.textTen;
              SkinCompatTextView textOne = (SkinCompatTextView) ViewBindings.findChildViewById(view, id);
              if (textOne != null) {
                id = ResourceIds.textSeventeen;
                SkinCompatTextView textTwo = (SkinCompatTextView) ViewBindings.findChildViewById(view, id);
                if (textTwo != null) {
                  // The root must be a SkinCompatConstraintLayout for this cast to succeed.
                  return new ItemProgressBinding((SkinCompatConstraintLayout) view, checkBox, imageOne, iconView, imageTwo, layout, textOne, textTwo);
                }
              }
            }
          }
        }
      }
    }
    // Example: if the checkbox and both images are found but ResourceIds.iconView is not, id
    // equals ResourceIds.iconView and the message names it as package:id/entry.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
