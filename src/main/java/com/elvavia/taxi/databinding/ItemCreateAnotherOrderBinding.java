/*
 * Binds the item_create_another_order layout: a FrameLayout root with an animation view, a
 * constraint barrier, a chip group, a content container, a payment icon, a body container and
 * eight text views for titles, body, plan, price and timer. inflate turns the layout resource into
 * a root view and delegates to bind, which must find all fourteen children before the private
 * constructor runs. A returned instance therefore has every public field non-null, and there is no
 * partial binding: the first missing child aborts with an exception.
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

public final class ItemCreateAnotherOrderBinding implements ViewBinding {
  /**
   * Private root returned by getRoot; unlike several other bindings here, no public field aliases
   * it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LottieAnimationView animOutline;

  /**
   * A Barrier is found the same way as visible views, so its id must exist under the root even
   * though it draws nothing itself.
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
   * Private, so instances come only from bind; it stores the references as given and performs no
   * checks of its own.
   */
  private ItemCreateAnotherOrderBinding(@NonNull FrameLayout rootView,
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
  public static ItemCreateAnotherOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout_ attributes are not turned into LayoutParams and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCreateAnotherOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; parent is used only for LayoutParams, and attaching below requires
    // it to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_create_another_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreateAnotherOrderBinding bind(@NonNull View rootView) {
    int id;
    // The fourteen lookups run in the order listed, each first setting id; the first null breaks
    // out, so only that view is reported even when several are missing, and the views after it are
    // never looked up.
    missingId: {
      id = R.id.animOutline;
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

      // Reached only when all fourteen lookups succeeded; the root cast throws ClassCastException
      // if the layout's root is not a FrameLayout.
      return new ItemCreateAnotherOrderBinding((FrameLayout) rootView, animOutline, barrierPayment,
          cg, clContentContainer, ivPayment, llBody, tvBody, tvPlanBody, tvPlanTime, tvPrice,
          tvPriceChar, tvTimer, tvTitleLine1, tvTitleLine2);
    }
    // getResourceName turns the numeric id into a "package:type/entry" name, for example
    // "<package>:id/tvTimer" when tvTimer was the first missing view; it throws
    // Resources.NotFoundException for an id the resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
