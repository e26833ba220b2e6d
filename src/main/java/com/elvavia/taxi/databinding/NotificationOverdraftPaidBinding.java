/*
 * Binds notification_overdraft_paid to a FrameLayout root and its one TimedSwipedWrapperView
 * child. It is used on its own through inflate, and also by ActivityOverdraftListBinding.bind,
 * which passes it the view found under the include's id. In either case, the view passed to bind
 * must be a FrameLayout with that child somewhere below it.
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
import com.elvavia.taxi.ui.customview.TimedSwipedWrapperView;

/**
 * Binding for notification_overdraft_paid, the "overdraft paid" banner included by the create
 * order and overdraft list screens. The include tag's id replaces the root's id, so the banner
 * view itself is a child of the root.
 */
public final class NotificationOverdraftPaidBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Looked up below the root, so bind fails if the only view with this id is the root itself.
   */
  @NonNull
  public final TimedSwipedWrapperView tswvOverdraftPaidNotification;

  private NotificationOverdraftPaidBinding(@NonNull FrameLayout rootView,
      @NonNull TimedSwipedWrapperView tswvOverdraftPaidNotification) {
    this.rootView = rootView;
    this.tswvOverdraftPaidNotification = tswvOverdraftPaidNotification;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationOverdraftPaidBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationOverdraftPaidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root by hand, so bind gets the layout root; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.notification_overdraft_paid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationOverdraftPaidBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tswvOverdraftPaidNotification;
      TimedSwipedWrapperView tswvOverdraftPaidNotification = ViewBindings.findChildViewById(rootView, id);
      if (tswvOverdraftPaidNotification == null) {
        break missingId;
      }

      // When called from ActivityOverdraftListBinding, this cast and the lookup above decide
      // whether that outer bind succeeds.
      return new NotificationOverdraftPaidBinding((FrameLayout) rootView,
          tswvOverdraftPaidNotification);
    }
    // Only one id is checked, so a failure here always names tswvOverdraftPaidNotification, even
    // when reached through the overdraft list binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
