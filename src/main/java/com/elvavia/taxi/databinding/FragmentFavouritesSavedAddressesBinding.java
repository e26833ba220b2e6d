/*
 * Holds typed references to the views of the fragment_favourites_saved_addresses layout, whose
 * root is a ToolbarLayout. Either inflate overload builds the layout and hands its root to bind.
 * bind looks up each required child by id, throws on the first one it cannot find, and otherwise
 * builds the instance that getRoot later exposes. The root view is stored twice, as the private
 * rootView and as the public toolbarLayout.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ToolbarLayout;

public final class FragmentFavouritesSavedAddressesBinding implements ViewBinding {
  @NonNull
  private final ToolbarLayout rootView;

  @NonNull
  public final LinearLayout llFavourites;

  @NonNull
  public final ProgressBar pb;

  @NonNull
  public final RecyclerView rvFavouritesAddresses;

  /**
   * Same object as rootView: bind takes it from the root itself, not from a child lookup.
   */
  @NonNull
  public final ToolbarLayout toolbarLayout;

  private FragmentFavouritesSavedAddressesBinding(@NonNull ToolbarLayout rootView,
      @NonNull LinearLayout llFavourites, @NonNull ProgressBar pb,
      @NonNull RecyclerView rvFavouritesAddresses, @NonNull ToolbarLayout toolbarLayout) {
    this.rootView = rootView;
    this.llFavourites = llFavourites;
    this.pb = pb;
    this.rvFavouritesAddresses = rvFavouritesAddresses;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public ToolbarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavouritesSavedAddressesBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes have no container to be resolved against
    // until the caller attaches getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavouritesSavedAddressesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching, because LayoutInflater would
    // otherwise return the parent instead of the layout root. The parent is still passed so the
    // root's layout params are built for it. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_favourites_saved_addresses, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavouritesSavedAddressesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.llFavourites;
      LinearLayout llFavourites = ViewBindings.findChildViewById(rootView, id);
      if (llFavourites == null) {
        break missingId;
      }

      id = R.id.pb;
      ProgressBar pb = ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.rvFavouritesAddresses;
      RecyclerView rvFavouritesAddresses = ViewBindings.findChildViewById(rootView, id);
      if (rvFavouritesAddresses == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ToolbarLayout.
      ToolbarLayout toolbarLayout = (ToolbarLayout) rootView;

      return new FragmentFavouritesSavedAddressesBinding((ToolbarLayout) rootView, llFavourites,
          pb, rvFavouritesAddresses, toolbarLayout);
    }
    // Reached only through a break, with id holding the first missing id in lookup order. With
    // both pb and rvFavouritesAddresses absent, pb is reported and the message ends in id/pb.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
