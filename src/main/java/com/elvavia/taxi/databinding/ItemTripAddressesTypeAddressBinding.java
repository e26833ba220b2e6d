/*
 * Binds item_trip_addresses_type_address, one row layout, to five typed child fields under a
 * FrameLayout root. Calling inflate with a parent and attachToParent false lets the row take
 * LayoutParams from that parent while leaving attachment to the caller. bind checks the child ids
 * below the root in field order and throws naming the first missing one.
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

/**
 * Binding for item_trip_addresses_type_address, one stop of the route editor: drag handle,
 * address, remove icon and divider. flShadowContainer gets padding while the row is dragged.
 */
public final class ItemTripAddressesTypeAddressBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A child of the root, not the root itself. findChildViewById does not match the root, so if
   * only the root had this id, bind would throw. The row's root and this container are therefore
   * two separate FrameLayouts.
   */
  @NonNull
  public final FrameLayout flShadowContainer;

  @NonNull
  public final ImageView ivDrag;

  @NonNull
  public final ImageView ivRemove;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final View vDivider;

  /**
   * Private and reached only from bind once all five lookups have returned non-null views.
   */
  private ItemTripAddressesTypeAddressBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flShadowContainer, @NonNull ImageView ivDrag,
      @NonNull ImageView ivRemove, @NonNull TextView tvAddress, @NonNull View vDivider) {
    this.rootView = rootView;
    this.flShadowContainer = flShadowContainer;
    this.ivDrag = ivDrag;
    this.ivRemove = ivRemove;
    this.tvAddress = tvAddress;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTripAddressesTypeAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTripAddressesTypeAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the row LayoutParams from its layout_ attributes, and the
    // manual addView below attaches it only on request.
    View root = inflater.inflate(R.layout.item_trip_addresses_type_address, parent, false);
    // A true flag requires parent to be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTripAddressesTypeAddressBinding bind(@NonNull View rootView) {
    // Set before each lookup, so a break leaves it holding the id that was not found.
    int id;
    missingId: {
      id = R.id.flShadowContainer;
      FrameLayout flShadowContainer = ViewBindings.findChildViewById(rootView, id);
      if (flShadowContainer == null) {
        break missingId;
      }

      id = R.id.ivDrag;
      ImageView ivDrag = ViewBindings.findChildViewById(rootView, id);
      if (ivDrag == null) {
        break missingId;
      }

      id = R.id.ivRemove;
      ImageView ivRemove = ViewBindings.findChildViewById(rootView, id);
      if (ivRemove == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.vDivider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // The root must be a FrameLayout; another type throws ClassCastException here after the
      // lookups pass.
      return new ItemTripAddressesTypeAddressBinding((FrameLayout) rootView, flShadowContainer,
          ivDrag, ivRemove, tvAddress, vDivider);
    }
    // Example: if ivRemove is missing, id is R.id.ivRemove, and tvAddress and vDivider are never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
