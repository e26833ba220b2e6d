/*
 * Holds typed references to the item_history layout's views, which bind looks up once when the
 * binding is created. The inflate overloads create the tree from the layout resource, and may add
 * it to a parent, before calling bind. bind resolves twelve required children one after another,
 * breaking out of a labelled block at the first null and then throwing with that view's resource
 * name. An instance exists only when every lookup succeeded, so its public fields are never null,
 * and getRoot returns the FrameLayout the lookups started from.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.InterceptTouchLinearLayout;
import com.elvavia.taxi.ui.customview.customswipelayout.ClickableSwipeLayout;
import com.elvavia.taxi.ui.customview.ratingbar.RatingBarView;

/**
 * A view binding for the item_history layout
 */
public final class ItemHistoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flRemoveLayout;

  @NonNull
  public final ImageView ivPaymentType;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final LinearLayout llBonus;

  @NonNull
  public final LinearLayout llPayment;

  @NonNull
  public final InterceptTouchLinearLayout llRootLayout;

  @NonNull
  public final RatingBarView ratingBarView;

  @NonNull
  public final RecyclerView rvRide;

  @NonNull
  public final ClickableSwipeLayout swipeLayout;

  @NonNull
  public final TextView tvBonus;

  @NonNull
  public final TextView tvDateAndTime;

  @NonNull
  public final TextView tvPrice;

  /**
   * Private, so instances come only from bind once all twelve lookups have returned views.
   */
  private ItemHistoryBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flRemoveLayout, @NonNull ImageView ivPaymentType,
      @NonNull ImageView ivStatus, @NonNull LinearLayout llBonus, @NonNull LinearLayout llPayment,
      @NonNull InterceptTouchLinearLayout llRootLayout, @NonNull RatingBarView ratingBarView,
      @NonNull RecyclerView rvRide, @NonNull ClickableSwipeLayout swipeLayout,
      @NonNull TextView tvBonus, @NonNull TextView tvDateAndTime, @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.flRemoveLayout = flRemoveLayout;
    this.ivPaymentType = ivPaymentType;
    this.ivStatus = ivStatus;
    this.llBonus = llBonus;
    this.llPayment = llPayment;
    this.llRootLayout = llRootLayout;
    this.ratingBarView = ratingBarView;
    this.rvRide = rvRide;
    this.swipeLayout = swipeLayout;
    this.tvBonus = tvBonus;
    this.tvDateAndTime = tvDateAndTime;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root gets no layout parameters from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; attaching is a separate addView step, so bind always
    // receives the layout's root and not the parent. If attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.item_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistoryBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that the error path can report which ID failed.
    int id;
    missingId: {
      id = R.id.flRemoveLayout;
      // The search covers the children of rootView and below, never rootView itself.
      FrameLayout flRemoveLayout = ViewBindings.findChildViewById(rootView, id);
      if (flRemoveLayout == null) {
        break missingId;
      }

      id = R.id.ivPaymentType;
      ImageView ivPaymentType = ViewBindings.findChildViewById(rootView, id);
      if (ivPaymentType == null) {
        break missingId;
      }

      id = R.id.ivStatus;
      ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      id = R.id.llBonus;
      LinearLayout llBonus = ViewBindings.findChildViewById(rootView, id);
      if (llBonus == null) {
        break missingId;
      }

      id = R.id.llPayment;
      LinearLayout llPayment = ViewBindings.findChildViewById(rootView, id);
      if (llPayment == null) {
        break missingId;
      }

      id = R.id.llRootLayout;
      InterceptTouchLinearLayout llRootLayout = ViewBindings.findChildViewById(rootView, id);
      if (llRootLayout == null) {
        break missingId;
      }

      id = R.id.ratingBarView;
      RatingBarView ratingBarView = ViewBindings.findChildViewById(rootView, id);
      if (ratingBarView == null) {
        break missingId;
      }

      id = R.id.rvRide;
      RecyclerView rvRide = ViewBindings.findChildViewById(rootView, id);
      if (rvRide == null) {
        break missingId;
      }

      id = R.id.swipeLayout;
      ClickableSwipeLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.tvBonus;
      TextView tvBonus = ViewBindings.findChildViewById(rootView, id);
      if (tvBonus == null) {
        break missingId;
      }

      id = R.id.tvDateAndTime;
      TextView tvDateAndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDateAndTime == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      // Runs only when none of the twelve lookups broke out. The cast throws ClassCastException if
      // the layout's root is not a FrameLayout.
      return new ItemHistoryBinding((FrameLayout) rootView, flRemoveLayout, ivPaymentType,
          ivStatus, llBonus, llPayment, llRootLayout, ratingBarView, rvRide, swipeLayout, tvBonus,
          tvDateAndTime, tvPrice);
    }
    // As an example, if tvBonus is missing, the nine lookups before it succeeded, id equals
    // R.id.tvBonus, and the exception text ends with that ID's full name in package:id/tvBonus
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
