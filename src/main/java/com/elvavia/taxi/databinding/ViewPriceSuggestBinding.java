/*
 * Gives typed access to the view_price_suggest layout: two ButtonView widgets and a body text view
 * inside a FrameLayout root. The inflate overloads create the tree and call bind. bind resolves
 * the three child IDs in order and throws a NullPointerException naming the first one absent.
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
import com.elvavia.taxi.ui.customview.ButtonView;

public final class ViewPriceSuggestBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ButtonView bvAdd;

  @NonNull
  public final ButtonView bvCancel;

  @NonNull
  public final TextView tvBody;

  private ViewPriceSuggestBinding(@NonNull FrameLayout rootView, @NonNull ButtonView bvAdd,
      @NonNull ButtonView bvCancel, @NonNull TextView tvBody) {
    this.rootView = rootView;
    this.bvAdd = bvAdd;
    this.bvCancel = bvCancel;
    this.tvBody = tvBody;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPriceSuggestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPriceSuggestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false regardless of attachToParent, so the call returns the layout's own
    // root, which bind needs; attaching is done separately below.
    View root = inflater.inflate(R.layout.view_price_suggest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPriceSuggestBinding bind(@NonNull View rootView) {

    int id;
    // Each failed lookup breaks out of this block, skipping the constructor. For example, a
    // missing bvCancel leaves id at R.id.bvCancel, and tvBody is never searched.
    missingId: {
      id = R.id.bvAdd;
      ButtonView bvAdd = ViewBindings.findChildViewById(rootView, id);
      if (bvAdd == null) {
        break missingId;
      }

      id = R.id.bvCancel;
      ButtonView bvCancel = ViewBindings.findChildViewById(rootView, id);
      if (bvCancel == null) {
        break missingId;
      }

      id = R.id.tvBody;
      TextView tvBody = ViewBindings.findChildViewById(rootView, id);
      if (tvBody == null) {
        break missingId;
      }

      return new ViewPriceSuggestBinding((FrameLayout) rootView, bvAdd, bvCancel, tvBody);
    }
    // Runs only after a break, never after the return inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
