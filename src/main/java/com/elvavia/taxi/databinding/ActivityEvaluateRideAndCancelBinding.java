/*
 * Binds the ride evaluation layout: a FrameLayout root and 24 child views of mixed types
 * (ButtonViews, text and image views, an EditText, a RecyclerView, a ProgressBar, several custom
 * views and two plain Views). inflate creates the view tree from the layout resource and hands its
 * root to bind. bind uses the root itself as baseLayout, then looks up each child by id in field
 * order. Every lookup must succeed before the private constructor runs, so a returned binding
 * never has a null field, and getRoot and baseLayout give the same view.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.elvavia.taxi.ui.customview.CommentView;
import com.elvavia.taxi.ui.customview.OverdraftView;
import com.elvavia.taxi.ui.customview.TipResultView;
import com.elvavia.taxi.ui.customview.ToolbarView;
import com.elvavia.taxi.ui.customview.ratingbar.RatingBarView;

public final class ActivityEvaluateRideAndCancelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same view as rootView, taken from the root in bind rather than looked up by id.
   */
  @NonNull
  public final FrameLayout baseLayout;

  @NonNull
  public final ButtonView btnContinue;

  @NonNull
  public final ButtonView btnRate;

  @NonNull
  public final CommentView commentView;

  /**
   * Unlike baseLayout, this is a LinearLayout looked up by its own id, not the root itself.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final EditText etTips;

  @NonNull
  public final ImageView ivRate;

  @NonNull
  public final ImageView ivTips;

  @NonNull
  public final LinearLayout llRate;

  @NonNull
  public final LinearLayout llReasons;

  @NonNull
  public final LinearLayout llTips;

  @NonNull
  public final OverdraftView overdraftView;

  @NonNull
  public final ProgressBar pb;

  @NonNull
  public final RatingBarView ratingBarView;

  @NonNull
  public final RecyclerView rvReasons;

  @NonNull
  public final TipResultView tipResultView;

  @NonNull
  public final ToolbarView toolbarView;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvEvaluateTitle;

  @NonNull
  public final TextView tvTipOne;

  @NonNull
  public final TextView tvTipThree;

  @NonNull
  public final TextView tvTipTwo;

  @NonNull
  public final TextView tvTravelDetails;

  /**
   * Typed as plain View, like vTopPadding, so callers get only View methods on it.
   */
  @NonNull
  public final View vDivider;

  @NonNull
  public final View vTopPadding;

  private ActivityEvaluateRideAndCancelBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout baseLayout, @NonNull ButtonView btnContinue,
      @NonNull ButtonView btnRate, @NonNull CommentView commentView,
      @NonNull LinearLayout container, @NonNull EditText etTips, @NonNull ImageView ivRate,
      @NonNull ImageView ivTips, @NonNull LinearLayout llRate, @NonNull LinearLayout llReasons,
      @NonNull LinearLayout llTips, @NonNull OverdraftView overdraftView, @NonNull ProgressBar pb,
      @NonNull RatingBarView ratingBarView, @NonNull RecyclerView rvReasons,
      @NonNull TipResultView tipResultView, @NonNull ToolbarView toolbarView,
      @NonNull TextView tvError, @NonNull TextView tvEvaluateTitle, @NonNull TextView tvTipOne,
      @NonNull TextView tvTipThree, @NonNull TextView tvTipTwo, @NonNull TextView tvTravelDetails,
      @NonNull View vDivider, @NonNull View vTopPadding) {
    this.rootView = rootView;
    this.baseLayout = baseLayout;
    this.btnContinue = btnContinue;
    this.btnRate = btnRate;
    this.commentView = commentView;
    this.container = container;
    this.etTips = etTips;
    this.ivRate = ivRate;
    this.ivTips = ivTips;
    this.llRate = llRate;
    this.llReasons = llReasons;
    this.llTips = llTips;
    this.overdraftView = overdraftView;
    this.pb = pb;
    this.ratingBarView = ratingBarView;
    this.rvReasons = rvReasons;
    this.tipResultView = tipResultView;
    this.toolbarView = toolbarView;
    this.tvError = tvError;
    this.tvEvaluateTitle = tvEvaluateTitle;
    this.tvTipOne = tvTipOne;
    this.tvTipThree = tvTipThree;
    this.tvTipTwo = tvTipTwo;
    this.tvTravelDetails = tvTravelDetails;
    this.vDivider = vDivider;
    this.vTopPadding = vTopPadding;
  }

  /**
   * Returns the same FrameLayout that baseLayout holds.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEvaluateRideAndCancelBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is inflated with no container layout params and is not attached,
    // so the caller must attach it elsewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEvaluateRideAndCancelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root. With
    // attachToParent true, that root is then added to parent, which must be non-null.
    View root = inflater.inflate(R.layout.activity_evaluate_ride_and_cancel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEvaluateRideAndCancelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a FrameLayout throws
      // ClassCastException rather than the missing-view exception.
      FrameLayout baseLayout = (FrameLayout) rootView;

      // Lookups stop at the first null. For example, if both btnRate and tvError are absent, only
      // btnRate is reported, because the block is left before tvError is searched.
      id = R.id.btnContinue;
      ButtonView btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btnRate;
      ButtonView btnRate = ViewBindings.findChildViewById(rootView, id);
      if (btnRate == null) {
        break missingId;
      }

      id = R.id.commentView;
      CommentView commentView = ViewBindings.findChildViewById(rootView, id);
      if (commentView == null) {
        break missingId;
      }

      // Looked up like the other children, so a view with this id must exist in the tree; the root
      // cast above does not satisfy it.
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.etTips;
      EditText etTips = ViewBindings.findChildViewById(rootView, id);
      if (etTips == null) {
        break missingId;
      }

      id = R.id.ivRate;
      ImageView ivRate = ViewBindings.findChildViewById(rootView, id);
      if (ivRate == null) {
        break missingId;
      }

      id = R.id.ivTips;
      ImageView ivTips = ViewBindings.findChildViewById(rootView, id);
      if (ivTips == null) {
        break missingId;
      }

      id = R.id.llRate;
      LinearLayout llRate = ViewBindings.findChildViewById(rootView, id);
      if (llRate == null) {
        break missingId;
      }

      id = R.id.llReasons;
      LinearLayout llReasons = ViewBindings.findChildViewById(rootView, id);
      if (llReasons == null) {
        break missingId;
      }

      id = R.id.llTips;
      LinearLayout llTips = ViewBindings.findChildViewById(rootView, id);
      if (llTips == null) {
        break missingId;
      }

      id = R.id.overdraftView;
      OverdraftView overdraftView = ViewBindings.findChildViewById(rootView, id);
      if (overdraftView == null) {
        break missingId;
      }

      id = R.id.pb;
      ProgressBar pb = ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.ratingBarView;
      RatingBarView ratingBarView = ViewBindings.findChildViewById(rootView, id);
      if (ratingBarView == null) {
        break missingId;
      }

      id = R.id.rvReasons;
      RecyclerView rvReasons = ViewBindings.findChildViewById(rootView, id);
      if (rvReasons == null) {
        break missingId;
      }

      id = R.id.tipResultView;
      TipResultView tipResultView = ViewBindings.findChildViewById(rootView, id);
      if (tipResultView == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      ToolbarView toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvEvaluateTitle;
      TextView tvEvaluateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEvaluateTitle == null) {
        break missingId;
      }

      id = R.id.tvTipOne;
      TextView tvTipOne = ViewBindings.findChildViewById(rootView, id);
      if (tvTipOne == null) {
        break missingId;
      }

      id = R.id.tvTipThree;
      TextView tvTipThree = ViewBindings.findChildViewById(rootView, id);
      if (tvTipThree == null) {
        break missingId;
      }

      id = R.id.tvTipTwo;
      TextView tvTipTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvTipTwo == null) {
        break missingId;
      }

      id = R.id.tvTravelDetails;
      TextView tvTravelDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvTravelDetails == null) {
        break missingId;
      }

      // For the typed lookups above, a view of the wrong class under a matching id fails with
      // ClassCastException at the assignment. These two lookups, typed as View, accept any view
      // class.
      id = R.id.vDivider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      id = R.id.vTopPadding;
      View vTopPadding = ViewBindings.findChildViewById(rootView, id);
      if (vTopPadding == null) {
        break missingId;
      }

      // Reached only after the root cast and all 24 lookups; the root is passed both as rootView
      // and as baseLayout.
      return new ActivityEvaluateRideAndCancelBinding((FrameLayout) rootView, baseLayout,
          btnContinue, btnRate, commentView, container, etTips, ivRate, ivTips, llRate, llReasons,
          llTips, overdraftView, pb, ratingBarView, rvReasons, tipResultView, toolbarView, tvError,
          tvEvaluateTitle, tvTipOne, tvTipThree, tvTipTwo, tvTravelDetails, vDivider, vTopPadding);
    }
    // Reached only through a break, with id still set to the failed lookup. getResourceName turns
    // it into a package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a binding with missing views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
