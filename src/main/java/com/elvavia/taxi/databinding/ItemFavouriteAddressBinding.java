/*
 * Keeps typed references to the views of the item_favourite_address layout so callers look each
 * one up only once. Either inflate overload builds the view tree and hands its root to bind. bind
 * finds six required child views in a fixed order and builds an instance only when all of them
 * exist; otherwise it throws, naming the first view it could not find.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.customswipelayout.CustomSwipeLayout;

/**
 * A view binding for the item_favourite_address layout
 */
public final class ItemFavouriteAddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flRemove;

  @NonNull
  public final ImageView ivRemove;

  @NonNull
  public final ProgressBar pgRemove;

  @NonNull
  public final CustomSwipeLayout sl;

  @NonNull
  public final TextView tvAddFavourite;

  @NonNull
  public final View vBottomDivider;

  private ItemFavouriteAddressBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flRemove, @NonNull ImageView ivRemove, @NonNull ProgressBar pgRemove,
      @NonNull CustomSwipeLayout sl, @NonNull TextView tvAddFavourite,
      @NonNull View vBottomDivider) {
    this.rootView = rootView;
    this.flRemove = flRemove;
    this.ivRemove = ivRemove;
    this.pgRemove = pgRemove;
    this.sl = sl;
    this.tvAddFavourite = tvAddFavourite;
    this.vBottomDivider = vBottomDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFavouriteAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFavouriteAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the layout's own root is returned rather than the
    // parent, while parent still supplies its layout parameters. A true attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.item_favourite_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFavouriteAddressBinding bind(@NonNull View rootView) {
    // id always holds the ID tried last, so after a break it names the missing view.
    int id;
    missingId: {
      id = R.id.flRemove;
      // Only the root's descendants are searched, never the root itself; null means the layout
      // lacks this ID.
      FrameLayout flRemove = ViewBindings.findChildViewById(rootView, id);
      if (flRemove == null) {
        break missingId;
      }

      id = R.id.ivRemove;
      ImageView ivRemove = ViewBindings.findChildViewById(rootView, id);
      if (ivRemove == null) {
        break missingId;
      }

      id = R.id.pgRemove;
      ProgressBar pgRemove = ViewBindings.findChildViewById(rootView, id);
      if (pgRemove == null) {
        break missingId;
      }

      id = R.id.sl;
      CustomSwipeLayout sl = ViewBindings.findChildViewById(rootView, id);
      if (sl == null) {
        break missingId;
      }

      id = R.id.tvAddFavourite;
      TextView tvAddFavourite = ViewBindings.findChildViewById(rootView, id);
      if (tvAddFavourite == null) {
        break missingId;
      }

      id = R.id.vBottomDivider;
      View vBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (vBottomDivider == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout, or ClassCastException is thrown.
      return new ItemFavouriteAddressBinding((LinearLayout) rootView, flRemove, ivRemove,
          pgRemove, sl, tvAddFavourite, vBottomDivider);
    }
    // Reached only through a break. For example, if pgRemove is absent, flRemove and ivRemove were
    // found, id equals R.id.pgRemove, and the message ends with its full resource name in
    // package:id/pgRemove form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
