/*
 * Binds the item_reason layout, a FrameLayout root holding a name TextView and a divider View. The
 * inflate overloads build the view tree and pass it to bind. bind takes the root itself as the
 * container, then looks up the two children by ID and throws if either is absent.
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

public final class ItemReasonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the same object as rootView, not to a separate child.
   */
  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final View vDivider;

  private ItemReasonBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flContainer,
      @NonNull TextView tvName, @NonNull View vDivider) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.tvName = tvName;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReasonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; attaching happens below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.item_reason, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReasonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The container is the root, so it is cast rather than searched for, since findChildViewById
      // looks only below the root. A root that is not a FrameLayout fails here with
      // ClassCastException.
      FrameLayout flContainer = (FrameLayout) rootView;

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.vDivider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      return new ItemReasonBinding((FrameLayout) rootView, flContainer, tvName, vDivider);
    }
    // A failed lookup leaves its ID in id, so if only the divider is absent the message ends in
    // id/vDivider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
