/*
 * Gives typed access to the seventeen views of the activity_performance_order layout, which sit
 * under a FrameLayout root. Callers either inflate through one of the two inflate methods or bind
 * a tree that already exists; both paths end in bind. bind looks up every view by id in a fixed
 * order and builds the instance only if all are present. A failed lookup aborts with a
 * NullPointerException naming that id, so a partly filled binding is never returned. The fields
 * hold only views and are final, so a binding never changes after construction.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.CallDispatcherToCancelView;
import com.elvavia.taxi.ui.customview.CancelOrderView;
import com.elvavia.taxi.ui.customview.ConfirmCancelOrderView;
import com.elvavia.taxi.ui.customview.EndDriverLocationView;
import com.elvavia.taxi.ui.customview.ShareLocationView;
import com.elvavia.taxi.ui.customview.TripView;
import com.elvavia.taxi.ui.customview.mapoverlay.MapOverlayView;
import com.elvavia.taxi.ui.customview.swipedwrapper.SwipedWrapperView;

public final class ActivityPerformanceOrderBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot; its FrameLayout type matches the cast bind applies
   * to the root.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CallDispatcherToCancelView callDispatcherToCancelView;

  @NonNull
  public final CancelOrderView cancelOrderView;

  @NonNull
  public final ConfirmCancelOrderView confirmCancel;

  @NonNull
  public final EndDriverLocationView endDriverLocationView;

  @NonNull
  public final FrameLayout fabZoom;

  @NonNull
  public final FrameLayout flAboveClassCar;

  @NonNull
  public final FrameLayout flGoogleMapContainer;

  @NonNull
  public final FrameLayout flMessageContainer;

  @NonNull
  public final FrameLayout flPreload;

  @NonNull
  public final LinearLayout llNotificationsContainer;

  @NonNull
  public final MapOverlayView mapOverlayView;

  @NonNull
  public final ShareLocationView shareLocationView;

  @NonNull
  public final SwipedWrapperView swvDeafDriver;

  @NonNull
  public final TripView tripView;

  @NonNull
  public final TextView tvDeafDriverMessage;

  @NonNull
  public final TextView tvDeafDriverTitle;

  @NonNull
  public final TextView tvMessage;

  /**
   * Private, so the only way to get an instance is through bind; the argument order follows the
   * lookup order there.
   */
  private ActivityPerformanceOrderBinding(@NonNull FrameLayout rootView,
      @NonNull CallDispatcherToCancelView callDispatcherToCancelView,
      @NonNull CancelOrderView cancelOrderView, @NonNull ConfirmCancelOrderView confirmCancel,
      @NonNull EndDriverLocationView endDriverLocationView, @NonNull FrameLayout fabZoom,
      @NonNull FrameLayout flAboveClassCar, @NonNull FrameLayout flGoogleMapContainer,
      @NonNull FrameLayout flMessageContainer, @NonNull FrameLayout flPreload,
      @NonNull LinearLayout llNotificationsContainer, @NonNull MapOverlayView mapOverlayView,
      @NonNull ShareLocationView shareLocationView, @NonNull SwipedWrapperView swvDeafDriver,
      @NonNull TripView tripView, @NonNull TextView tvDeafDriverMessage,
      @NonNull TextView tvDeafDriverTitle, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.callDispatcherToCancelView = callDispatcherToCancelView;
    this.cancelOrderView = cancelOrderView;
    this.confirmCancel = confirmCancel;
    this.endDriverLocationView = endDriverLocationView;
    this.fabZoom = fabZoom;
    this.flAboveClassCar = flAboveClassCar;
    this.flGoogleMapContainer = flGoogleMapContainer;
    this.flMessageContainer = flMessageContainer;
    this.flPreload = flPreload;
    this.llNotificationsContainer = llNotificationsContainer;
    this.mapOverlayView = mapOverlayView;
    this.shareLocationView = shareLocationView;
    this.swvDeafDriver = swvDeafDriver;
    this.tripView = tripView;
    this.tvDeafDriverMessage = tvDeafDriverMessage;
    this.tvDeafDriverTitle = tvDeafDriverTitle;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPerformanceOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPerformanceOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, but a given parent still supplies the root's layout
    // params. The root is added below only when attachToParent is true, and a null parent then
    // makes addView throw.
    View root = inflater.inflate(R.layout.activity_performance_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing view throws with the root already in parent.
    return bind(root);
  }

  @NonNull
  public static ActivityPerformanceOrderBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // Any break jumps past the return to the error path with id holding the failed lookup; the
    // views found before it are discarded.
    missingId: {
      id = R.id.callDispatcherToCancelView;
      CallDispatcherToCancelView callDispatcherToCancelView = ViewBindings.findChildViewById(rootView, id);
      if (callDispatcherToCancelView == null) {
        break missingId;
      }

      id = R.id.cancelOrderView;
      CancelOrderView cancelOrderView = ViewBindings.findChildViewById(rootView, id);
      if (cancelOrderView == null) {
        break missingId;
      }

      id = R.id.confirmCancel;
      ConfirmCancelOrderView confirmCancel = ViewBindings.findChildViewById(rootView, id);
      if (confirmCancel == null) {
        break missingId;
      }

      id = R.id.endDriverLocationView;
      EndDriverLocationView endDriverLocationView = ViewBindings.findChildViewById(rootView, id);
      if (endDriverLocationView == null) {
        break missingId;
      }

      id = R.id.fabZoom;
      // findChildViewById is generic, so the assignment casts the found view to FrameLayout; a
      // view of another class with this id throws ClassCastException here rather than the
      // missing-view error.
      FrameLayout fabZoom = ViewBindings.findChildViewById(rootView, id);
      if (fabZoom == null) {
        break missingId;
      }

      id = R.id.flAboveClassCar;
      FrameLayout flAboveClassCar = ViewBindings.findChildViewById(rootView, id);
      if (flAboveClassCar == null) {
        break missingId;
      }

      id = R.id.flGoogleMapContainer;
      FrameLayout flGoogleMapContainer = ViewBindings.findChildViewById(rootView, id);
      if (flGoogleMapContainer == null) {
        break missingId;
      }

      id = R.id.flMessageContainer;
      FrameLayout flMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (flMessageContainer == null) {
        break missingId;
      }

      id = R.id.flPreload;
      FrameLayout flPreload = ViewBindings.findChildViewById(rootView, id);
      if (flPreload == null) {
        break missingId;
      }

      id = R.id.llNotificationsContainer;
      LinearLayout llNotificationsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llNotificationsContainer == null) {
        break missingId;
      }

      id = R.id.mapOverlayView;
      MapOverlayView mapOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (mapOverlayView == null) {
        break missingId;
      }

      id = R.id.shareLocationView;
      ShareLocationView shareLocationView = ViewBindings.findChildViewById(rootView, id);
      if (shareLocationView == null) {
        break missingId;
      }

      id = R.id.swvDeafDriver;
      SwipedWrapperView swvDeafDriver = ViewBindings.findChildViewById(rootView, id);
      if (swvDeafDriver == null) {
        break missingId;
      }

      id = R.id.tripView;
      TripView tripView = ViewBindings.findChildViewById(rootView, id);
      if (tripView == null) {
        break missingId;
      }

      id = R.id.tvDeafDriverMessage;
      TextView tvDeafDriverMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDeafDriverMessage == null) {
        break missingId;
      }

      id = R.id.tvDeafDriverTitle;
      TextView tvDeafDriverTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeafDriverTitle == null) {
        break missingId;
      }

      // Example: if the first sixteen lookups succeed but this one fails, id equals R.id.tvMessage
      // at the break, and the message names tvMessage's resource.
      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // The root cast requires a FrameLayout; otherwise it throws ClassCastException even after
      // all seventeen lookups succeed.
      return new ActivityPerformanceOrderBinding((FrameLayout) rootView,
          callDispatcherToCancelView, cancelOrderView, confirmCancel, endDriverLocationView, fabZoom,
          flAboveClassCar, flGoogleMapContainer, flMessageContainer, flPreload,
          llNotificationsContainer, mapOverlayView, shareLocationView, swvDeafDriver, tripView,
          tvDeafDriverMessage, tvDeafDriverTitle, tvMessage);
    }
    // Reached only after a break; getResourceName converts the recorded id into its full resource
    // name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
