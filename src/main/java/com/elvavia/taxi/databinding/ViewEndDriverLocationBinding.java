/*
 * Binds the view_end_driver_location layout, whose FrameLayout root must contain a ButtonView with
 * id bvClose. inflate delegates to bind, which returns the binding or throws naming the missing
 * id.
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

public final class ViewEndDriverLocationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ButtonView bvClose;

  private ViewEndDriverLocationBinding(@NonNull FrameLayout rootView,
      @NonNull ButtonView bvClose) {
    this.rootView = rootView;
    this.bvClose = bvClose;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEndDriverLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEndDriverLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root the parent's layout params without adding it.
    // addView below attaches it only on request, and parent must then be non-null.
    View root = inflater.inflate(R.layout.view_end_driver_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEndDriverLocationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // With a single lookup, bvClose is the only id that can be reported here.
    missingId: {
      id = R.id.bvClose;
      ButtonView bvClose = ViewBindings.findChildViewById(rootView, id);
      if (bvClose == null) {
        break missingId;
      }

      // The cast fails with a ClassCastException if the bound root is not a FrameLayout.
      return new ViewEndDriverLocationBinding((FrameLayout) rootView, bvClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
