/*
 * Binds the view_curfew layout: a FrameLayout root with a message TextView and a close ButtonView.
 * inflate and bind share one path, so each time a binding is created the layout is checked for
 * both ids. A missing one becomes a NullPointerException that names it.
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
import com.elvavia.taxi.ui.customview.ButtonView;

public final class ViewCurfewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ButtonView bvClose;

  @NonNull
  public final TextView tvMessage;

  private ViewCurfewBinding(@NonNull FrameLayout rootView, @NonNull ButtonView bvClose,
      @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.bvClose = bvClose;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCurfewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from its XML and is not attached; the caller
    // adds the view where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCurfewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_curfew, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCurfewBinding bind(@NonNull View rootView) {
    // On the first missing child, break out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.bvClose;
      ButtonView bvClose = ViewBindings.findChildViewById(rootView, id);
      if (bvClose == null) {
        break missingId;
      }

      // Reached only once bvClose was found, so if both views are missing the message names
      // bvClose.
      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      return new ViewCurfewBinding((FrameLayout) rootView, bvClose, tvMessage);
    }
    // getResourceName gives the package:type/entry form, so a missing tvMessage yields a message
    // ending in id/tvMessage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
