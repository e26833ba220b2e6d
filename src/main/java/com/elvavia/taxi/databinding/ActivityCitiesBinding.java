/*
 * Binds the cities screen, a FrameLayout root holding a map container and a SelectCityView, to
 * typed fields. inflate reads R.layout.activity_cities and hands the root to bind. bind resolves
 * both children by id and throws a NullPointerException naming the first one that is missing.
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
import com.elvavia.taxi.ui.customview.selectcity.SelectCityView;

/**
 * Class for automatic binding views via inflating
 */
@SuppressWarnings({"unused", "FieldCanBeLocal", "RedundantSuppression"})
public final class ActivityCitiesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flGoogleMapContainer;

  @NonNull
  public final SelectCityView selectCityView;

  // Private so bind is the only caller, and both fields are known to be non-null by the time it
  // runs.
  private ActivityCitiesBinding(@NonNull FrameLayout rootView,
                                @NonNull FrameLayout flGoogleMapContainer,
                                @NonNull SelectCityView selectCityView) {
    this.rootView = rootView;
    this.flGoogleMapContainer = flGoogleMapContainer;
    this.selectCityView = selectCityView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCitiesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCitiesBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here so the inflated root, not parent, is returned for bind. parent
    // must be non-null if attachToParent is true, since the root is then added to it by hand.
    View root = inflater.inflate(R.layout.activity_cities, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCitiesBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    // flGoogleMapContainer is looked up before selectCityView, so if both are absent the message
    // names flGoogleMapContainer.
    missingId: {
      id = R.id.flGoogleMapContainer;
      FrameLayout flGoogleMapContainer = ViewBindings.findChildViewById(rootView, id);
      if (flGoogleMapContainer == null) {
        break missingId;
      }

      id = R.id.selectCityView;
      SelectCityView selectCityView = ViewBindings.findChildViewById(rootView, id);
      if (selectCityView == null) {
        break missingId;
      }

      return new ActivityCitiesBinding((FrameLayout) rootView, flGoogleMapContainer, selectCityView);
    }
    // id still holds the id that failed, and getResourceName turns it into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
