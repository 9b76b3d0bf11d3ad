package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import U0.a_2;
import U0.b_2;

import res.LayoutIds;
import res.ResourceIds;

/**
 * Holds the views of LayoutIds.item_card. a() returns the root ConstraintLayout.
 */
public final class ItemCardBinding implements a_2 {
  private final ConstraintLayout rootLayout;

  public final ShapeableImageView imageOne;

  public final ShapeableImageView imageTwo;

  public final AppCompatTextView textOne;

  public final AppCompatTextView textTwo;

  public final AppCompatTextView textThree;

  public final AppCompatTextView textFour;

  public final AppCompatTextView textFive;

  public final AppCompatTextView textSix;

  public final AppCompatTextView textSeven;

  public final AppCompatTextView textEight;

  public final AppCompatTextView textNine;

  public final AppCompatTextView textTen;

  public final AppCompatTextView textEleven;

  public final AppCompatTextView textTwelve;

  public final View divider;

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
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.textThree = textThree;
    this.textFour = textFour;
    this.textFive = textFive;
    this.textSix = textSix;
    this.textSeven = textSeven;
    this.textEight = textEight;
    this.textNine = textNine;
    this.textTen = textTen;
    this.textEleven = textEleven;
    this.textTwelve = textTwelve;
    this.divider = divider;
  }

  @Override
  public ConstraintLayout a() {
    return rootLayout;
  }

  /**
   * Inflates {@link ItemCardBinding} and, when {@code attachToRoot} is true, adds the root view
   * to {@code parent}.
   */
  public static ItemCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToRoot) {
    // Passing parent with attachToRoot false still lets parent supply the layout params. The view
    // is then added by hand, so parent must be non-null when attachToRoot is true.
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
    // id is set before each lookup. When a lookup returns null, control falls through with id
    // still holding that view's ID, so the message below names the first missing view. Later
    // lookups are not tried.
    int id;
    id = ResourceIds.imageOne;
    ShapeableImageView imageOne = (ShapeableImageView) b_2.a(view, id);
    if (imageOne != null) {
      id = ResourceIds.imageTwo;
      ShapeableImageView imageTwo = (ShapeableImageView) b_2.a(view, id);
      if (imageTwo != null) {
        id = ResourceIds.textOne;
        AppCompatTextView textOne = (AppCompatTextView) b_2.a(view, id);
        if (textOne != null) {
          // Field names do not match resource IDs from here on: textTwo reads textThree, textFive
          // reads textSeven, and textTwelve reads textSeventeen. Keep this order in step with the
          // constructor arguments.
          id = ResourceIds.textThree;
          AppCompatTextView textTwo = (AppCompatTextView) b_2.a(view, id);
          if (textTwo != null) {
            id = ResourceIds.textFour;
            AppCompatTextView textThree = (AppCompatTextView) b_2.a(view, id);
            if (textThree != null) {
              id = ResourceIds.textFive;
              AppCompatTextView textFour = (AppCompatTextView) b_2.a(view, id);
              if (textFour != null) {
                id = ResourceIds.textSeven;
                AppCompatTextView textFive = (AppCompatTextView) b_2.a(view, id);
                if (textFive != null) {
                  id = ResourceIds.textEight;
                  AppCompatTextView textSix = (AppCompatTextView) b_2.a(view, id);
                  if (textSix != null) {
                    id = ResourceIds.textNine;
                    AppCompatTextView textSeven = (AppCompatTextView) b_2.a(view, id);
                    if (textSeven != null) {
                      id = ResourceIds.textEleven;
                      AppCompatTextView textEight = (AppCompatTextView) b_2.a(view, id);
                      if (textEight != null) {
                        id = ResourceIds.textTwelve;
                        AppCompatTextView textNine = (AppCompatTextView) b_2.a(view, id);
                        if (textNine != null) {
                          id = ResourceIds.textThirteen;
                          AppCompatTextView textTen = (AppCompatTextView) b_2.a(view, id);
                          if (textTen != null) {
                            id = ResourceIds.textFourteen;
                            AppCompatTextView textEleven = (AppCompatTextView) b_2.a(view, id);
                            if (textEleven != null) {
                              id = ResourceIds.textSeventeen;
                              AppCompatTextView textTwelve = (AppCompatTextView) b_2.a(view, id);
                              if (textTwelve != null) {
                                id = ResourceIds.divider;
                                View divider = b_2.a(view, id);
                                if (divider != null) {
                                  // view itself must be a ConstraintLayout. Any other root type
                                  // throws ClassCastException, even after every lookup has
                                  // succeeded.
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
    // getResourceName throws Resources.NotFoundException for an id with no name, instead of the
    // NullPointerException below.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
