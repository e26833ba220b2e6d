/*
 * Binds activity_notification into nine typed fields under a CoordinatorLayout root. inflate
 * creates the tree and hands its root to bind. bind finds each id below the root in field order
 * and builds the binding only when every one is present; otherwise it throws naming the first id
 * that is missing.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;

/**
 * Binding for activity_notification, one news item in a bottom sheet. It has the same views as
 * activity_passenger_notification; container carries the LockableBottomSheetBehavior.
 */
public final class ActivityNotificationBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ButtonView bvClose;

  /**
   * Found like any other child. bind does not check which behavior the view carries, so a layout
   * change that drops the behavior still binds without error.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivNotification;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvShortDescription;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vBackground;

  @NonNull
  public final View vScrollLineHelper;

  /**
   * Private and called only from the end of bind. The argument order there must match this
   * parameter list, because several parameters share the TextView and View types and a swap would
   * still compile.
   */
  private ActivityNotificationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ButtonView bvClose, @NonNull ConstraintLayout container, @NonNull ImageView ivClose,
      @NonNull ImageView ivNotification, @NonNull TextView tvDescription,
      @NonNull TextView tvShortDescription, @NonNull TextView tvTitle, @NonNull View vBackground,
      @NonNull View vScrollLineHelper) {
    this.rootView = rootView;
    this.bvClose = bvClose;
    this.container = container;
    this.ivClose = ivClose;
    this.ivNotification = ivNotification;
    this.tvDescription = tvDescription;
    this.tvShortDescription = tvShortDescription;
    this.tvTitle = tvTitle;
    this.vBackground = vBackground;
    this.vScrollLineHelper = vScrollLineHelper;
  }

  /**
   * Narrowed to CoordinatorLayout, so code that works with the sheet's behavior can use the root
   * without casting.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and attaches below by hand, so bind always receives the layout's root;
    // inflating with attach set to true would return parent instead.
    View root = inflater.inflate(R.layout.activity_notification, parent, false);
    // A true flag requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bvClose;
      // ButtonView is a custom class and the generic lookup is unchecked. A view of another class
      // under bvClose fails with a ClassCastException on this assignment, not in the null check.
      ButtonView bvClose = ViewBindings.findChildViewById(rootView, id);
      if (bvClose == null) {
        break missingId;
      }

      id = R.id.container;
      // If two views in the layout share this id, only the one the search meets first below the
      // root is bound.
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivNotification;
      ImageView ivNotification = ViewBindings.findChildViewById(rootView, id);
      if (ivNotification == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvShortDescription;
      TextView tvShortDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvShortDescription == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vBackground;
      View vBackground = ViewBindings.findChildViewById(rootView, id);
      if (vBackground == null) {
        break missingId;
      }

      id = R.id.vScrollLineHelper;
      View vScrollLineHelper = ViewBindings.findChildViewById(rootView, id);
      if (vScrollLineHelper == null) {
        break missingId;
      }

      // The root is cast only after all nine lookups. A root that is not a CoordinatorLayout
      // throws ClassCastException here even when every child was found.
      return new ActivityNotificationBinding((CoordinatorLayout) rootView, bvClose, container,
          ivClose, ivNotification, tvDescription, tvShortDescription, tvTitle, vBackground,
          vScrollLineHelper);
    }
    // Example: if tvTitle is the first id missing, id equals R.id.tvTitle, and the lookups for
    // vBackground and vScrollLineHelper never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
