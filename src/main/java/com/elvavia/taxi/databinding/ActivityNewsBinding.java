/*
 * Binds activity_news to typed fields. inflate builds the tree from that layout, and bind finds
 * the six child views by id below the FrameLayout root, in field order, returning a binding only
 * when all of them are present. The first id not found ends the search and is reported by resource
 * name in a NullPointerException.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;

/**
 * Binding for activity_news: the notifications list inside a pull-to-refresh layout, the empty
 * state and the first-load progress.
 */
public final class ActivityNewsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llEmptyLayout;

  @NonNull
  public final LinearLayout llNewsLayout;

  @NonNull
  public final ProgressBar pb;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvNotification;

  /**
   * Reached only from bind, after every lookup has succeeded, so no field is ever null.
   */
  private ActivityNewsBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivClose,
      @NonNull LinearLayout llEmptyLayout, @NonNull LinearLayout llNewsLayout,
      @NonNull ProgressBar pb, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull RecyclerView rvNotification) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.llEmptyLayout = llEmptyLayout;
    this.llNewsLayout = llNewsLayout;
    this.pb = pb;
    this.refreshLayout = refreshLayout;
    this.rvNotification = rvNotification;
  }

  /**
   * Narrowed to FrameLayout so callers need no cast to use the root as that type.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies LayoutParams; attaching is done below, so bind gets the layout's
    // root and not parent.
    View root = inflater.inflate(R.layout.activity_news, parent, false);
    // A true flag needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewsBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block with id still set to that lookup's id, so the code
    // after the block always knows which view was missing.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llEmptyLayout;
      LinearLayout llEmptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (llEmptyLayout == null) {
        break missingId;
      }

      id = R.id.llNewsLayout;
      LinearLayout llNewsLayout = ViewBindings.findChildViewById(rootView, id);
      if (llNewsLayout == null) {
        break missingId;
      }

      id = R.id.pb;
      ProgressBar pb = ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rvNotification;
      RecyclerView rvNotification = ViewBindings.findChildViewById(rootView, id);
      if (rvNotification == null) {
        break missingId;
      }

      // The root must be a FrameLayout. Any other type throws ClassCastException here, and only
      // after all six lookups have passed.
      return new ActivityNewsBinding((FrameLayout) rootView, ivClose, llEmptyLayout, llNewsLayout,
          pb, refreshLayout, rvNotification);
    }
    // Example: a layout that has the first five views but no rvNotification reaches here with id
    // equal to R.id.rvNotification.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
