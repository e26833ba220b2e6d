/*
 * Binds the view_button_blue layout. inflate turns the layout resource into a view tree, and bind
 * collects the progress bar and text label found under its root. The root FrameLayout is stored
 * both as the binding's root and as flButton, so both fields refer to one view.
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

public final class ViewButtonBlueBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flButton;

  @NonNull
  public final ProgressBar pg;

  @NonNull
  public final TextView tvText;

  private ViewButtonBlueBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flButton,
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
  public static ViewButtonBlueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewButtonBlueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here. Attaching is done by addView below when asked
    // for, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_button_blue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewButtonBlueBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // flButton is the root itself, cast rather than searched for. A root that is not a
      // FrameLayout throws ClassCastException.
      FrameLayout flButton = (FrameLayout) rootView;

      // Lookups run in order and stop at the first miss. If pg is absent, id stays R.id.pg and
      // tvText is not searched.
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

      return new ViewButtonBlueBinding((FrameLayout) rootView, flButton, pg, tvText);
    }
    // Only reached via break. id names the first missing view, and getResourceName converts it to
    // its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
