/*
 * Exposes the views of the view_support layout, a FrameLayout root holding two ButtonView buttons,
 * two images and two texts. inflate creates the tree and delegates to bind. bind looks up the six
 * children and stops at the first absent one with an exception naming it; otherwise it passes
 * them, with the cast root, to the private constructor. All fields are final and set once, so a
 * binding refers to one tree for its whole life.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;

public final class ViewSupportBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ButtonView bvCall;

  @NonNull
  public final ButtonView bvLetter;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivScrollHelper;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private; bind is the only caller, and it calls only after all six lookups returned non-null
   * views.
   */
  private ViewSupportBinding(@NonNull FrameLayout rootView, @NonNull ButtonView bvCall,
      @NonNull ButtonView bvLetter, @NonNull ImageView ivClose,
      @NonNull ImageView ivScrollHelper, @NonNull TextView tvDescription,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bvCall = bvCall;
    this.bvLetter = bvLetter;
    this.ivClose = ivClose;
    this.ivScrollHelper = ivScrollHelper;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): the root is created detached and without parent
   * layout parameters.
   */
  @NonNull
  public static ViewSupportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_support, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSupportBinding bind(@NonNull View rootView) {
    int id;
    // Order matters only for reporting: if both bvCall and tvTitle were absent, the break after
    // bvCall comes first and the message names bvCall.
    missingId: {
      id = R.id.bvCall;
      ButtonView bvCall = ViewBindings.findChildViewById(rootView, id);
      if (bvCall == null) {
        break missingId;
      }

      id = R.id.bvLetter;
      ButtonView bvLetter = ViewBindings.findChildViewById(rootView, id);
      if (bvLetter == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivScrollHelper;
      ImageView ivScrollHelper = ViewBindings.findChildViewById(rootView, id);
      if (ivScrollHelper == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast of the root throws ClassCastException here, after the lookups succeed, if the
      // root is not a FrameLayout.
      return new ViewSupportBinding((FrameLayout) rootView, bvCall, bvLetter, ivClose, ivScrollHelper,
          tvDescription, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
