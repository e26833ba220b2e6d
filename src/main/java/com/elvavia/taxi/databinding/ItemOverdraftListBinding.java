/*
 * Gives typed access to the views of the item_overdraft_list layout: a LinearLayout root
 * containing an InterceptTouchLinearLayout, a RecyclerView, two TextViews, an ImageView and a
 * plain View. inflate always inflates detached, optionally adds the root to parent, and then hands
 * the root to bind. bind resolves the six children in field order and throws on the first one
 * missing.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.InterceptTouchLinearLayout;

public final class ItemOverdraftListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCheck;

  /**
   * Found among the root's descendants by id, so it is a different view from rootView, not the
   * root itself.
   */
  @NonNull
  public final InterceptTouchLinearLayout llRoot;

  @NonNull
  public final RecyclerView rvAddresses;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDebt;

  /**
   * Typed as plain View, so a view of any class carrying the vBottomDivider id satisfies bind.
   */
  @NonNull
  public final View vBottomDivider;

  private ItemOverdraftListBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCheck,
      @NonNull InterceptTouchLinearLayout llRoot, @NonNull RecyclerView rvAddresses,
      @NonNull TextView tvDate, @NonNull TextView tvDebt, @NonNull View vBottomDivider) {
    this.rootView = rootView;
    this.ivCheck = ivCheck;
    this.llRoot = llRoot;
    this.rvAddresses = rvAddresses;
    this.tvDate = tvDate;
    this.tvDebt = tvDebt;
    this.vBottomDivider = vBottomDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOverdraftListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach, so the caller places the
    // returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOverdraftListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here, so a non-null parent only contributes layout params. The add
    // happens below, which makes parent mandatory when attachToParent is true.
    View root = inflater.inflate(R.layout.item_overdraft_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOverdraftListBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.ivCheck;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.llRoot;
      // The generic lookup result is assigned to the custom type. A view of another class with
      // this id throws ClassCastException here rather than breaking to the missing-view path.
      InterceptTouchLinearLayout llRoot = ViewBindings.findChildViewById(rootView, id);
      if (llRoot == null) {
        break missingId;
      }

      id = R.id.rvAddresses;
      RecyclerView rvAddresses = ViewBindings.findChildViewById(rootView, id);
      if (rvAddresses == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDebt;
      TextView tvDebt = ViewBindings.findChildViewById(rootView, id);
      if (tvDebt == null) {
        break missingId;
      }

      id = R.id.vBottomDivider;
      View vBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (vBottomDivider == null) {
        break missingId;
      }

      return new ItemOverdraftListBinding((LinearLayout) rootView, ivCheck, llRoot, rvAddresses,
          tvDate, tvDebt, vBottomDivider);
    }
    // Reached only through a break, with id naming the first child not found. With tvDate absent,
    // for instance, ivCheck, llRoot and rvAddresses pass and the message names id/tvDate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
