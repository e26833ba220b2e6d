/*
 * Holds typed references to the views of the item_promotion_codes_unselected layout, whose root is
 * a CardView. Callers either inflate the layout through one of the two inflate overloads or pass
 * an already inflated view to bind, and both paths end in bind. bind finds each of the eleven
 * child views by ID and hands them to the private constructor. If any of them is missing it throws
 * instead of returning a partial binding, so every public field of a returned instance is
 * non-null.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;

public final class ItemPromotionCodesUnselectedBinding implements ViewBinding {
  /**
   * Top of the inflated layout, reachable from outside only through getRoot.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final FrameLayout flInfoClickable;

  @NonNull
  public final ImageView ivCard;

  @NonNull
  public final ImageView ivCash;

  @NonNull
  public final ImageView ivGooglePay;

  @NonNull
  public final ImageView ivInfo;

  @NonNull
  public final LinearLayout llPayments;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vDivider;

  /**
   * Private, so instances come only from bind, which has already checked that each argument was
   * found.
   */
  private ItemPromotionCodesUnselectedBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout clRoot, @NonNull FrameLayout flInfoClickable,
      @NonNull ImageView ivCard, @NonNull ImageView ivCash, @NonNull ImageView ivGooglePay,
      @NonNull ImageView ivInfo, @NonNull LinearLayout llPayments, @NonNull TextView tvDate,
      @NonNull TextView tvDescription, @NonNull TextView tvTitle, @NonNull View vDivider) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.flInfoClickable = flInfoClickable;
    this.ivCard = ivCard;
    this.ivCash = ivCash;
    this.ivGooglePay = ivGooglePay;
    this.ivInfo = ivInfo;
    this.llPayments = llPayments;
    this.tvDate = tvDate;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
    this.vDivider = vDivider;
  }

  /**
   * Returns the CardView given to the constructor, the view to add to a parent when attachToParent
   * was false.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflater has nothing to build layout params from and the root's XML
   * layout attributes get no parent to apply to.
   */
  @NonNull
  public static ItemPromotionCodesUnselectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPromotionCodesUnselectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can still build layout params
    // matching the parent's type; attaching is done by hand just below.
    View root = inflater.inflate(R.layout.item_promotion_codes_unselected, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // The view is added before binding, so if bind throws, the unbound view stays inside the
    // parent.
    return bind(root);
  }

  @NonNull
  public static ItemPromotionCodesUnselectedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the ID of the lookup in progress, so after a break it names the view that
    // was not found.
    missingId: {
      id = R.id.clRoot;
      // findChildViewById searches below the root, and a null result leaves the labeled block at
      // once. The lookups run in declaration order, so when several views are missing only the
      // first is reported and the later ones are never searched.
      ConstraintLayout clRoot = ViewBindings.findChildViewById(rootView, id);
      if (clRoot == null) {
        break missingId;
      }

      id = R.id.flInfoClickable;
      FrameLayout flInfoClickable = ViewBindings.findChildViewById(rootView, id);
      if (flInfoClickable == null) {
        break missingId;
      }

      id = R.id.ivCard;
      ImageView ivCard = ViewBindings.findChildViewById(rootView, id);
      if (ivCard == null) {
        break missingId;
      }

      id = R.id.ivCash;
      ImageView ivCash = ViewBindings.findChildViewById(rootView, id);
      if (ivCash == null) {
        break missingId;
      }

      id = R.id.ivGooglePay;
      ImageView ivGooglePay = ViewBindings.findChildViewById(rootView, id);
      if (ivGooglePay == null) {
        break missingId;
      }

      id = R.id.ivInfo;
      ImageView ivInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo == null) {
        break missingId;
      }

      id = R.id.llPayments;
      LinearLayout llPayments = ViewBindings.findChildViewById(rootView, id);
      if (llPayments == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vDivider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // The cast to CardView comes only after all lookups succeed, so a missing child is reported
      // before a wrong root type, which fails with ClassCastException.
      return new ItemPromotionCodesUnselectedBinding((CardView) rootView, clRoot, flInfoClickable,
          ivCard, ivCash, ivGooglePay, ivInfo, llPayments, tvDate, tvDescription, tvTitle,
          vDivider);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/entry name, so a missing tvDate yields a message ending in id/tvDate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
