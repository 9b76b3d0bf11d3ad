/*
 * Binds the item_card layout, whose fifteen required child views become public final fields.
 * inflate builds the tree from LayoutIds.item_card and hands the root to bind. bind checks the
 * views in a fixed order and builds the binding only when each one is present. Otherwise it throws
 * a NullPointerException naming the first ID that was missing, so callers get either a fully
 * populated binding or no binding at all.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ResourceIds;

/**
 * Holds the views of LayoutIds.item_card. getRoot() returns the root ConstraintLayout.
 */
public final class ItemCardBinding implements ViewBinding {
  /**
   * Private so the root is only reached through getRoot, as the ViewBinding interface expects.
   */
  private final ConstraintLayout rootLayout;

  /**
   * Bound from ResourceIds.imageOne, while imageTwo is bound from ResourceIds.imageTwo.
   */
  public final ShapeableImageView ivThumbnail;

  public final ShapeableImageView imageTwo;

  /**
   * Text fields take IDs that skip numbers: tvTitle comes from ResourceIds.textOne, but tvPlay
   * from textThree, tvRemovePlayList from textSeven, tvRename from textEleven and tvInfo from
   * textSeventeen. Check bind before renaming a field or an ID.
   */
  public final AppCompatTextView tvTitle;

  public final AppCompatTextView tvPlay;

  public final AppCompatTextView tvEdit;

  public final AppCompatTextView tvAddPlayList;

  public final AppCompatTextView tvRemovePlayList;

  public final AppCompatTextView tvEncrypted;

  public final AppCompatTextView tvDecrypt;

  public final AppCompatTextView tvRename;

  public final AppCompatTextView tvCast;

  public final AppCompatTextView tvShare;

  public final AppCompatTextView tvDownload;

  public final AppCompatTextView tvInfo;

  /**
   * Kept as a plain View, so bind needs no cast for it and the layout may use any view class with
   * this ID.
   */
  public final View divider;

  /**
   * Arguments are positional: imageOne goes to ivThumbnail and textOne through textTwelve go to
   * tvTitle through tvInfo in declaration order. Adding or reordering a view means changing this
   * list, the assignments and the single call in bind together.
   */
  private ItemCardBinding(ConstraintLayout rootLayout,
      ShapeableImageView imageOne, ShapeableImageView imageTwo,
      AppCompatTextView textOne, AppCompatTextView textTwo,
      AppCompatTextView textThree, AppCompatTextView textFour,
      AppCompatTextView textFive, AppCompatTextView textSix,
      AppCompatTextView textSeven, AppCompatTextView textEight,
      AppCompatTextView textNine, AppCompatTextView textTen,
      AppCompatTextView textEleven, AppCompatTextView textTwelve,
      View divider) {
    this.rootLayout = rootLayout;
    this.ivThumbnail = imageOne;
    this.imageTwo = imageTwo;
    this.tvTitle = textOne;
    this.tvPlay = textTwo;
    this.tvEdit = textThree;
    this.tvAddPlayList = textFour;
    this.tvRemovePlayList = textFive;
    this.tvEncrypted = textSix;
    this.tvDecrypt = textSeven;
    this.tvRename = textEight;
    this.tvCast = textNine;
    this.tvShare = textTen;
    this.tvDownload = textEleven;
    this.tvInfo = textTwelve;
    this.divider = divider;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates {@link ItemCardBinding} and, when {@code attachToRoot} is true, adds the root view
   * to {@code parent}.
   */
  public static ItemCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToRoot) {
    // attachToRoot is passed as false so the inflater only uses parent for layout params. The view
    // is then added manually, which needs a non-null parent whenever attachToRoot is true.
    View root = inflater.inflate(LayoutIds.item_card, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds {@link ItemCardBinding} to an already-inflated layout view.
   */
  public static ItemCardBinding bind(View view) {
    // id is updated before every lookup, so after any failed check it holds the ID of the view
    // that was not found.
    int id;
    id = ResourceIds.imageOne;
    // Returns null when no view below the root has the ID. Each nested if then falls straight
    // through to the throw, skipping all later lookups.
    ShapeableImageView imageOne = (ShapeableImageView) ViewBindings.findChildViewById(view, id);
    if (imageOne != null) {
      id = ResourceIds.imageTwo;
      ShapeableImageView imageTwo = (ShapeableImageView) ViewBindings.findChildViewById(view, id);
      if (imageTwo != null) {
        id = ResourceIds.textOne;
        AppCompatTextView textOne = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (textOne != null) {
          // ResourceIds.textTwo, textSix, textTen, textFifteen and textSixteen are never looked up
          // here. Only the IDs named in this chain must exist in the layout.
          id = ResourceIds.textThree;
          AppCompatTextView textTwo = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
          if (textTwo != null) {
            id = ResourceIds.textFour;
            AppCompatTextView textThree = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
            if (textThree != null) {
              id = ResourceIds.textFive;
              AppCompatTextView textFour = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
              if (textFour != null) {
                id = ResourceIds.textSeven;
                AppCompatTextView textFive = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                if (textFive != null) {
                  id = ResourceIds.textEight;
                  AppCompatTextView textSix = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                  if (textSix != null) {
                    id = ResourceIds.textNine;
                    AppCompatTextView textSeven = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                    if (textSeven != null) {
                      id = ResourceIds.textEleven;
                      AppCompatTextView textEight = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                      if (textEight != null) {
                        id = ResourceIds.textTwelve;
                        AppCompatTextView textNine = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                        if (textNine != null) {
                          id = ResourceIds.textThirteen;
                          AppCompatTextView textTen = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                          if (textTen != null) {
                            id = ResourceIds.textFourteen;
                            AppCompatTextView textEleven = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                            if (textEleven != null) {
                              id = ResourceIds.textSeventeen;
                              AppCompatTextView textTwelve = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                              if (textTwelve != null) {
                                id = ResourceIds.divider;
                                // No cast is needed because the divider field is typed as View.
                                View divider = ViewBindings.findChildViewById(view, id);
                                if (divider != null) {
                                  // The root itself must be a ConstraintLayout, or this cast
                                  // throws ClassCastException even though every child was found.
                                  return new ItemCardBinding((ConstraintLayout) view, imageOne, imageTwo, textOne, textTwo, textThree, textFour, textFive, textSix, textSeven, textEight, textNine, textTen, textEleven, textTwelve, divider);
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
        }
      }
    }
    // Example: if every view up to tvRename is found but ResourceIds.textTwelve is not, id equals
    // ResourceIds.textTwelve here. The message then ends with its resource name, package:id/entry.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
