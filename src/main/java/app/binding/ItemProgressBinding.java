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

import U0.a_2;
import U0.b_2;

import res.LayoutIds;
import res.ResourceIds;

/**
 * Holds the views of LayoutIds.item_progress. Text fields, iconView and layout are skin-support
 * widgets, so each lookup must find that class or a subclass.
 */
public final class ItemProgressBinding implements a_2 {
  private final SkinCompatConstraintLayout rootLayout;

  public final SkinCompatCheckBox checkBox;

  public final ShapeableImageView imageOne;

  public final SkinCompatImageView iconView;

  public final ShapeableImageView imageTwo;

  public final SkinCompatLinearLayout layout;

  public final SkinCompatTextView textOne;

  public final SkinCompatTextView textTwo;

  private ItemProgressBinding(SkinCompatConstraintLayout rootLayout,
      SkinCompatCheckBox checkBox, ShapeableImageView imageOne,
      SkinCompatImageView iconView, ShapeableImageView imageTwo,
      SkinCompatLinearLayout layout, SkinCompatTextView textOne,
      SkinCompatTextView textTwo) {
    this.rootLayout = rootLayout;
    this.checkBox = checkBox;
    this.imageOne = imageOne;
    this.iconView = iconView;
    this.imageTwo = imageTwo;
    this.layout = layout;
    this.textOne = textOne;
    this.textTwo = textTwo;
  }

  @Override
  public SkinCompatConstraintLayout a() {
    return rootLayout;
  }

  /**
   * Inflates {@link ItemProgressBinding} and, when {@code attachToRoot} is true, adds the root view
   * to {@code parent}.
   */
  public static ItemProgressBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToRoot) {
    // parent only supplies layout params here. addView is done by hand, so parent must be non-null
    // when attachToRoot is true.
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
    // id is updated before each lookup so that, on the first null result, the message names that
    // view.
    int id;
    id = ResourceIds.checkBox;
    SkinCompatCheckBox checkBox = (SkinCompatCheckBox) b_2.a(view, id);
    if (checkBox != null) {
      id = ResourceIds.imageOne;
      ShapeableImageView imageOne = (ShapeableImageView) b_2.a(view, id);
      if (imageOne != null) {
        id = ResourceIds.iconView;
        SkinCompatImageView iconView = (SkinCompatImageView) b_2.a(view, id);
        if (iconView != null) {
          // imageTwo reads ResourceIds.imageThree, layout reads layoutTwo, and textOne reads
          // textTen.
          id = ResourceIds.imageThree;
          ShapeableImageView imageTwo = (ShapeableImageView) b_2.a(view, id);
          if (imageTwo != null) {
            id = ResourceIds.layoutTwo;
            SkinCompatLinearLayout layout = (SkinCompatLinearLayout) b_2.a(view, id);
            if (layout != null) {
              id = ResourceIds.textTen;
              SkinCompatTextView textOne = (SkinCompatTextView) b_2.a(view, id);
              if (textOne != null) {
                id = ResourceIds.textSeventeen;
                SkinCompatTextView textTwo = (SkinCompatTextView) b_2.a(view, id);
                if (textTwo != null) {
                  // The root cast requires view to be a SkinCompatConstraintLayout.
                  return new ItemProgressBinding((SkinCompatConstraintLayout) view, checkBox, imageOne, iconView, imageTwo, layout, textOne, textTwo);
                }
              }
            }
          }
        }
      }
    }
    // getResourceName throws Resources.NotFoundException for an id without a name.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
