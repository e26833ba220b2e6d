/*
 * Binds activity_overdraft_list to typed fields, one of which is itself a binding. bind looks up
 * each id below the FrameLayout root in field order. For the included banner, it finds the
 * include's view by R.id.notification and passes it to NotificationOverdraftPaidBinding.bind, so
 * that nested call must also succeed before this binding is built.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;
import com.elvavia.taxi.ui.customview.ToolbarView;

/**
 * Binding for activity_overdraft_list: toolbar, debts list, pay button and the included
 * "overdraft paid" banner.
 */
public final class ActivityOverdraftListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ButtonView bvOpenPayment;

  /**
   * Binding of the included notification_overdraft_paid layout, not a view.
   */
  @NonNull
  public final NotificationOverdraftPaidBinding notification;

  @NonNull
  public final RecyclerView rvDebts;

  @NonNull
  public final ToolbarView toolbarView;

  /**
   * Private and reached only from bind, which has already bound the banner and found every view.
   */
  private ActivityOverdraftListBinding(@NonNull FrameLayout rootView,
      @NonNull ButtonView bvOpenPayment, @NonNull NotificationOverdraftPaidBinding notification,
      @NonNull RecyclerView rvDebts, @NonNull ToolbarView toolbarView) {
    this.rootView = rootView;
    this.bvOpenPayment = bvOpenPayment;
    this.notification = notification;
    this.rvDebts = rvDebts;
    this.toolbarView = toolbarView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOverdraftListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOverdraftListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root by hand below, so bind receives the layout's root;
    // this needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_overdraft_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOverdraftListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bvOpenPayment;
      ButtonView bvOpenPayment = ViewBindings.findChildViewById(rootView, id);
      if (bvOpenPayment == null) {
        break missingId;
      }

      id = R.id.notification;
      // The include's id names the banner layout's root. The lookup uses that id and is typed only
      // as View, because the nested bind does its own cast.
      View notification = ViewBindings.findChildViewById(rootView, id);
      if (notification == null) {
        break missingId;
      }
      // If the banner lacks its own child view, the nested bind throws here with that inner id.
      // The lookups for rvDebts and toolbarView then never run.
      NotificationOverdraftPaidBinding binding_notification = NotificationOverdraftPaidBinding.bind(notification);

      id = R.id.rvDebts;
      RecyclerView rvDebts = ViewBindings.findChildViewById(rootView, id);
      if (rvDebts == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      ToolbarView toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      // Cast after every lookup; a root that is not a FrameLayout throws ClassCastException here.
      return new ActivityOverdraftListBinding((FrameLayout) rootView, bvOpenPayment,
          binding_notification, rvDebts, toolbarView);
    }
    // Example: a layout missing only toolbarView, the last lookup, gets here with id equal to
    // R.id.toolbarView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
