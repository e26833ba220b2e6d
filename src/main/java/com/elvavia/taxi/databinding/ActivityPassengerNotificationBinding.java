/*
 * Gives typed access to the views of the activity_passenger_notification layout, whose root is a
 * CoordinatorLayout. Both inflate overloads build the view tree and hand it to bind. bind finds
 * each child by id and stops at the first one that is absent. Only when every lookup succeeds does
 * it call the private constructor, so each public field of a returned instance is non-null.
 * getRoot returns the same root view that was bound.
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

public final class ActivityPassengerNotificationBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; its CoordinatorLayout type matches the cast bind
   * applies to the root it receives.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ButtonView bvClose;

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
   * Private, so an instance comes only from bind, after every view passed here has been found.
   */
  private ActivityPassengerNotificationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ButtonView bvClose, @NonNull ConstraintLayout container,
      @NonNull ImageView ivClose, @NonNull ImageView ivNotification,
      @NonNull TextView tvDescription, @NonNull TextView tvShortDescription,
      @NonNull TextView tvTitle, @NonNull View vBackground, @NonNull View vScrollLineHelper) {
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

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPassengerNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPassengerNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, and the root is added below only on request; a given
    // parent still supplies layout params for the root. With attachToParent true, parent must be
    // non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_passenger_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so if a view is missing, the exception is thrown with the
    // root already added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityPassengerNotificationBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // A break from any check leaves this block with id still set to the view that was not found;
    // only a full pass of lookups reaches the return inside it.
    missingId: {
      id = R.id.bvClose;
      ButtonView bvClose = ViewBindings.findChildViewById(rootView, id);
      if (bvClose == null) {
        break missingId;
      }

      // Example: if bvClose is found but container is not, the break here leaves id equal to
      // R.id.container, and the thrown message names that resource.
      id = R.id.container;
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

      // The cast throws ClassCastException if bind is given a root that is not a
      // CoordinatorLayout, even when all nine child views were found.
      return new ActivityPassengerNotificationBinding((CoordinatorLayout) rootView, bvClose,
          container, ivClose, ivNotification, tvDescription, tvShortDescription, tvTitle,
          vBackground, vScrollLineHelper);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
