/*
 * Binds the view_rating_bar layout, a LinearLayout root holding a single RecyclerView of stars,
 * which bind requires by ID before returning a binding.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;

public final class ViewRatingBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvStars;

  private ViewRatingBarBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvStars) {
    this.rootView = rootView;
    this.rvStars = rvStars;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRatingBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRatingBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root. parent only lends layout params
    // and is added to below when asked.
    View root = inflater.inflate(R.layout.view_rating_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRatingBarBinding bind(@NonNull View rootView) {

    int id;
    // With a single required child, the labeled block has one way to break: a missing rvStars.
    missingId: {
      id = R.id.rvStars;
      RecyclerView rvStars = ViewBindings.findChildViewById(rootView, id);
      if (rvStars == null) {
        break missingId;
      }

      return new ViewRatingBarBinding((LinearLayout) rootView, rvStars);
    }
    // Here id can only be R.id.rvStars.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
