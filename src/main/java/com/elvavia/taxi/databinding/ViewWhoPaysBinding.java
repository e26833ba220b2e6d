/*
 * Binds the view_who_pays layout, rooted at a FrameLayout, to typed references. These are a
 * confirm ButtonView, a close icon, and sender-pays and recipient-pays rows, each with a check
 * icon. inflate creates the tree and bind resolves the six child IDs in a fixed order. It returns
 * the binding only when all are found, and otherwise throws NullPointerException with the resource
 * name of the first one missing.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;

public final class ViewWhoPaysBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The lookup result is assigned to ButtonView, so a view of another class under this ID fails at
   * runtime with ClassCastException.
   */
  @NonNull
  public final ButtonView bvConfirm;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivRecipientCheck;

  @NonNull
  public final ImageView ivSenderCheck;

  @NonNull
  public final LinearLayout llRecipientPays;

  @NonNull
  public final LinearLayout llSenderPays;

  private ViewWhoPaysBinding(@NonNull FrameLayout rootView, @NonNull ButtonView bvConfirm,
      @NonNull ImageView ivClose, @NonNull ImageView ivRecipientCheck,
      @NonNull ImageView ivSenderCheck, @NonNull LinearLayout llRecipientPays,
      @NonNull LinearLayout llSenderPays) {
    this.rootView = rootView;
    this.bvConfirm = bvConfirm;
    this.ivClose = ivClose;
    this.ivRecipientCheck = ivRecipientCheck;
    this.ivSenderCheck = ivSenderCheck;
    this.llRecipientPays = llRecipientPays;
    this.llSenderPays = llSenderPays;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWhoPaysBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWhoPaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view only on request. A null parent with attachToParent
    // true fails at addView.
    View root = inflater.inflate(R.layout.view_who_pays, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWhoPaysBinding bind(@NonNull View rootView) {
    // Tracks the ID under check so the code after the labelled block knows which lookup failed.
    int id;
    missingId: {
      id = R.id.bvConfirm;
      ButtonView bvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (bvConfirm == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivRecipientCheck;
      ImageView ivRecipientCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivRecipientCheck == null) {
        break missingId;
      }

      id = R.id.ivSenderCheck;
      ImageView ivSenderCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivSenderCheck == null) {
        break missingId;
      }

      id = R.id.llRecipientPays;
      LinearLayout llRecipientPays = ViewBindings.findChildViewById(rootView, id);
      if (llRecipientPays == null) {
        break missingId;
      }

      id = R.id.llSenderPays;
      LinearLayout llSenderPays = ViewBindings.findChildViewById(rootView, id);
      if (llSenderPays == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or the cast throws ClassCastException.
      return new ViewWhoPaysBinding((FrameLayout) rootView, bvConfirm, ivClose, ivRecipientCheck,
          ivSenderCheck, llRecipientPays, llSenderPays);
    }
    // For a missing close icon the message would carry the full name, for example ending in
    // id/ivClose.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
