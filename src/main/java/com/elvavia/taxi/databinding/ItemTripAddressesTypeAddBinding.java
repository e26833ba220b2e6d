/*
 * Binds item_trip_addresses_type_add, a FrameLayout root with one LinearLayout child found by ID.
 * Both inflate overloads end in bind, which throws if that child is missing.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;

public final class ItemTripAddressesTypeAddBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found among the root's children by ID, so it is a separate view from rootView.
   */
  @NonNull
  public final LinearLayout llAdd;

  private ItemTripAddressesTypeAddBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout llAdd) {
    this.rootView = rootView;
    this.llAdd = llAdd;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTripAddressesTypeAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTripAddressesTypeAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for layout params only; when attachToParent is true the parent
    // must be non-null for addView.
    View root = inflater.inflate(R.layout.item_trip_addresses_type_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTripAddressesTypeAddBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.llAdd;
      // The generic lookup casts to LinearLayout, so a different view class under llAdd throws
      // ClassCastException instead of the missing-ID exception.
      LinearLayout llAdd = ViewBindings.findChildViewById(rootView, id);
      if (llAdd == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after llAdd is found.
      return new ItemTripAddressesTypeAddBinding((FrameLayout) rootView, llAdd);
    }
    // llAdd is the only lookup, so the message always names its resource, ending in id/llAdd.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
