/*
 * Inflates the fragment_promotion_codes_detail layout, or wraps a view already inflated from it,
 * and holds final references to twenty-one of its views under a NestedScrollView root. inflate
 * always delegates to bind. bind resolves the ids one by one in declaration order and constructs
 * the binding only after all twenty-one are found. The first id that cannot be found stops the
 * sequence and is reported by resource name in a NullPointerException, so a partly filled binding
 * never escapes. Views that share a name stem, such as tvTime and tvTimeValue, are separate
 * lookups and can fail independently.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;

public final class FragmentPromotionCodesDetailBinding implements ViewBinding {
  /**
   * Typed as NestedScrollView, and getRoot returns that type, so callers can use its scrolling
   * methods without a cast.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView ivMaxDiscountAmount;

  @NonNull
  public final ImageView ivPercent;

  @NonNull
  public final ImageView ivTime;

  @NonNull
  public final ImageView ivTripsCount;

  @NonNull
  public final LinearLayout llTermsOfUse;

  @NonNull
  public final TextView tvAllowedTariffs;

  @NonNull
  public final TextView tvDiscountAmount;

  @NonNull
  public final TextView tvDiscountAmountValue;

  @NonNull
  public final TextView tvMaxDiscountAmount;

  @NonNull
  public final TextView tvMaxDiscountAmountValue;

  @NonNull
  public final TextView tvPaymentMethods;

  @NonNull
  public final TextView tvPromotionCodeDetails;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTimeValue;

  @NonNull
  public final TextView tvTripsCount;

  @NonNull
  public final TextView tvTripsCountValue;

  /**
   * The divider fields are plain View, so each of their lookups accepts any view class with the
   * matching id.
   */
  @NonNull
  public final View vDiscountAmountValueDivider;

  @NonNull
  public final View vMaxDiscountAmountValueDivider;

  @NonNull
  public final View vPromotionCodeDetailsDivider;

  @NonNull
  public final View vTimeValueDivider;

  @NonNull
  public final View vTripsCountValueDivider;

  private FragmentPromotionCodesDetailBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageView ivMaxDiscountAmount, @NonNull ImageView ivPercent,
      @NonNull ImageView ivTime, @NonNull ImageView ivTripsCount,
      @NonNull LinearLayout llTermsOfUse, @NonNull TextView tvAllowedTariffs,
      @NonNull TextView tvDiscountAmount, @NonNull TextView tvDiscountAmountValue,
      @NonNull TextView tvMaxDiscountAmount, @NonNull TextView tvMaxDiscountAmountValue,
      @NonNull TextView tvPaymentMethods, @NonNull TextView tvPromotionCodeDetails,
      @NonNull TextView tvTime, @NonNull TextView tvTimeValue, @NonNull TextView tvTripsCount,
      @NonNull TextView tvTripsCountValue, @NonNull View vDiscountAmountValueDivider,
      @NonNull View vMaxDiscountAmountValueDivider, @NonNull View vPromotionCodeDetailsDivider,
      @NonNull View vTimeValueDivider, @NonNull View vTripsCountValueDivider) {
    this.rootView = rootView;
    this.ivMaxDiscountAmount = ivMaxDiscountAmount;
    this.ivPercent = ivPercent;
    this.ivTime = ivTime;
    this.ivTripsCount = ivTripsCount;
    this.llTermsOfUse = llTermsOfUse;
    this.tvAllowedTariffs = tvAllowedTariffs;
    this.tvDiscountAmount = tvDiscountAmount;
    this.tvDiscountAmountValue = tvDiscountAmountValue;
    this.tvMaxDiscountAmount = tvMaxDiscountAmount;
    this.tvMaxDiscountAmountValue = tvMaxDiscountAmountValue;
    this.tvPaymentMethods = tvPaymentMethods;
    this.tvPromotionCodeDetails = tvPromotionCodeDetails;
    this.tvTime = tvTime;
    this.tvTimeValue = tvTimeValue;
    this.tvTripsCount = tvTripsCount;
    this.tvTripsCountValue = tvTripsCountValue;
    this.vDiscountAmountValueDivider = vDiscountAmountValueDivider;
    this.vMaxDiscountAmountValueDivider = vMaxDiscountAmountValueDivider;
    this.vPromotionCodeDetailsDivider = vPromotionCodeDetailsDivider;
    this.vTimeValueDivider = vTimeValueDivider;
    this.vTripsCountValueDivider = vTripsCountValueDivider;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no container layout params and stays detached until the caller
   * adds it.
   */
  @NonNull
  public static FragmentPromotionCodesDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPromotionCodesDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the NestedScrollView itself; passing true would
    // return parent, and bind would look up ids under the wrong view.
    View root = inflater.inflate(R.layout.fragment_promotion_codes_detail, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPromotionCodesDetailBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so at any break it still holds the id that was not found.
    int id;
    // A break from this labeled block skips the constructor call and lands on the error path below
    // it; the order of the checks decides which id is reported when several are absent.
    missingId: {
      id = R.id.ivMaxDiscountAmount;
      // findChildViewById returns null when no view under rootView carries this id, which is the
      // only condition tested here.
      ImageView ivMaxDiscountAmount = ViewBindings.findChildViewById(rootView, id);
      if (ivMaxDiscountAmount == null) {
        break missingId;
      }

      id = R.id.ivPercent;
      ImageView ivPercent = ViewBindings.findChildViewById(rootView, id);
      if (ivPercent == null) {
        break missingId;
      }

      id = R.id.ivTime;
      ImageView ivTime = ViewBindings.findChildViewById(rootView, id);
      if (ivTime == null) {
        break missingId;
      }

      id = R.id.ivTripsCount;
      ImageView ivTripsCount = ViewBindings.findChildViewById(rootView, id);
      if (ivTripsCount == null) {
        break missingId;
      }

      id = R.id.llTermsOfUse;
      LinearLayout llTermsOfUse = ViewBindings.findChildViewById(rootView, id);
      if (llTermsOfUse == null) {
        break missingId;
      }

      id = R.id.tvAllowedTariffs;
      TextView tvAllowedTariffs = ViewBindings.findChildViewById(rootView, id);
      if (tvAllowedTariffs == null) {
        break missingId;
      }

      id = R.id.tvDiscountAmount;
      TextView tvDiscountAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountAmount == null) {
        break missingId;
      }

      id = R.id.tvDiscountAmountValue;
      TextView tvDiscountAmountValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountAmountValue == null) {
        break missingId;
      }

      id = R.id.tvMaxDiscountAmount;
      TextView tvMaxDiscountAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxDiscountAmount == null) {
        break missingId;
      }

      id = R.id.tvMaxDiscountAmountValue;
      TextView tvMaxDiscountAmountValue = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxDiscountAmountValue == null) {
        break missingId;
      }

      id = R.id.tvPaymentMethods;
      TextView tvPaymentMethods = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentMethods == null) {
        break missingId;
      }

      id = R.id.tvPromotionCodeDetails;
      TextView tvPromotionCodeDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvPromotionCodeDetails == null) {
        break missingId;
      }

      // Example: if tvTime and tvTripsCount were both missing, the twelve earlier lookups pass,
      // the break happens here with id set to R.id.tvTime, and tvTripsCount is never checked, so
      // the message names only tvTime.
      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTimeValue;
      TextView tvTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeValue == null) {
        break missingId;
      }

      id = R.id.tvTripsCount;
      TextView tvTripsCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTripsCount == null) {
        break missingId;
      }

      id = R.id.tvTripsCountValue;
      TextView tvTripsCountValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTripsCountValue == null) {
        break missingId;
      }

      id = R.id.vDiscountAmountValueDivider;
      View vDiscountAmountValueDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDiscountAmountValueDivider == null) {
        break missingId;
      }

      id = R.id.vMaxDiscountAmountValueDivider;
      View vMaxDiscountAmountValueDivider = ViewBindings.findChildViewById(rootView, id);
      if (vMaxDiscountAmountValueDivider == null) {
        break missingId;
      }

      id = R.id.vPromotionCodeDetailsDivider;
      View vPromotionCodeDetailsDivider = ViewBindings.findChildViewById(rootView, id);
      if (vPromotionCodeDetailsDivider == null) {
        break missingId;
      }

      id = R.id.vTimeValueDivider;
      View vTimeValueDivider = ViewBindings.findChildViewById(rootView, id);
      if (vTimeValueDivider == null) {
        break missingId;
      }

      id = R.id.vTripsCountValueDivider;
      View vTripsCountValueDivider = ViewBindings.findChildViewById(rootView, id);
      if (vTripsCountValueDivider == null) {
        break missingId;
      }

      // The cast requires the layout root to be a NestedScrollView; any other root class throws
      // ClassCastException here even though all ids were found.
      return new FragmentPromotionCodesDetailBinding((NestedScrollView) rootView,
          ivMaxDiscountAmount, ivPercent, ivTime, ivTripsCount, llTermsOfUse, tvAllowedTariffs,
          tvDiscountAmount, tvDiscountAmountValue, tvMaxDiscountAmount, tvMaxDiscountAmountValue,
          tvPaymentMethods, tvPromotionCodeDetails, tvTime, tvTimeValue, tvTripsCount,
          tvTripsCountValue, vDiscountAmountValueDivider, vMaxDiscountAmountValueDivider,
          vPromotionCodeDetailsDivider, vTimeValueDivider, vTripsCountValueDivider);
    }
    // getResourceName turns the numeric id into its full resource name, so the message shows the
    // id's name rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never receive a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
