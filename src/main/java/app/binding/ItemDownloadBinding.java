/*
 * Exposes the views of the item_download layout as public final fields. inflate builds the tree
 * from LayoutIds.item_download and passes the root to bind. bind looks up twelve views in a fixed
 * order, each lookup running only if the one before it succeeded. The constructor runs only when
 * all twelve exist; otherwise a NullPointerException reports the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.imageview.ShapeableImageView;

import skin.support.constraint.SkinCompatConstraintLayout;
import skin.support.widget.SkinCompatTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ResourceIds;

public final class ItemDownloadBinding implements ViewBinding {
  /**
   * Root of the inflated tree, typed as SkinCompatConstraintLayout and reached through getRoot.
   */
  private final SkinCompatConstraintLayout rootLayout;

  public final AppCompatCheckBox checkBox;

  /**
   * Here the image fields match their IDs: imageOne, imageTwo and imageThree come from ResourceIds
   * of the same names.
   */
  public final ShapeableImageView imageOne;

  public final ShapeableImageView imageTwo;

  public final AppCompatImageView iconView;

  public final ShapeableImageView imageThree;

  /**
   * Bound from ResourceIds.layoutThree and must be a LinearLayout.
   */
  public final LinearLayout layout;

  public final ProgressBar progressBar;

  /**
   * Unlike the other text fields this is a SkinCompatTextView, read from ResourceIds.textTwo, so
   * the layout must use that class for it.
   */
  public final SkinCompatTextView textOne;

  /**
   * textTwo through textFive come from ResourceIds.textSix, textFifteen, textSeventeen and
   * textEighteen, in that order.
   */
  public final AppCompatTextView textTwo;

  public final AppCompatTextView textThree;

  public final AppCompatTextView textFour;

  public final AppCompatTextView textFive;

  /**
   * Parameters map one to one onto the fields in the same order; the single call in bind must
   * match this order.
   */
  private ItemDownloadBinding(SkinCompatConstraintLayout rootLayout,
      AppCompatCheckBox checkBox, ShapeableImageView imageOne,
      ShapeableImageView imageTwo, AppCompatImageView iconView,
      ShapeableImageView imageThree, LinearLayout layout,
      ProgressBar progressBar, SkinCompatTextView textOne,
      AppCompatTextView textTwo, AppCompatTextView textThree,
      AppCompatTextView textFour, AppCompatTextView textFive) {
    this.rootLayout = rootLayout;
    this.checkBox = checkBox;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.iconView = iconView;
    this.imageThree = imageThree;
    this.layout = layout;
    this.progressBar = progressBar;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.textThree = textThree;
    this.textFour = textFour;
    this.textFive = textFive;
  }

  @Override
  public SkinCompatConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates {@link ItemDownloadBinding} and, when {@code attachToRoot} is true, adds the root view
   * to {@code parent}.
   */
  public static ItemDownloadBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToRoot) {
    // attachToRoot false makes the inflater use parent only for layout params. The manual addView
    // then attaches the view, which needs a non-null parent.
    View root = inflater.inflate(LayoutIds.item_download, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds {@link ItemDownloadBinding} to an already-inflated layout view.
   */
  public static ItemDownloadBinding bind(View view) {
    // id always holds the ID most recently looked up, so the message below can name the view that
    // was missing.
    int id;
    id = ResourceIds.checkBox;
    // findChildViewById returns null if no view under the root has this ID, and every nested
    // lookup after it is then skipped.
    AppCompatCheckBox checkBox = (AppCompatCheckBox) ViewBindings.findChildViewById(view, id);
    if (checkBox != null) {
      id = ResourceIds.imageOne;
      ShapeableImageView imageOne = (ShapeableImageView) ViewBindings.findChildViewById(view, id);
      if (imageOne != null) {
        id = ResourceIds.imageTwo;
        ShapeableImageView imageTwo = (ShapeableImageView) ViewBindings.findChildViewById(view, id);
        if (imageTwo != null) {
          id = ResourceIds.iconView;
          AppCompatImageView iconView = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
          if (iconView != null) {
            id = ResourceIds.imageThree;
            ShapeableImageView imageThree = (ShapeableImageView) ViewBindings.findChildViewById(view, id);
            if (imageThree != null) {
              id = ResourceIds.layoutThree;
              LinearLayout layout = (LinearLayout) ViewBindings.findChildViewById(view, id);
              if (layout != null) {
                id = ResourceIds.progressBar;
                // Cast to ProgressBar, so the view with ResourceIds.progressBar must be a
                // ProgressBar or one of its subclasses.
                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, id);
                if (progressBar != null) {
                  id = ResourceIds.textTwo;
                  SkinCompatTextView textOne = (SkinCompatTextView) ViewBindings.findChildViewById(view, id);
                  if (textOne != null) {
                    id = ResourceIds.textSix;
                    AppCompatTextView textTwo = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                    if (textTwo != null) {
                      id = ResourceIds.textFifteen;
                      AppCompatTextView textThree = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                      if (textThree != null) {
                        id = ResourceIds.textSeventeen;
                        AppCompatTextView textFour = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                        if (textFour != null) {
                          id = ResourceIds.textEighteen;
                          AppCompatTextView textFive = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                          if (textFive != null) {
                            // The root must be a SkinCompatConstraintLayout; a different root
                            // class throws ClassCastException here.
                            return new ItemDownloadBinding((SkinCompatConstraintLayout) view, checkBox, imageOne, imageTwo, iconView, imageThree, layout, progressBar, textOne, textTwo, textThree, textFour, textFive);
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Example: if all views through progressBar are found but ResourceIds.textTwo is missing, id
    // equals ResourceIds.textTwo and the message ends with its package:id/entry name.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
