/*
 * Binds the activity_favourites layout by inflating it or taking an already inflated tree, then
 * finding its two required children by id and keeping them, with the FrameLayout root, in final
 * fields. Both inflate overloads end in bind, so the missing-view check runs on every path. A
 * binding is only built once every child has been found, which is what the @NonNull fields promise
 * callers.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.FavouriteNotificationView;

public final class ActivityFavouritesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FavouriteNotificationView favouriteNotificationView;

  @NonNull
  public final FrameLayout flContainer;

  private ActivityFavouritesBinding(@NonNull FrameLayout rootView,
      @NonNull FavouriteNotificationView favouriteNotificationView,
      @NonNull FrameLayout flContainer) {
    this.rootView = rootView;
    this.favouriteNotificationView = favouriteNotificationView;
    this.flContainer = flContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFavouritesBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's XML layout attributes are not turned into LayoutParams, and
    // the tree stays detached until the caller attaches getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFavouritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed to LayoutInflater as false, so the call returns this
    // layout's root rather than the parent; the parent only supplies layout params, and attaching
    // happens just below.
    View root = inflater.inflate(R.layout.activity_favourites, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFavouritesBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.favouriteNotificationView;
      FavouriteNotificationView favouriteNotificationView = ViewBindings.findChildViewById(rootView, id);
      if (favouriteNotificationView == null) {
        break missingId;
      }

      id = R.id.flContainer;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so it must be a FrameLayout; any other type throws
      // ClassCastException here, after both lookups succeed.
      return new ActivityFavouritesBinding((FrameLayout) rootView, favouriteNotificationView,
          flContainer);
    }
    // Reached only through a break, so id holds the failed lookup; with favouriteNotificationView
    // found and flContainer absent, the message ends in ":id/flContainer".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
