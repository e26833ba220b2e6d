/*
 * Binds the view_button_white layout to fields. Both inflate overloads build the views from the
 * resource and end in bind. bind reuses the root FrameLayout as flButton and looks up the pg
 * progress bar and the tvText label under it. The result has all fields non-null; a missing child
 * instead raises a NullPointerException with that child's resource name.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;

public final class ViewButtonWhiteBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flButton;

  @NonNull
  public final ProgressBar pg;

  @NonNull
  public final TextView tvText;

  private ViewButtonWhiteBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flButton,
      @NonNull ProgressBar pg, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.flButton = flButton;
    this.pg = pg;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewButtonWhiteBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root has no container layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewButtonWhiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is told not to attach. Any attaching is done by addView below, which requires a
    // non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.view_button_white, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewButtonWhiteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // flButton is the root cast to FrameLayout, so flButton and getRoot() are the same view.
      FrameLayout flButton = (FrameLayout) rootView;

      // If pg is found but tvText is not, the block exits with id equal to R.id.tvText.
      id = R.id.pg;
      ProgressBar pg = ViewBindings.findChildViewById(rootView, id);
      if (pg == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      return new ViewButtonWhiteBinding((FrameLayout) rootView, flButton, pg, tvText);
    }
    // Only reached via break. The resource name of the missing id goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
