/*
 * Wraps the fragment_delivery_select layout, whose root is a NestedScrollView, and exposes ten
 * descendant views for the send and receive options as final fields. Both inflate overloads
 * delegate to bind, which looks up each child by id in order and builds the binding through the
 * private constructor. A missing child makes bind throw a NullPointerException naming the first
 * absent id, so no field is ever null.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;

/**
 * Holds direct references into one view tree; the views are shared with getRoot, not copied.
 */
public final class FragmentDeliverySelectBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ConstraintLayout clReceive;

  @NonNull
  public final ConstraintLayout clSend;

  @NonNull
  public final ImageView ivReceive;

  @NonNull
  public final ImageView ivReceiveArrow;

  @NonNull
  public final ImageView ivSend;

  @NonNull
  public final ImageView ivSendArrow;

  @NonNull
  public final TextView tvReceiveMessage;

  @NonNull
  public final TextView tvReceiveTitle;

  @NonNull
  public final TextView tvSendMessage;

  @NonNull
  public final TextView tvSendTitle;

  /**
   * Private; instances come only from bind, after every argument has been checked non-null.
   */
  private FragmentDeliverySelectBinding(@NonNull NestedScrollView rootView,
      @NonNull ConstraintLayout clReceive, @NonNull ConstraintLayout clSend,
      @NonNull ImageView ivReceive, @NonNull ImageView ivReceiveArrow, @NonNull ImageView ivSend,
      @NonNull ImageView ivSendArrow, @NonNull TextView tvReceiveMessage,
      @NonNull TextView tvReceiveTitle, @NonNull TextView tvSendMessage,
      @NonNull TextView tvSendTitle) {
    this.rootView = rootView;
    this.clReceive = clReceive;
    this.clSend = clSend;
    this.ivReceive = ivReceive;
    this.ivReceiveArrow = ivReceiveArrow;
    this.ivSend = ivSend;
    this.ivSendArrow = ivSendArrow;
    this.tvReceiveMessage = tvReceiveMessage;
    this.tvReceiveTitle = tvReceiveTitle;
    this.tvSendMessage = tvSendMessage;
    this.tvSendTitle = tvSendTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeliverySelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false: the root is inflated detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeliverySelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the returned view is the layout root; attaching, if
    // asked for, follows through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_delivery_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeliverySelectBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The label lets any failed lookup jump past the return with id still set to the view that was
    // not found.
    missingId: {
      id = R.id.clReceive;
      // The ConstraintLayout type comes from the variable; a view of another class under clReceive
      // causes ClassCastException, not the missing-view message.
      ConstraintLayout clReceive = ViewBindings.findChildViewById(rootView, id);
      if (clReceive == null) {
        break missingId;
      }

      id = R.id.clSend;
      ConstraintLayout clSend = ViewBindings.findChildViewById(rootView, id);
      if (clSend == null) {
        break missingId;
      }

      id = R.id.ivReceive;
      ImageView ivReceive = ViewBindings.findChildViewById(rootView, id);
      if (ivReceive == null) {
        break missingId;
      }

      id = R.id.ivReceiveArrow;
      ImageView ivReceiveArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivReceiveArrow == null) {
        break missingId;
      }

      id = R.id.ivSend;
      ImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.ivSendArrow;
      ImageView ivSendArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivSendArrow == null) {
        break missingId;
      }

      id = R.id.tvReceiveMessage;
      TextView tvReceiveMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiveMessage == null) {
        break missingId;
      }

      id = R.id.tvReceiveTitle;
      TextView tvReceiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiveTitle == null) {
        break missingId;
      }

      id = R.id.tvSendMessage;
      TextView tvSendMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvSendMessage == null) {
        break missingId;
      }

      id = R.id.tvSendTitle;
      TextView tvSendTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSendTitle == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the cast requires the layout root to be a
      // NestedScrollView.
      return new FragmentDeliverySelectBinding((NestedScrollView) rootView, clReceive, clSend,
          ivReceive, ivReceiveArrow, ivSend, ivSendArrow, tvReceiveMessage, tvReceiveTitle,
          tvSendMessage, tvSendTitle);
    }
    // Only runs after a break, so id is always the first missing child, reported by its resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
