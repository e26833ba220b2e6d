/*
 * Binds the view_progress_timer layout: a FrameLayout root with two plain View children for
 * background and foreground. inflate creates the tree from the layout. bind requires both children
 * by ID and throws for the first one absent.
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

public final class ViewProgressTimerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Both children are typed as plain View, so only generic View methods are available through
   * these fields.
   */
  @NonNull
  public final View vBackground;

  @NonNull
  public final View vForeground;

  private ViewProgressTimerBinding(@NonNull FrameLayout rootView, @NonNull View vBackground,
      @NonNull View vForeground) {
    this.rootView = rootView;
    this.vBackground = vBackground;
    this.vForeground = vForeground;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProgressTimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewProgressTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_progress_timer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewProgressTimerBinding bind(@NonNull View rootView) {

    int id;
    // vBackground is checked before vForeground, so it is the one reported when both are missing.
    missingId: {
      id = R.id.vBackground;
      View vBackground = ViewBindings.findChildViewById(rootView, id);
      if (vBackground == null) {
        break missingId;
      }

      id = R.id.vForeground;
      View vForeground = ViewBindings.findChildViewById(rootView, id);
      if (vForeground == null) {
        break missingId;
      }

      // The root cast to FrameLayout comes last, after both children were found; a root of another
      // type throws ClassCastException here.
      return new ViewProgressTimerBinding((FrameLayout) rootView, vBackground, vForeground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
