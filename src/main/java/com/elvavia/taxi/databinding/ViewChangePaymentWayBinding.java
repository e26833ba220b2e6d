/*
 * Binds the view_change_payment_way layout to typed fields. inflate builds the view tree from the
 * resource and passes its root to bind. bind finds the two ButtonViews, bvAllTrips and bvThisTrip,
 * under the FrameLayout root. It returns a binding only when both exist. Otherwise it throws a
 * NullPointerException naming the missing one.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;

public final class ViewChangePaymentWayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ButtonView bvAllTrips;

  @NonNull
  public final ButtonView bvThisTrip;

  private ViewChangePaymentWayBinding(@NonNull FrameLayout rootView,
      @NonNull ButtonView bvAllTrips, @NonNull ButtonView bvThisTrip) {
    this.rootView = rootView;
    this.bvAllTrips = bvAllTrips;
    this.bvThisTrip = bvThisTrip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChangePaymentWayBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChangePaymentWayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, and the parent only informs layout params. addView below
    // handles attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_change_payment_way, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChangePaymentWayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // bvAllTrips is checked first. If both buttons are missing, the message names bvAllTrips; if
      // only bvThisTrip is missing, id ends as R.id.bvThisTrip.
      id = R.id.bvAllTrips;
      ButtonView bvAllTrips = ViewBindings.findChildViewById(rootView, id);
      if (bvAllTrips == null) {
        break missingId;
      }

      id = R.id.bvThisTrip;
      ButtonView bvThisTrip = ViewBindings.findChildViewById(rootView, id);
      if (bvThisTrip == null) {
        break missingId;
      }

      // The layout root must be a FrameLayout, or this cast throws ClassCastException.
      return new ViewChangePaymentWayBinding((FrameLayout) rootView, bvAllTrips, bvThisTrip);
    }
    // Only reached by break. The recorded id is turned into its resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
