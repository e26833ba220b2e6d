/*
 * Binds the view_confirm_cancel_order layout: a LinearLayout root with title, body and alert
 * texts, two ButtonViews for close and confirm, and two FrameLayout containers. Callers reach it
 * through inflate, which always finishes in bind, or call bind on a view they inflated themselves.
 * bind looks up the seven ids one after another and builds the binding only when all are present.
 * Otherwise it throws a NullPointerException carrying the resource name of the first missing id.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;

public final class ViewConfirmCancelOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonView bvClose;

  @NonNull
  public final ButtonView bvConfirm;

  @NonNull
  public final FrameLayout flAlert;

  @NonNull
  public final FrameLayout flClose;

  @NonNull
  public final TextView tvBody;

  @NonNull
  public final TextView tvCancelOrderAlert;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so only bind creates instances, after confirming each argument was found; the fields
   * therefore never hold null.
   */
  private ViewConfirmCancelOrderBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonView bvClose, @NonNull ButtonView bvConfirm, @NonNull FrameLayout flAlert,
      @NonNull FrameLayout flClose, @NonNull TextView tvBody, @NonNull TextView tvCancelOrderAlert,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bvClose = bvClose;
    this.bvConfirm = bvConfirm;
    this.flAlert = flAlert;
    this.flClose = flClose;
    this.tvBody = tvBody;
    this.tvCancelOrderAlert = tvCancelOrderAlert;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewConfirmCancelOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout params are dropped and the view is left detached for
    // the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewConfirmCancelOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater returning the layout's own root rather than parent, which
    // is the view bind needs. Attachment is then done explicitly by addView, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_confirm_cancel_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewConfirmCancelOrderBinding bind(@NonNull View rootView) {
    // On the first missing child, break out with its id kept for the error message.
    int id;
    // The order of checks decides which id is reported. If both flAlert and tvBody are missing,
    // the message names flAlert, because it is looked up first.
    missingId: {
      id = R.id.bvClose;
      ButtonView bvClose = ViewBindings.findChildViewById(rootView, id);
      if (bvClose == null) {
        break missingId;
      }

      id = R.id.bvConfirm;
      ButtonView bvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (bvConfirm == null) {
        break missingId;
      }

      id = R.id.flAlert;
      FrameLayout flAlert = ViewBindings.findChildViewById(rootView, id);
      if (flAlert == null) {
        break missingId;
      }

      id = R.id.flClose;
      FrameLayout flClose = ViewBindings.findChildViewById(rootView, id);
      if (flClose == null) {
        break missingId;
      }

      id = R.id.tvBody;
      TextView tvBody = ViewBindings.findChildViewById(rootView, id);
      if (tvBody == null) {
        break missingId;
      }

      id = R.id.tvCancelOrderAlert;
      TextView tvCancelOrderAlert = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelOrderAlert == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ViewConfirmCancelOrderBinding((LinearLayout) rootView, bvClose, bvConfirm, flAlert,
          flClose, tvBody, tvCancelOrderAlert, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
