/*
 * Wraps an inflated app bar layout whose root is a LinearLayout and gives typed access to its
 * action button and toolbar. Both inflate overloads read R.layout.activity_app_bar_lis_action and
 * then call bind. bind finds each child by id and builds the instance, so a caller that already
 * has the view can call bind directly.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;

/**
 * Class for automatic binding views via inflating
 */
@SuppressWarnings({"unused", "FieldCanBeLocal", "RedundantSuppression"})
public final class ActivityAppBarLisActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton imageButtonAction;

  @NonNull
  public final Toolbar toolbarRideCarSearch;

  // Private, so bind is the only way to build an instance, and every field has been checked
  // non-null before it gets here.
  private ActivityAppBarLisActionBinding(@NonNull LinearLayout rootView,
                                         @NonNull ImageButton imageButtonAction,
                                         @NonNull Toolbar toolbarRideCarSearch) {
    this.rootView = rootView;
    this.imageButtonAction = imageButtonAction;
    this.toolbarRideCarSearch = toolbarRideCarSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppBarLisActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppBarLisActionBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
    // attachToParent is applied by hand because passing it to inflate would return parent instead
    // of the inflated root, and bind needs the root. parent still supplies the root's layout
    // params, and it must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_app_bar_lis_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppBarLisActionBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // Checked first, so if both views are absent the exception names image_button_action.
      id = R.id.image_button_action;
      ImageButton imageButtonAction = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonAction == null) {
        break missingId;
      }

      id = R.id.toolbar_ride_car_search;
      Toolbar toolbarRideCarSearch = ViewBindings.findChildViewById(rootView, id);
      if (toolbarRideCarSearch == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's top view is not a LinearLayout.
      return new ActivityAppBarLisActionBinding((LinearLayout) rootView, imageButtonAction,
          toolbarRideCarSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
