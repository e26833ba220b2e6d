/*
 * Binds the view_button_light_gray_outline layout to fields. inflate builds the views from the
 * resource and hands the root to bind. bind takes the root FrameLayout as flButton and searches
 * under it for the pg progress bar and the tvText label. A successful bind always yields non-null
 * fields, while a missing child ends in a NullPointerException naming it.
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

public final class ViewButtonLightGrayOutlineBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flButton;

  @NonNull
  public final ProgressBar pg;

  @NonNull
  public final TextView tvText;

  private ViewButtonLightGrayOutlineBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flButton, @NonNull ProgressBar pg, @NonNull TextView tvText) {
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
  public static ViewButtonLightGrayOutlineBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root carries no container layout params and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewButtonLightGrayOutlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed so the inflater never attaches. The caller's flag is honoured by the
    // explicit addView below instead.
    View root = inflater.inflate(R.layout.view_button_light_gray_outline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewButtonLightGrayOutlineBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // No lookup is needed for flButton because it is the root view. flButton and getRoot()
      // therefore return the same object.
      FrameLayout flButton = (FrameLayout) rootView;

      // Setting id before each search lets the failure path report the right view. A missing
      // tvText leaves id at R.id.tvText after pg was found.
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

      return new ViewButtonLightGrayOutlineBinding((FrameLayout) rootView, flButton, pg, tvText);
    }
    // Only a break lands here. The numeric id becomes its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
