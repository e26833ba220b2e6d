/*
 * Binds the view_share_location layout, whose root is a LinearLayout, and exposes a share button
 * container, two state indicators, a status text and an inner container. inflate creates the tree,
 * and bind resolves the five children by id in declaration order. Only a full set reaches the
 * private constructor. A missing child ends in a NullPointerException that names its resource, so
 * a layout edit that drops or renames an id fails at bind time.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.elvavia.taxi.R;

public final class ViewShareLocationBinding implements ViewBinding {
  /**
   * The root is a LinearLayout, so getRoot returns that type and bind casts to it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flShareButton;

  @NonNull
  public final ImageView ivStateDisabled;

  /**
   * A Lottie animation view; the binding only holds the reference and starts no animation.
   */
  @NonNull
  public final LottieAnimationView lavStateEnabled;

  @NonNull
  public final LinearLayout llSharingLocationContainer;

  @NonNull
  public final TextView tvSharingLocationStatus;

  private ViewShareLocationBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flShareButton, @NonNull ImageView ivStateDisabled,
      @NonNull LottieAnimationView lavStateEnabled,
      @NonNull LinearLayout llSharingLocationContainer,
      @NonNull TextView tvSharingLocationStatus) {
    this.rootView = rootView;
    this.flShareButton = flShareButton;
    this.ivStateDisabled = ivStateDisabled;
    this.lavStateEnabled = lavStateEnabled;
    this.llSharingLocationContainer = llSharingLocationContainer;
    this.tvSharingLocationStatus = tvSharingLocationStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewShareLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewShareLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_share_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a tree inflated elsewhere as well as one from inflate. The view passed in must carry
   * the five child ids beneath it, because findChildViewById does not match the root itself.
   */
  @NonNull
  public static ViewShareLocationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.flShareButton;
      FrameLayout flShareButton = ViewBindings.findChildViewById(rootView, id);
      if (flShareButton == null) {
        break missingId;
      }

      id = R.id.ivStateDisabled;
      ImageView ivStateDisabled = ViewBindings.findChildViewById(rootView, id);
      if (ivStateDisabled == null) {
        break missingId;
      }

      id = R.id.lavStateEnabled;
      LottieAnimationView lavStateEnabled = ViewBindings.findChildViewById(rootView, id);
      if (lavStateEnabled == null) {
        break missingId;
      }

      id = R.id.llSharingLocationContainer;
      LinearLayout llSharingLocationContainer = ViewBindings.findChildViewById(rootView, id);
      if (llSharingLocationContainer == null) {
        break missingId;
      }

      id = R.id.tvSharingLocationStatus;
      TextView tvSharingLocationStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvSharingLocationStatus == null) {
        break missingId;
      }

      return new ViewShareLocationBinding((LinearLayout) rootView, flShareButton, ivStateDisabled,
          lavStateEnabled, llSharingLocationContainer, tvSharingLocationStatus);
    }
    // id holds the value last assigned in the block, which is the id whose lookup returned null;
    // its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
