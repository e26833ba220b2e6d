/*
 * Binds the view_product_detail layout, rooted in a ConstraintLayout, to typed fields for a dots
 * indicator, left and right image views, and a ViewPagerCustomDuration pager. The inflate
 * overloads create the tree and pass its root to bind. bind first casts the root, then looks up
 * the four children in order. It builds the binding only when all of them are found and reports
 * the first missing ID in a NullPointerException. The root is exposed both through getRoot and as
 * clProductDetails.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.make.dots.dotsindicator.DotsIndicator;
import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.viewpagercustomduration.ViewPagerCustomDuration;

public final class ViewProductDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, because bind casts the root once and passes that reference for
   * both parameters.
   */
  @NonNull
  public final ConstraintLayout clProductDetails;

  @NonNull
  public final DotsIndicator dotsIndicator;

  @NonNull
  public final ImageView ivLeftProduct;

  @NonNull
  public final ImageView ivRightProduct;

  @NonNull
  public final ViewPagerCustomDuration vpProductDetails;

  private ViewProductDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clProductDetails, @NonNull DotsIndicator dotsIndicator,
      @NonNull ImageView ivLeftProduct, @NonNull ImageView ivRightProduct,
      @NonNull ViewPagerCustomDuration vpProductDetails) {
    this.rootView = rootView;
    this.clProductDetails = clProductDetails;
    this.dotsIndicator = dotsIndicator;
    this.ivLeftProduct = ivLeftProduct;
    this.ivRightProduct = ivRightProduct;
    this.vpProductDetails = vpProductDetails;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewProductDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_product_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewProductDetailBinding bind(@NonNull View rootView) {

    // The cast runs before any lookup, so a root that is not a ConstraintLayout throws
    // ClassCastException even if every child exists.
    ConstraintLayout clProductDetails = (ConstraintLayout) rootView;

    int id;
    missingId: {
      id = R.id.dotsIndicator;
      DotsIndicator dotsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dotsIndicator == null) {
        break missingId;
      }

      id = R.id.ivLeftProduct;
      ImageView ivLeftProduct = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftProduct == null) {
        break missingId;
      }

      id = R.id.ivRightProduct;
      ImageView ivRightProduct = ViewBindings.findChildViewById(rootView, id);
      if (ivRightProduct == null) {
        break missingId;
      }

      id = R.id.vpProductDetails;
      // This is the last lookup. Getting past it means all four children were found, and only the
      // constructor call remains.
      ViewPagerCustomDuration vpProductDetails = ViewBindings.findChildViewById(rootView, id);
      if (vpProductDetails == null) {
        break missingId;
      }

      return new ViewProductDetailBinding((ConstraintLayout) rootView, clProductDetails,
          dotsIndicator, ivLeftProduct, ivRightProduct, vpProductDetails);
    }
    // id still holds whichever of the four IDs was being looked up when the break happened.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
