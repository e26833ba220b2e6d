/*
 * Binds the view_map_address layout, giving typed access to seven descendants of its LinearLayout
 * root: a count container and its TextView, an add-address image, an address container, a
 * WrapWidthTextView, a time-and-distance text and a divider View. inflate creates the tree and
 * calls bind. bind resolves the ids in order and either builds the binding or throws a
 * NullPointerException naming the first absent id. All fields are final and set only in the
 * private constructor.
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

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.WrapWidthTextView;

public final class ViewMapAddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flAddressesCountContainer;

  @NonNull
  public final ImageView ivAddAddress;

  @NonNull
  public final LinearLayout llAddressContainer;

  /**
   * This is the only field with a custom text type. The view under tvAddress must be a
   * WrapWidthTextView, or its assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final WrapWidthTextView tvAddress;

  @NonNull
  public final TextView tvAddressesCount;

  @NonNull
  public final TextView tvTimeAndDistance;

  /**
   * This field is held as a base View, so only View methods are available without a cast.
   */
  @NonNull
  public final View vTimeAndDistanceDivider;

  /**
   * The constructor is private, so a binding exists only after bind has found all seven children.
   */
  private ViewMapAddressBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flAddressesCountContainer, @NonNull ImageView ivAddAddress,
      @NonNull LinearLayout llAddressContainer, @NonNull WrapWidthTextView tvAddress,
      @NonNull TextView tvAddressesCount, @NonNull TextView tvTimeAndDistance,
      @NonNull View vTimeAndDistanceDivider) {
    this.rootView = rootView;
    this.flAddressesCountContainer = flAddressesCountContainer;
    this.ivAddAddress = ivAddAddress;
    this.llAddressContainer = llAddressContainer;
    this.tvAddress = tvAddress;
    this.tvAddressesCount = tvAddressesCount;
    this.tvTimeAndDistance = tvTimeAndDistance;
    this.vTimeAndDistanceDivider = vTimeAndDistanceDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMapAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMapAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_map_address, parent, false);
    // When attaching, addView is called on parent directly, so parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMapAddressBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each step stores its id before searching. If the first five resolve and tvTimeAndDistance
    // does not, id stays R.id.tvTimeAndDistance and that name goes into the exception.
    missingId: {
      id = R.id.flAddressesCountContainer;
      FrameLayout flAddressesCountContainer = ViewBindings.findChildViewById(rootView, id);
      if (flAddressesCountContainer == null) {
        break missingId;
      }

      id = R.id.ivAddAddress;
      ImageView ivAddAddress = ViewBindings.findChildViewById(rootView, id);
      if (ivAddAddress == null) {
        break missingId;
      }

      id = R.id.llAddressContainer;
      LinearLayout llAddressContainer = ViewBindings.findChildViewById(rootView, id);
      if (llAddressContainer == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      // The generic lookup is cast to WrapWidthTextView on assignment, so a plain TextView under
      // this id fails here rather than reporting it as missing.
      WrapWidthTextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvAddressesCount;
      TextView tvAddressesCount = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressesCount == null) {
        break missingId;
      }

      id = R.id.tvTimeAndDistance;
      TextView tvTimeAndDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeAndDistance == null) {
        break missingId;
      }

      id = R.id.vTimeAndDistanceDivider;
      View vTimeAndDistanceDivider = ViewBindings.findChildViewById(rootView, id);
      if (vTimeAndDistanceDivider == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of another type fails with a
      // ClassCastException.
      return new ViewMapAddressBinding((LinearLayout) rootView, flAddressesCountContainer,
          ivAddAddress, llAddressContainer, tvAddress, tvAddressesCount, tvTimeAndDistance,
          vTimeAndDistanceDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
