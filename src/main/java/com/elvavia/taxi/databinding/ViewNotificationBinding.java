/*
 * Holds typed references to the views of the view_notification layout: a FrameLayout root, an
 * icon, a LinearLayout and two text views. Both inflate overloads build the view tree from the
 * layout and pass its root to bind. bind looks up each required child by ID in a fixed order. It
 * either returns a binding holding all of them or throws, naming the first ID it could not find.
 * The root is exposed twice, through getRoot and as the container field.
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

public final class ViewNotificationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as rootView, because bind casts the root once and passes that one reference
   * for both constructor parameters.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView ivNotification;

  @NonNull
  public final LinearLayout llNotification;

  @NonNull
  public final TextView tvNotificationCount;

  @NonNull
  public final TextView tvUnreadNotification;

  private ViewNotificationBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull ImageView ivNotification, @NonNull LinearLayout llNotification,
      @NonNull TextView tvNotificationCount, @NonNull TextView tvUnreadNotification) {
    this.rootView = rootView;
    this.container = container;
    this.ivNotification = ivNotification;
    this.llNotification = llNotification;
    this.tvNotificationCount = tvNotificationCount;
    this.tvUnreadNotification = tvUnreadNotification;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToRoot false, so parent only supplies layout params
    // and the call returns the layout's own root. Attaching happens below, so parent must be
    // non-null whenever attachToParent is true or addView is called on null.
    View root = inflater.inflate(R.layout.view_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNotificationBinding bind(@NonNull View rootView) {

    // The cast fails with ClassCastException if the passed view is not a FrameLayout, and it runs
    // before any child lookup.
    FrameLayout container = (FrameLayout) rootView;

    // id always holds the ID of the lookup in progress, so after a break it names the missing
    // view. For example, if ivNotification is found but llNotification is not, the block exits
    // with id equal to R.id.llNotification.
    int id;
    missingId: {
      id = R.id.ivNotification;
      ImageView ivNotification = ViewBindings.findChildViewById(rootView, id);
      if (ivNotification == null) {
        break missingId;
      }

      id = R.id.llNotification;
      LinearLayout llNotification = ViewBindings.findChildViewById(rootView, id);
      if (llNotification == null) {
        break missingId;
      }

      id = R.id.tvNotificationCount;
      TextView tvNotificationCount = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationCount == null) {
        break missingId;
      }

      id = R.id.tvUnreadNotification;
      TextView tvUnreadNotification = ViewBindings.findChildViewById(rootView, id);
      if (tvUnreadNotification == null) {
        break missingId;
      }

      return new ViewNotificationBinding((FrameLayout) rootView, container, ivNotification,
          llNotification, tvNotificationCount, tvUnreadNotification);
    }
    // This is reached only through a break. getResourceName turns the integer ID into its
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
