/*
 * Gives typed access to the views of the item_promotion_codes_selected layout. Its CardView root
 * must contain twelve descendants: a ConstraintLayout, a FrameLayout, four ImageViews, a
 * LinearLayout, four TextViews and a plain View. Both inflate overloads end in bind, which
 * resolves those descendants in field order. bind returns a binding only when all twelve are
 * present; otherwise it throws with the first absent id.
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

public final class ItemPromotionCodesSelectedBinding implements ViewBinding {
  /**
   * bind casts to CardView only after the twelve lookups, so a root of another class with all
   * children present still fails, with ClassCastException.
   */
  @NonNull
  private final CardView rootView;

  /**
   * A descendant found by id, distinct from the CardView rootView.
   */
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
  public final TextView tvApplied;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as plain View, so a view of any class carrying this id passes bind's lookup.
   */
  @NonNull
  public final View vDivider;

  /**
   * Private; reached only from bind with every argument already checked non-null. Several
   * parameters share a type, so swapping two at the call would still compile and attach fields to
   * the wrong views.
   */
  private ItemPromotionCodesSelectedBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout clRoot, @NonNull FrameLayout flInfoClickable,
      @NonNull ImageView ivCard, @NonNull ImageView ivCash, @NonNull ImageView ivGooglePay,
      @NonNull ImageView ivInfo, @NonNull LinearLayout llPayments, @NonNull TextView tvApplied,
      @NonNull TextView tvDate, @NonNull TextView tvDescription, @NonNull TextView tvTitle,
      @NonNull View vDivider) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.flInfoClickable = flInfoClickable;
    this.ivCard = ivCard;
    this.ivCash = ivCash;
    this.ivGooglePay = ivGooglePay;
    this.ivInfo = ivInfo;
    this.llPayments = llPayments;
    this.tvApplied = tvApplied;
    this.tvDate = tvDate;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPromotionCodesSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller must add the returned root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPromotionCodesSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached; parent, if any, only supplies layout params. The later addView
    // means attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_promotion_codes_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPromotionCodesSelectedBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.clRoot;
      // Each lookup result is assigned to a concrete type. A view with this id but of another
      // class throws ClassCastException here instead of taking the missing-view path.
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

      id = R.id.tvApplied;
      TextView tvApplied = ViewBindings.findChildViewById(rootView, id);
      if (tvApplied == null) {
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

      return new ItemPromotionCodesSelectedBinding((CardView) rootView, clRoot, flInfoClickable,
          ivCard, ivCash, ivGooglePay, ivInfo, llPayments, tvApplied, tvDate, tvDescription,
          tvTitle, vDivider);
    }
    // Only a break reaches here. If, say, ivGooglePay is missing, clRoot through ivCash succeed,
    // id is R.id.ivGooglePay and the message ends in id/ivGooglePay.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
