/*
 * Binds the view_favourite_notification layout, giving typed access to a TimedSwipedWrapperView
 * and a TextView under its FrameLayout root. inflate creates the tree and hands it to bind. bind
 * requires both ids to resolve and otherwise throws a NullPointerException naming the first one
 * not found.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.TimedSwipedWrapperView;

public final class ViewFavouriteNotificationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The view under this id must be a TimedSwipedWrapperView, or its typed assignment in bind fails
   * with a ClassCastException.
   */
  @NonNull
  public final TimedSwipedWrapperView tswvFavouriteAdded;

  @NonNull
  public final TextView tvFavouriteAdded;

  private ViewFavouriteNotificationBinding(@NonNull FrameLayout rootView,
      @NonNull TimedSwipedWrapperView tswvFavouriteAdded, @NonNull TextView tvFavouriteAdded) {
    this.rootView = rootView;
    this.tswvFavouriteAdded = tswvFavouriteAdded;
    this.tvFavouriteAdded = tvFavouriteAdded;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFavouriteNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFavouriteNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_favourite_notification, parent, false);
    // parent must not be null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFavouriteNotificationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in order, tswvFavouriteAdded first, so id at the break always names the lookup
    // that failed.
    missingId: {
      id = R.id.tswvFavouriteAdded;
      TimedSwipedWrapperView tswvFavouriteAdded = ViewBindings.findChildViewById(rootView, id);
      if (tswvFavouriteAdded == null) {
        break missingId;
      }

      id = R.id.tvFavouriteAdded;
      TextView tvFavouriteAdded = ViewBindings.findChildViewById(rootView, id);
      if (tvFavouriteAdded == null) {
        break missingId;
      }

      // The root is cast to FrameLayout; another root type fails with a ClassCastException.
      return new ViewFavouriteNotificationBinding((FrameLayout) rootView, tswvFavouriteAdded,
          tvFavouriteAdded);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
