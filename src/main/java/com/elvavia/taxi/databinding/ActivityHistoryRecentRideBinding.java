/*
 * Binds the activity_history_recent_ride layout, exposing six required child views of standard and
 * custom types alongside its FrameLayout root. Both inflate overloads route through bind, which
 * looks the children up one at a time in field order and stops at the first absent one. A binding
 * is therefore never built with a null reference, so callers can use every public field without
 * null checks. The root stays private and is handed out through getRoot() for attaching.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ToolbarLayout;
import com.elvavia.taxi.ui.customview.options.HistoryOptionsView;
import com.elvavia.taxi.ui.customview.swiperefreshlayoutbottom.SwipeRefreshLayoutBottom;

public final class ActivityHistoryRecentRideBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flEmptyLayout;

  @NonNull
  public final HistoryOptionsView historyOptionsView;

  @NonNull
  public final LinearLayout llProgress;

  @NonNull
  public final RecyclerView recyclerHistoryRecentRide;

  @NonNull
  public final SwipeRefreshLayoutBottom swipeRefreshLayoutBottomHistoryRecentRide;

  @NonNull
  public final ToolbarLayout toolbarLayout;

  private ActivityHistoryRecentRideBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flEmptyLayout, @NonNull HistoryOptionsView historyOptionsView,
      @NonNull LinearLayout llProgress, @NonNull RecyclerView recyclerHistoryRecentRide,
      @NonNull SwipeRefreshLayoutBottom swipeRefreshLayoutBottomHistoryRecentRide,
      @NonNull ToolbarLayout toolbarLayout) {
    this.rootView = rootView;
    this.flEmptyLayout = flEmptyLayout;
    this.historyOptionsView = historyOptionsView;
    this.llProgress = llProgress;
    this.recyclerHistoryRecentRide = recyclerHistoryRecentRide;
    this.swipeRefreshLayoutBottomHistoryRecentRide = swipeRefreshLayoutBottomHistoryRecentRide;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHistoryRecentRideBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's XML layout attributes are not applied as LayoutParams
    // until the caller attaches getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHistoryRecentRideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false so this call returns the layout's own root; when attaching
    // is requested, the root is added to parent on the next lines instead.
    View root = inflater.inflate(R.layout.activity_history_recent_ride, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHistoryRecentRideBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in field order and id is overwritten before each one, so only the earliest
      // absent view is reported; with both llProgress and toolbarLayout missing, the exception
      // names llProgress.
      id = R.id.flEmptyLayout;
      FrameLayout flEmptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (flEmptyLayout == null) {
        break missingId;
      }

      id = R.id.historyOptionsView;
      HistoryOptionsView historyOptionsView = ViewBindings.findChildViewById(rootView, id);
      if (historyOptionsView == null) {
        break missingId;
      }

      id = R.id.llProgress;
      LinearLayout llProgress = ViewBindings.findChildViewById(rootView, id);
      if (llProgress == null) {
        break missingId;
      }

      id = R.id.recyclerHistoryRecentRide;
      RecyclerView recyclerHistoryRecentRide = ViewBindings.findChildViewById(rootView, id);
      if (recyclerHistoryRecentRide == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayoutBottomHistoryRecentRide;
      // findChildViewById is generic, so the view's class is checked only by this assignment; a
      // view of another class under this id throws ClassCastException instead of being reported as
      // missing.
      SwipeRefreshLayoutBottom swipeRefreshLayoutBottomHistoryRecentRide = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayoutBottomHistoryRecentRide == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      ToolbarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; it runs only after all six lookups have succeeded.
      return new ActivityHistoryRecentRideBinding((FrameLayout) rootView, flEmptyLayout,
          historyOptionsView, llProgress, recyclerHistoryRecentRide,
          swipeRefreshLayoutBottomHistoryRecentRide, toolbarLayout);
    }
    // Gives the "package:type/entry" form, e.g. "com.elvavia.taxi:id/toolbarLayout" when only the
    // last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
