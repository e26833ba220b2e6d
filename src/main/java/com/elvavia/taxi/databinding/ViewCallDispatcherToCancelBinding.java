/*
 * Binds the view_call_dispatcher_to_cancel layout to typed fields. inflate turns the resource into
 * views and passes the root to bind. bind requires two ButtonViews, bvCall and bvClose, and an
 * ImageView, ivClose, under a FrameLayout root. It returns a binding only when all three are
 * found. Otherwise it throws a NullPointerException naming the first one absent.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;

public final class ViewCallDispatcherToCancelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ButtonView bvCall;

  @NonNull
  public final ButtonView bvClose;

  @NonNull
  public final ImageView ivClose;

  private ViewCallDispatcherToCancelBinding(@NonNull FrameLayout rootView,
      @NonNull ButtonView bvCall, @NonNull ButtonView bvClose, @NonNull ImageView ivClose) {
    this.rootView = rootView;
    this.bvCall = bvCall;
    this.bvClose = bvClose;
    this.ivClose = ivClose;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCallDispatcherToCancelBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCallDispatcherToCancelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. When attachToParent is true the view is added explicitly,
    // which fails if parent is null.
    View root = inflater.inflate(R.layout.view_call_dispatcher_to_cancel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCallDispatcherToCancelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups stop at the first miss, and id records which one failed. If bvCall and bvClose are
      // found but ivClose is not, id is R.id.ivClose when the block is left.
      id = R.id.bvCall;
      ButtonView bvCall = ViewBindings.findChildViewById(rootView, id);
      if (bvCall == null) {
        break missingId;
      }

      id = R.id.bvClose;
      ButtonView bvClose = ViewBindings.findChildViewById(rootView, id);
      if (bvClose == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // Casting requires the layout root to be a FrameLayout, otherwise a ClassCastException is
      // thrown.
      return new ViewCallDispatcherToCancelBinding((FrameLayout) rootView, bvCall, bvClose,
          ivClose);
    }
    // Only a break reaches this point. getResourceName turns the recorded id into readable text
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
