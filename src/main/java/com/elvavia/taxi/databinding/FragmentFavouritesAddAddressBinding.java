/*
 * Wraps the fragment_favourites_add_address layout, whose root is itself a ToolbarLayout holding
 * an AddressView. bind looks up the AddressView by id and reuses the root for the toolbar field,
 * so only the AddressView can be reported missing.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.AddressView;
import com.elvavia.taxi.ui.customview.ToolbarLayout;

public final class FragmentFavouritesAddAddressBinding implements ViewBinding {
  @NonNull
  private final ToolbarLayout rootView;

  @NonNull
  public final AddressView addressView;

  @NonNull
  public final ToolbarLayout toolbarLayout;

  /**
   * Private; bind passes the same object as both rootView and toolbarLayout.
   */
  private FragmentFavouritesAddAddressBinding(@NonNull ToolbarLayout rootView,
      @NonNull AddressView addressView, @NonNull ToolbarLayout toolbarLayout) {
    this.rootView = rootView;
    this.addressView = addressView;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public ToolbarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavouritesAddAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavouritesAddAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the layout root is returned; attaching, when asked for, is a separate
    // addView call.
    View root = inflater.inflate(R.layout.fragment_favourites_add_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavouritesAddAddressBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.addressView;
      AddressView addressView = ViewBindings.findChildViewById(rootView, id);
      if (addressView == null) {
        break missingId;
      }

      // Not a lookup: the root is cast directly, so toolbarLayout and getRoot return the same
      // object and no missing-id check applies to it.
      ToolbarLayout toolbarLayout = (ToolbarLayout) rootView;

      return new FragmentFavouritesAddAddressBinding((ToolbarLayout) rootView, addressView,
          toolbarLayout);
    }
    // Only the addressView lookup can break out, so this message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
