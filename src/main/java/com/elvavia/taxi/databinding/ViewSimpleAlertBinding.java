/*
 * Wraps the view_simple_alert layout: a FrameLayout root that also serves as the background view,
 * two ButtonView buttons, a button row, a divider and two texts. bind gathers the children in a
 * fixed order and takes the background from the root by a cast. It then passes all eight
 * references to the private constructor, and any absent child stops it with an exception naming
 * that id.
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

public final class ViewSimpleAlertBinding implements ViewBinding {
  /**
   * Same instance as flBackground, since bind uses the root for both.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ButtonView bvNegativeButton;

  @NonNull
  public final ButtonView bvPositiveButton;

  @NonNull
  public final FrameLayout flBackground;

  @NonNull
  public final LinearLayout llButtons;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as plain View, so any view class carrying this id in the layout is accepted.
   */
  @NonNull
  public final View vButtonDivider;

  private ViewSimpleAlertBinding(@NonNull FrameLayout rootView,
      @NonNull ButtonView bvNegativeButton, @NonNull ButtonView bvPositiveButton,
      @NonNull FrameLayout flBackground, @NonNull LinearLayout llButtons,
      @NonNull TextView tvMessage, @NonNull TextView tvTitle, @NonNull View vButtonDivider) {
    this.rootView = rootView;
    this.bvNegativeButton = bvNegativeButton;
    this.bvPositiveButton = bvPositiveButton;
    this.flBackground = flBackground;
    this.llButtons = llButtons;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
    this.vButtonDivider = vButtonDivider;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSimpleAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only while attachToParent is false. The root is always inflated unattached
   * and is added with addView afterwards when requested.
   */
  @NonNull
  public static ViewSimpleAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_simple_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSimpleAlertBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bvNegativeButton;
      ButtonView bvNegativeButton = ViewBindings.findChildViewById(rootView, id);
      if (bvNegativeButton == null) {
        break missingId;
      }

      id = R.id.bvPositiveButton;
      ButtonView bvPositiveButton = ViewBindings.findChildViewById(rootView, id);
      if (bvPositiveButton == null) {
        break missingId;
      }

      // The background is the root itself, which findChildViewById does not examine. It is cast
      // instead of looked up and so never causes a missing-id error.
      FrameLayout flBackground = (FrameLayout) rootView;

      id = R.id.llButtons;
      LinearLayout llButtons = ViewBindings.findChildViewById(rootView, id);
      if (llButtons == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vButtonDivider;
      View vButtonDivider = ViewBindings.findChildViewById(rootView, id);
      if (vButtonDivider == null) {
        break missingId;
      }

      return new ViewSimpleAlertBinding((FrameLayout) rootView, bvNegativeButton, bvPositiveButton,
          flBackground, llButtons, tvMessage, tvTitle, vButtonDivider);
    }
    // Example: if tvMessage is absent, id was last set to R.id.tvMessage, the break lands here,
    // and the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
