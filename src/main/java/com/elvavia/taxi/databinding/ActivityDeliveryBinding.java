/*
 * Binds the delivery layout: a LinearLayout root holding a FrameLayout and a ToolbarView. inflate
 * creates the tree, and bind resolves both children by id, throwing if either is missing, so every
 * binding returned has non-null fields.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ToolbarView;

public final class ActivityDeliveryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ToolbarView toolbarView;

  private ActivityDeliveryBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flContainer, @NonNull ToolbarView toolbarView) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.toolbarView = toolbarView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeliveryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives no container layout params, and the caller must attach it
    // elsewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeliveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached even when a parent is given, so the parent only supplies
    // layout params and bind receives the layout's root.
    View root = inflater.inflate(R.layout.activity_delivery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeliveryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.flContainer;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      // Reached only when flContainer was found; if toolbarView is missing, id now holds its id
      // and the exception names it.
      id = R.id.toolbarView;
      ToolbarView toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      // Casting requires the layout's root to be a LinearLayout.
      return new ActivityDeliveryBinding((LinearLayout) rootView, flContainer, toolbarView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers never hold a binding with a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
