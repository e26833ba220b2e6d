/*
 * Gives typed access to the views of the item_product_details layout: a LinearLayout root with two
 * FrameLayouts, an ImageView, four further LinearLayouts and ten TextViews. inflate produces the
 * root detached, adds it to parent on request, and passes it to bind. bind checks the seventeen
 * children one by one in field order. It either returns a binding holding all of them or throws,
 * naming the first id it could not find. The constructor is private, so bind is the only way to
 * get an instance.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;

public final class ItemProductDetailsBinding implements ViewBinding {
  /**
   * Also exposed as llBackground; both fields refer to the same LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flCreateOrder;

  @NonNull
  public final FrameLayout flDiscount;

  @NonNull
  public final ImageView ivProduct;

  /**
   * This is the root itself, not a child: bind assigns it by casting rootView, so anything set
   * through llBackground applies to the whole item.
   */
  @NonNull
  public final LinearLayout llBackground;

  @NonNull
  public final LinearLayout llNotAvailable;

  @NonNull
  public final LinearLayout llNotRecommended;

  @NonNull
  public final LinearLayout llPriceContainer;

  /**
   * Found among the root's descendants, so it is a different view from rootView and llBackground.
   */
  @NonNull
  public final LinearLayout llProductRoot;

  @NonNull
  public final TextView tvBonusInfo;

  @NonNull
  public final TextView tvCreateOrder;

  @NonNull
  public final TextView tvDiscountPrice;

  @NonNull
  public final TextView tvDiscountPriceChar;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNotAvailable;

  @NonNull
  public final TextView tvNotAvailableTitle;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPriceChar;

  @NonNull
  public final TextView tvProductDescription;

  /**
   * Private and called only from bind, once all nineteen arguments are known non-null. Many
   * parameters share a type, so a reordered call would still compile and wire fields to the wrong
   * views.
   */
  private ItemProductDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flCreateOrder, @NonNull FrameLayout flDiscount,
      @NonNull ImageView ivProduct, @NonNull LinearLayout llBackground,
      @NonNull LinearLayout llNotAvailable, @NonNull LinearLayout llNotRecommended,
      @NonNull LinearLayout llPriceContainer, @NonNull LinearLayout llProductRoot,
      @NonNull TextView tvBonusInfo, @NonNull TextView tvCreateOrder,
      @NonNull TextView tvDiscountPrice, @NonNull TextView tvDiscountPriceChar,
      @NonNull TextView tvName, @NonNull TextView tvNotAvailable,
      @NonNull TextView tvNotAvailableTitle, @NonNull TextView tvPrice,
      @NonNull TextView tvPriceChar, @NonNull TextView tvProductDescription) {
    this.rootView = rootView;
    this.flCreateOrder = flCreateOrder;
    this.flDiscount = flDiscount;
    this.ivProduct = ivProduct;
    this.llBackground = llBackground;
    this.llNotAvailable = llNotAvailable;
    this.llNotRecommended = llNotRecommended;
    this.llPriceContainer = llPriceContainer;
    this.llProductRoot = llProductRoot;
    this.tvBonusInfo = tvBonusInfo;
    this.tvCreateOrder = tvCreateOrder;
    this.tvDiscountPrice = tvDiscountPrice;
    this.tvDiscountPriceChar = tvDiscountPriceChar;
    this.tvName = tvName;
    this.tvNotAvailable = tvNotAvailable;
    this.tvNotAvailableTitle = tvNotAvailableTitle;
    this.tvPrice = tvPrice;
    this.tvPriceChar = tvPriceChar;
    this.tvProductDescription = tvProductDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller is responsible for adding the returned root to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is passed as false regardless, so parent only shapes the root's layout params. The
    // addView below then makes a non-null parent a requirement whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_product_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductDetailsBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.flCreateOrder;
      // The generic lookup result is assigned to FrameLayout. A view of another class under this
      // id throws ClassCastException rather than reaching the missing-view path.
      FrameLayout flCreateOrder = ViewBindings.findChildViewById(rootView, id);
      if (flCreateOrder == null) {
        break missingId;
      }

      id = R.id.flDiscount;
      FrameLayout flDiscount = ViewBindings.findChildViewById(rootView, id);
      if (flDiscount == null) {
        break missingId;
      }

      id = R.id.ivProduct;
      ImageView ivProduct = ViewBindings.findChildViewById(rootView, id);
      if (ivProduct == null) {
        break missingId;
      }

      // findChildViewById looks only below rootView, so the root's own view is taken by a cast
      // instead. A non-LinearLayout root throws ClassCastException here, after only three lookups
      // have run.
      LinearLayout llBackground = (LinearLayout) rootView;

      id = R.id.llNotAvailable;
      LinearLayout llNotAvailable = ViewBindings.findChildViewById(rootView, id);
      if (llNotAvailable == null) {
        break missingId;
      }

      id = R.id.llNotRecommended;
      LinearLayout llNotRecommended = ViewBindings.findChildViewById(rootView, id);
      if (llNotRecommended == null) {
        break missingId;
      }

      id = R.id.llPriceContainer;
      LinearLayout llPriceContainer = ViewBindings.findChildViewById(rootView, id);
      if (llPriceContainer == null) {
        break missingId;
      }

      id = R.id.llProductRoot;
      LinearLayout llProductRoot = ViewBindings.findChildViewById(rootView, id);
      if (llProductRoot == null) {
        break missingId;
      }

      id = R.id.tvBonusInfo;
      TextView tvBonusInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvBonusInfo == null) {
        break missingId;
      }

      id = R.id.tvCreateOrder;
      TextView tvCreateOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateOrder == null) {
        break missingId;
      }

      id = R.id.tvDiscountPrice;
      TextView tvDiscountPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountPrice == null) {
        break missingId;
      }

      id = R.id.tvDiscountPriceChar;
      TextView tvDiscountPriceChar = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountPriceChar == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvNotAvailable;
      TextView tvNotAvailable = ViewBindings.findChildViewById(rootView, id);
      if (tvNotAvailable == null) {
        break missingId;
      }

      id = R.id.tvNotAvailableTitle;
      TextView tvNotAvailableTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNotAvailableTitle == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvPriceChar;
      TextView tvPriceChar = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceChar == null) {
        break missingId;
      }

      id = R.id.tvProductDescription;
      TextView tvProductDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvProductDescription == null) {
        break missingId;
      }

      // rootView is cast again here and passed for both rootView and llBackground, so getRoot()
      // and llBackground return the same instance.
      return new ItemProductDetailsBinding((LinearLayout) rootView, flCreateOrder, flDiscount,
          ivProduct, llBackground, llNotAvailable, llNotRecommended, llPriceContainer, llProductRoot,
          tvBonusInfo, tvCreateOrder, tvDiscountPrice, tvDiscountPriceChar, tvName, tvNotAvailable,
          tvNotAvailableTitle, tvPrice, tvPriceChar, tvProductDescription);
    }
    // With tvName absent, for example, the eleven lookups before it succeed, id holds R.id.tvName
    // and the message ends in id/tvName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
