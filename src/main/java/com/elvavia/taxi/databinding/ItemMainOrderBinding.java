/*
 * Wraps the item_main_order layout in typed fields, from a Lottie animation and a chip group to
 * the price, timer and title text views. Each inflate overload creates the tree from the layout
 * resource and then calls bind, which does all the lookups. bind checks fourteen required children
 * in a fixed order and builds an instance only when every one exists, so none of the public fields
 * is ever null. When a lookup fails, control breaks out of the labelled block and a
 * NullPointerException is thrown naming that view. getRoot returns the FrameLayout the lookups
 * started from.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.chip.ChipGroup;
import com.elvavia.taxi.R;

/**
 * A view binding for the item_main_order layout
 */
public final class ItemMainOrderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LottieAnimationView animOutline;

  /**
   * Although a Barrier is a constraint helper and is not drawn, it is still a required view here:
   * if it is missing, bind throws.
   */
  @NonNull
  public final Barrier barrierPayment;

  @NonNull
  public final ChipGroup cg;

  @NonNull
  public final ConstraintLayout clContentContainer;

  @NonNull
  public final ImageView ivPayment;

  @NonNull
  public final LinearLayout llBody;

  @NonNull
  public final TextView tvBody;

  @NonNull
  public final TextView tvPlanBody;

  @NonNull
  public final TextView tvPlanTime;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPriceChar;

  @NonNull
  public final TextView tvTimer;

  @NonNull
  public final TextView tvTitleLine1;

  @NonNull
  public final TextView tvTitleLine2;

  /**
   * Private, so instances come only from bind once all fourteen lookups have succeeded.
   */
  private ItemMainOrderBinding(@NonNull FrameLayout rootView,
      @NonNull LottieAnimationView animOutline, @NonNull Barrier barrierPayment,
      @NonNull ChipGroup cg, @NonNull ConstraintLayout clContentContainer,
      @NonNull ImageView ivPayment, @NonNull LinearLayout llBody, @NonNull TextView tvBody,
      @NonNull TextView tvPlanBody, @NonNull TextView tvPlanTime, @NonNull TextView tvPrice,
      @NonNull TextView tvPriceChar, @NonNull TextView tvTimer, @NonNull TextView tvTitleLine1,
      @NonNull TextView tvTitleLine2) {
    this.rootView = rootView;
    this.animOutline = animOutline;
    this.barrierPayment = barrierPayment;
    this.cg = cg;
    this.clContentContainer = clContentContainer;
    this.ivPayment = ivPayment;
    this.llBody = llBody;
    this.tvBody = tvBody;
    this.tvPlanBody = tvPlanBody;
    this.tvPlanTime = tvPlanTime;
    this.tvPrice = tvPrice;
    this.tvPriceChar = tvPriceChar;
    this.tvTimer = tvTimer;
    this.tvTitleLine1 = tvTitleLine1;
    this.tvTitleLine2 = tvTitleLine2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMainOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, giving a detached root with no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMainOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the layout's root and not the parent,
    // which bind needs. Attaching happens through addView only if attachToParent is true, and then
    // parent must be non-null.
    View root = inflater.inflate(R.layout.item_main_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMainOrderBinding bind(@NonNull View rootView) {
    // Set before every lookup, so after a break it holds the ID that was not found.
    int id;
    missingId: {
      id = R.id.animOutline;
      // Only the descendants of rootView are searched, not rootView itself; a null result ends the
      // lookups.
      LottieAnimationView animOutline = ViewBindings.findChildViewById(rootView, id);
      if (animOutline == null) {
        break missingId;
      }

      id = R.id.barrierPayment;
      Barrier barrierPayment = ViewBindings.findChildViewById(rootView, id);
      if (barrierPayment == null) {
        break missingId;
      }

      id = R.id.cg;
      ChipGroup cg = ViewBindings.findChildViewById(rootView, id);
      if (cg == null) {
        break missingId;
      }

      id = R.id.clContentContainer;
      ConstraintLayout clContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContentContainer == null) {
        break missingId;
      }

      id = R.id.ivPayment;
      ImageView ivPayment = ViewBindings.findChildViewById(rootView, id);
      if (ivPayment == null) {
        break missingId;
      }

      id = R.id.llBody;
      LinearLayout llBody = ViewBindings.findChildViewById(rootView, id);
      if (llBody == null) {
        break missingId;
      }

      id = R.id.tvBody;
      TextView tvBody = ViewBindings.findChildViewById(rootView, id);
      if (tvBody == null) {
        break missingId;
      }

      id = R.id.tvPlanBody;
      TextView tvPlanBody = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanBody == null) {
        break missingId;
      }

      id = R.id.tvPlanTime;
      TextView tvPlanTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanTime == null) {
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

      id = R.id.tvTimer;
      TextView tvTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
        break missingId;
      }

      id = R.id.tvTitleLine1;
      TextView tvTitleLine1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleLine1 == null) {
        break missingId;
      }

      id = R.id.tvTitleLine2;
      TextView tvTitleLine2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleLine2 == null) {
        break missingId;
      }

      // Runs only after all fourteen lookups have succeeded. The cast throws ClassCastException
      // unless the layout's root is a FrameLayout.
      return new ItemMainOrderBinding((FrameLayout) rootView, animOutline, barrierPayment, cg,
          clContentContainer, ivPayment, llBody, tvBody, tvPlanBody, tvPlanTime, tvPrice,
          tvPriceChar, tvTimer, tvTitleLine1, tvTitleLine2);
    }
    // For example, if tvTimer is absent, the eleven views before it were found, id equals
    // R.id.tvTimer, and the message ends with package:id/tvTimer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
