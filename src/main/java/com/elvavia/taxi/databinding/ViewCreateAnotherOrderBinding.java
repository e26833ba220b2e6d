/*
 * Binds the view_create_another_order layout, whose root is a FrameLayout, and exposes close and
 * create-order ButtonViews and an orders RecyclerView. inflate builds the tree and passes it to
 * bind. bind checks the three ids in order and either returns a binding holding all of them or
 * throws a NullPointerException naming the first one absent.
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

public final class ViewCreateAnotherOrderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ButtonView bvClose;

  @NonNull
  public final ButtonView bvCreateOrder;

  @NonNull
  public final RecyclerView rvOrders;

  private ViewCreateAnotherOrderBinding(@NonNull FrameLayout rootView,
      @NonNull ButtonView bvClose, @NonNull ButtonView bvCreateOrder,
      @NonNull RecyclerView rvOrders) {
    this.rootView = rootView;
    this.bvClose = bvClose;
    this.bvCreateOrder = bvCreateOrder;
    this.rvOrders = rvOrders;
  }

  /**
   * The return type is narrowed to FrameLayout, matching the cast applied to the root in bind.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCreateAnotherOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCreateAnotherOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout's root is returned rather than parent because attachToRoot is false. Attaching is
    // left to addView below, which needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_create_another_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCreateAnotherOrderBinding bind(@NonNull View rootView) {
    // On the first missing child, break out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.bvClose;
      ButtonView bvClose = ViewBindings.findChildViewById(rootView, id);
      if (bvClose == null) {
        break missingId;
      }

      id = R.id.bvCreateOrder;
      ButtonView bvCreateOrder = ViewBindings.findChildViewById(rootView, id);
      if (bvCreateOrder == null) {
        break missingId;
      }

      id = R.id.rvOrders;
      RecyclerView rvOrders = ViewBindings.findChildViewById(rootView, id);
      if (rvOrders == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails here with a ClassCastException, and only after all
      // three children were found.
      return new ViewCreateAnotherOrderBinding((FrameLayout) rootView, bvClose, bvCreateOrder,
          rvOrders);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
