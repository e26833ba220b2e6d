/*
 * Binds the view_button_red layout. inflate creates the view tree and delegates to bind. bind
 * treats the root FrameLayout as flButton and finds the pg progress bar and tvText label beneath
 * it. A binding is returned only when both children exist; otherwise a NullPointerException names
 * the first one missing.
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

public final class ViewButtonRedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flButton;

  @NonNull
  public final ProgressBar pg;

  @NonNull
  public final TextView tvText;

  private ViewButtonRedBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flButton,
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
  public static ViewButtonRedBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root has default layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewButtonRedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params during inflation. Attaching follows via addView when
    // attachToParent is true, so parent must then be non-null.
    View root = inflater.inflate(R.layout.view_button_red, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewButtonRedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root doubles as flButton. This cast, and the one in the constructor call, fail with
      // ClassCastException if the layout root is not a FrameLayout.
      FrameLayout flButton = (FrameLayout) rootView;

      // Order matters for the message: pg is checked first, so if both children are missing the
      // exception names pg.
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

      return new ViewButtonRedBinding((FrameLayout) rootView, flButton, pg, tvText);
    }
    // Reached only by break. id still holds the failed lookup's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
