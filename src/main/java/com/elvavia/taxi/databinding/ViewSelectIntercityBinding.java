/*
 * Binds the view_select_intercity layout, whose root FrameLayout also serves as the flIntercity
 * view, and exposes it along with two descendants. bind checks the two descendants by id and
 * throws on the first one missing. Otherwise it builds the object through the private constructor.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;

public final class ViewSelectIntercityBinding implements ViewBinding {
  /**
   * Same object as flIntercity; both references point at the inflated root.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fabLocationFooter;

  @NonNull
  public final FrameLayout flIntercity;

  @NonNull
  public final TextView tvLabel;

  private ViewSelectIntercityBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fabLocationFooter, @NonNull FrameLayout flIntercity,
      @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.fabLocationFooter = fabLocationFooter;
    this.flIntercity = flIntercity;
    this.tvLabel = tvLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSelectIntercityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSelectIntercityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_select_intercity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSelectIntercityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fabLocationFooter;
      FrameLayout fabLocationFooter = ViewBindings.findChildViewById(rootView, id);
      if (fabLocationFooter == null) {
        break missingId;
      }

      // Taken from the root by a cast instead of a lookup, since findChildViewById skips the view
      // it is given. No null check is needed here, but a root that is not a FrameLayout throws
      // ClassCastException.
      FrameLayout flIntercity = (FrameLayout) rootView;

      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      return new ViewSelectIntercityBinding((FrameLayout) rootView, fabLocationFooter, flIntercity,
          tvLabel);
    }
    // id still holds the last value assigned before the break, which is the id of
    // fabLocationFooter or tvLabel, whichever was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
