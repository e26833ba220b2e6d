/*
 * Wraps the fragment_map layout, whose root is itself a CustomMapView, so bind looks up no
 * children and mapView is the same object as the root.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.fragment.CustomMapView;

public final class FragmentMapBinding implements ViewBinding {
  @NonNull
  private final CustomMapView rootView;

  @NonNull
  public final CustomMapView mapView;

  private FragmentMapBinding(@NonNull CustomMapView rootView, @NonNull CustomMapView mapView) {
    this.rootView = rootView;
    this.mapView = mapView;
  }

  @Override
  @NonNull
  public CustomMapView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the result is the map view itself rather than the parent.
    View root = inflater.inflate(R.layout.fragment_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at runtime, so a null view is rejected explicitly before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Casts the root directly; a layout whose root is another view type fails here with
    // ClassCastException.
    CustomMapView mapView = (CustomMapView) rootView;

    return new FragmentMapBinding((CustomMapView) rootView, mapView);
  }
}
