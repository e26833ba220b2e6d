/*
 * Binds the view_cancel_order layout, whose root is a LinearLayout, to seven typed child views:
 * three FrameLayout containers, a close ImageView and three TextViews. inflate creates the views
 * from the resource and always finishes in bind. bind looks up each child in a fixed order and
 * stops at the first one it cannot find, throwing a NullPointerException that names it. A returned
 * binding therefore holds non-null references to every child plus the root.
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

public final class ViewCancelOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flAlert;

  @NonNull
  public final FrameLayout flCancelOrder;

  @NonNull
  public final FrameLayout flChangeCar;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvCancelOrder;

  @NonNull
  public final TextView tvCancelOrderAlert;

  @NonNull
  public final TextView tvChangeCar;

  /**
   * Private, so bind is the only way to build an instance. The references are stored without
   * checks, relying on bind's null tests.
   */
  private ViewCancelOrderBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flAlert,
      @NonNull FrameLayout flCancelOrder, @NonNull FrameLayout flChangeCar,
      @NonNull ImageView ivClose, @NonNull TextView tvCancelOrder,
      @NonNull TextView tvCancelOrderAlert, @NonNull TextView tvChangeCar) {
    this.rootView = rootView;
    this.flAlert = flAlert;
    this.flCancelOrder = flCancelOrder;
    this.flChangeCar = flChangeCar;
    this.ivClose = ivClose;
    this.tvCancelOrder = tvCancelOrder;
    this.tvCancelOrderAlert = tvCancelOrderAlert;
    this.tvChangeCar = tvChangeCar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCancelOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCancelOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so the parent only shapes layout params. When
    // attachToParent is true, addView below attaches the root and needs parent to be non-null.
    View root = inflater.inflate(R.layout.view_cancel_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCancelOrderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Seven lookups run in order: flAlert, flCancelOrder, flChangeCar, ivClose, tvCancelOrder,
      // tvCancelOrderAlert, tvChangeCar. Each sets id first, so a break reports the failing view.
      // For example, if tvCancelOrder is missing, id is R.id.tvCancelOrder and the last two are
      // not searched.
      id = R.id.flAlert;
      FrameLayout flAlert = ViewBindings.findChildViewById(rootView, id);
      if (flAlert == null) {
        break missingId;
      }

      id = R.id.flCancelOrder;
      FrameLayout flCancelOrder = ViewBindings.findChildViewById(rootView, id);
      if (flCancelOrder == null) {
        break missingId;
      }

      id = R.id.flChangeCar;
      FrameLayout flChangeCar = ViewBindings.findChildViewById(rootView, id);
      if (flChangeCar == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tvCancelOrder;
      TextView tvCancelOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelOrder == null) {
        break missingId;
      }

      id = R.id.tvCancelOrderAlert;
      TextView tvCancelOrderAlert = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelOrderAlert == null) {
        break missingId;
      }

      id = R.id.tvChangeCar;
      TextView tvChangeCar = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeCar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, not FrameLayout, so a different root type throws
      // ClassCastException.
      return new ViewCancelOrderBinding((LinearLayout) rootView, flAlert, flCancelOrder,
          flChangeCar, ivClose, tvCancelOrder, tvCancelOrderAlert, tvChangeCar);
    }
    // Reached only through a break. id holds the first missing view, converted to its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
