/*
 * Binds the views of R.layout.fragment_surcharge into final typed fields. inflate produces the
 * root and delegates to bind, which finds twelve children in a fixed order and passes them to the
 * private constructor. The first lookup that returns null stops binding with a
 * NullPointerException naming that ID, so an instance exists only when the whole layout matched.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;
import com.elvavia.taxi.ui.customview.SurchargeView;
import com.elvavia.taxi.ui.customview.ToolbarView;

public final class FragmentSurchargeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The type, not the name, is what the layout must match: this btn-prefixed field is a TextView,
   * and tvPayLoading below is a LinearLayout.
   */
  @NonNull
  public final TextView btnAddCard;

  @NonNull
  public final LinearLayout btnGooglePay;

  @NonNull
  public final ButtonView bvPay;

  @NonNull
  public final ImageView ivGooglePayCheck;

  @NonNull
  public final LinearLayout paymentMethodsLayout;

  @NonNull
  public final ProgressBar pbAddCard;

  @NonNull
  public final RecyclerView rvCards;

  @NonNull
  public final SurchargeView surchargeView;

  @NonNull
  public final ToolbarView toolbarView;

  @NonNull
  public final TextView tvGooglePay;

  @NonNull
  public final LinearLayout tvPayLoading;

  @NonNull
  public final TextView tvSurchargeTitle;

  /**
   * Assigns each reference once; the values have already been checked by bind.
   */
  private FragmentSurchargeBinding(@NonNull FrameLayout rootView, @NonNull TextView btnAddCard,
      @NonNull LinearLayout btnGooglePay, @NonNull ButtonView bvPay,
      @NonNull ImageView ivGooglePayCheck, @NonNull LinearLayout paymentMethodsLayout,
      @NonNull ProgressBar pbAddCard, @NonNull RecyclerView rvCards,
      @NonNull SurchargeView surchargeView, @NonNull ToolbarView toolbarView,
      @NonNull TextView tvGooglePay, @NonNull LinearLayout tvPayLoading,
      @NonNull TextView tvSurchargeTitle) {
    this.rootView = rootView;
    this.btnAddCard = btnAddCard;
    this.btnGooglePay = btnGooglePay;
    this.bvPay = bvPay;
    this.ivGooglePayCheck = ivGooglePayCheck;
    this.paymentMethodsLayout = paymentMethodsLayout;
    this.pbAddCard = pbAddCard;
    this.rvCards = rvCards;
    this.surchargeView = surchargeView;
    this.toolbarView = toolbarView;
    this.tvGooglePay = tvGooglePay;
    this.tvPayLoading = tvPayLoading;
    this.tvSurchargeTitle = tvSurchargeTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSurchargeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSurchargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that root is always the inflated layout; the optional
    // attach is done separately, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_surcharge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view inflated from this layout, whether by inflate or by other code. The root
   * must be a FrameLayout for the final cast.
   */
  @NonNull
  public static FragmentSurchargeBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each null check jump straight to the error path. id is set before
    // every lookup, so it always names the view that failed.
    missingId: {
      id = R.id.btnAddCard;
      TextView btnAddCard = ViewBindings.findChildViewById(rootView, id);
      if (btnAddCard == null) {
        break missingId;
      }

      id = R.id.btnGooglePay;
      LinearLayout btnGooglePay = ViewBindings.findChildViewById(rootView, id);
      if (btnGooglePay == null) {
        break missingId;
      }

      id = R.id.bvPay;
      ButtonView bvPay = ViewBindings.findChildViewById(rootView, id);
      if (bvPay == null) {
        break missingId;
      }

      id = R.id.ivGooglePayCheck;
      ImageView ivGooglePayCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivGooglePayCheck == null) {
        break missingId;
      }

      id = R.id.paymentMethodsLayout;
      LinearLayout paymentMethodsLayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodsLayout == null) {
        break missingId;
      }

      id = R.id.pbAddCard;
      ProgressBar pbAddCard = ViewBindings.findChildViewById(rootView, id);
      if (pbAddCard == null) {
        break missingId;
      }

      id = R.id.rvCards;
      RecyclerView rvCards = ViewBindings.findChildViewById(rootView, id);
      if (rvCards == null) {
        break missingId;
      }

      // SurchargeView is one of the custom view classes imported from ui.customview; a different
      // class under this ID in the layout would cause a ClassCastException here rather than a
      // null.
      id = R.id.surchargeView;
      SurchargeView surchargeView = ViewBindings.findChildViewById(rootView, id);
      if (surchargeView == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      ToolbarView toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      id = R.id.tvGooglePay;
      TextView tvGooglePay = ViewBindings.findChildViewById(rootView, id);
      if (tvGooglePay == null) {
        break missingId;
      }

      id = R.id.tvPayLoading;
      LinearLayout tvPayLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvPayLoading == null) {
        break missingId;
      }

      id = R.id.tvSurchargeTitle;
      TextView tvSurchargeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSurchargeTitle == null) {
        break missingId;
      }

      // Only reached when every lookup succeeded. Argument order must follow the constructor's,
      // since swapping two views of the same type would compile.
      return new FragmentSurchargeBinding((FrameLayout) rootView, btnAddCard, btnGooglePay, bvPay,
          ivGooglePayCheck, paymentMethodsLayout, pbAddCard, rvCards, surchargeView, toolbarView,
          tvGooglePay, tvPayLoading, tvSurchargeTitle);
    }
    // Example: with surchargeView absent, the first seven lookups pass, id is R.id.surchargeView
    // at the break, and its full resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
