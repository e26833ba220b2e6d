/*
 * Gives typed access to the views of the item_product layout: a FrameLayout root with two
 * LinearLayouts, three ImageViews, a ProgressBar and six TextViews. inflate builds the root
 * detached, optionally adds it to parent, and passes it to bind. bind resolves the children in
 * field order and breaks to a single error path on the first absent id. It builds the binding only
 * when every lookup has succeeded.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;

public final class ItemProductBinding implements ViewBinding {
  /**
   * The same object is also exposed as flRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * bind requires the view under this id to be a LinearLayout; any other class makes the
   * assignment there throw ClassCastException.
   */
  @NonNull
  public final LinearLayout flDiscount;

  @NonNull
  public final LinearLayout flDiscountCenter;

  /**
   * This is rootView itself, not a child, so flRoot and getRoot() return the same instance.
   */
  @NonNull
  public final FrameLayout flRoot;

  @NonNull
  public final ImageView ivIncreasingDemand;

  @NonNull
  public final ImageView ivInfo;

  @NonNull
  public final ImageView ivProduct;

  @NonNull
  public final ProgressBar pb;

  @NonNull
  public final TextView tvDiscountPrice;

  @NonNull
  public final TextView tvDiscountPriceCenter;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNotAvailable;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPriceChar;

  /**
   * Private. Only bind calls it, after each argument has been checked non-null.
   */
  private ItemProductBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout flDiscount,
      @NonNull LinearLayout flDiscountCenter, @NonNull FrameLayout flRoot,
      @NonNull ImageView ivIncreasingDemand, @NonNull ImageView ivInfo, @NonNull ImageView ivProduct,
      @NonNull ProgressBar pb, @NonNull TextView tvDiscountPrice,
      @NonNull TextView tvDiscountPriceCenter, @NonNull TextView tvName,
      @NonNull TextView tvNotAvailable, @NonNull TextView tvPrice, @NonNull TextView tvPriceChar) {
    this.rootView = rootView;
    this.flDiscount = flDiscount;
    this.flDiscountCenter = flDiscountCenter;
    this.flRoot = flRoot;
    this.ivIncreasingDemand = ivIncreasingDemand;
    this.ivInfo = ivInfo;
    this.ivProduct = ivProduct;
    this.pb = pb;
    this.tvDiscountPrice = tvDiscountPrice;
    this.tvDiscountPriceCenter = tvDiscountPriceCenter;
    this.tvName = tvName;
    this.tvNotAvailable = tvNotAvailable;
    this.tvPrice = tvPrice;
    this.tvPriceChar = tvPriceChar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller adds the returned root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when parent is given, so parent only supplies layout params.
    // The explicit addView after it needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.flDiscount;
      LinearLayout flDiscount = ViewBindings.findChildViewById(rootView, id);
      if (flDiscount == null) {
        break missingId;
      }

      id = R.id.flDiscountCenter;
      LinearLayout flDiscountCenter = ViewBindings.findChildViewById(rootView, id);
      if (flDiscountCenter == null) {
        break missingId;
      }

      // No lookup here: findChildViewById looks only among rootView's children and their
      // descendants, so the root is cast instead. A non-FrameLayout root fails at this line with
      // ClassCastException, before the remaining ten lookups run.
      FrameLayout flRoot = (FrameLayout) rootView;

      id = R.id.ivIncreasingDemand;
      ImageView ivIncreasingDemand = ViewBindings.findChildViewById(rootView, id);
      if (ivIncreasingDemand == null) {
        break missingId;
      }

      id = R.id.ivInfo;
      ImageView ivInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo == null) {
        break missingId;
      }

      id = R.id.ivProduct;
      ImageView ivProduct = ViewBindings.findChildViewById(rootView, id);
      if (ivProduct == null) {
        break missingId;
      }

      id = R.id.pb;
      ProgressBar pb = ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.tvDiscountPrice;
      TextView tvDiscountPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountPrice == null) {
        break missingId;
      }

      id = R.id.tvDiscountPriceCenter;
      TextView tvDiscountPriceCenter = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountPriceCenter == null) {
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

      // rootView is cast a second time here, giving the same object already held in flRoot.
      return new ItemProductBinding((FrameLayout) rootView, flDiscount, flDiscountCenter, flRoot,
          ivIncreasingDemand, ivInfo, ivProduct, pb, tvDiscountPrice, tvDiscountPriceCenter,
          tvName, tvNotAvailable, tvPrice, tvPriceChar);
    }
    // id names the first failed lookup. If only pb is missing, the five earlier lookups and the
    // flRoot cast succeed and the message ends with id/pb.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
