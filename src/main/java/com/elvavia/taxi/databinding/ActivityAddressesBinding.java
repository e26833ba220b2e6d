/*
 * Wraps the activity_addresses layout, rooted in a FrameLayout, in typed fields: an address view,
 * an address list, a toolbar and a price area with a progress bar and three text views. inflate
 * creates the tree and passes its root to bind. bind resolves the eight children in order and
 * returns a binding only if each is found. Otherwise it throws a NullPointerException carrying the
 * resource name of the first missing id.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.AddressView;
import com.elvavia.taxi.ui.customview.ToolbarView;

public final class ActivityAddressesBinding implements ViewBinding {
  /**
   * Unlike the LinearLayout-rooted bindings, this root is a FrameLayout, matching the cast in bind
   * and the return type of getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AddressView addressView;

  @NonNull
  public final LinearLayout llPriceContainer;

  @NonNull
  public final ProgressBar pgPrice;

  @NonNull
  public final RecyclerView rvAddresses;

  @NonNull
  public final ToolbarView toolbarView;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPriceChar;

  @NonNull
  public final TextView tvRideFare;

  private ActivityAddressesBinding(@NonNull FrameLayout rootView,
      @NonNull AddressView addressView, @NonNull LinearLayout llPriceContainer,
      @NonNull ProgressBar pgPrice, @NonNull RecyclerView rvAddresses,
      @NonNull ToolbarView toolbarView, @NonNull TextView tvPrice, @NonNull TextView tvPriceChar,
      @NonNull TextView tvRideFare) {
    this.rootView = rootView;
    this.addressView = addressView;
    this.llPriceContainer = llPriceContainer;
    this.pgPrice = pgPrice;
    this.rvAddresses = rvAddresses;
    this.toolbarView = toolbarView;
    this.tvPrice = tvPrice;
    this.tvPriceChar = tvPriceChar;
    this.tvRideFare = tvRideFare;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddressesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root's layout_ attributes have nothing to resolve against
    // and are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddressesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and then added explicitly, so it gains the parent's layout
    // params. A null parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_addresses, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddressesBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives a single failure exit: any null lookup breaks here, and success
    // returns before the block ends.
    missingId: {
      // id is set ahead of each search so that, after a break, it holds the id that was not found.
      id = R.id.addressView;
      AddressView addressView = ViewBindings.findChildViewById(rootView, id);
      if (addressView == null) {
        break missingId;
      }

      id = R.id.llPriceContainer;
      LinearLayout llPriceContainer = ViewBindings.findChildViewById(rootView, id);
      if (llPriceContainer == null) {
        break missingId;
      }

      id = R.id.pgPrice;
      ProgressBar pgPrice = ViewBindings.findChildViewById(rootView, id);
      if (pgPrice == null) {
        break missingId;
      }

      id = R.id.rvAddresses;
      RecyclerView rvAddresses = ViewBindings.findChildViewById(rootView, id);
      if (rvAddresses == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      ToolbarView toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvPriceChar;
      TextView tvPriceChar = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceChar == null) {
        break missingId;
      }

      id = R.id.tvRideFare;
      TextView tvRideFare = ViewBindings.findChildViewById(rootView, id);
      if (tvRideFare == null) {
        break missingId;
      }

      // All eight views are non-null at this point. The cast throws ClassCastException if the
      // inflated root is not a FrameLayout.
      return new ActivityAddressesBinding((FrameLayout) rootView, addressView, llPriceContainer,
          pgPrice, rvAddresses, toolbarView, tvPrice, tvPriceChar, tvRideFare);
    }
    // If pgPrice were the only missing view, id would be R.id.pgPrice, and the message would end
    // with its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
