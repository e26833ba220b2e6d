/*
 * Binds the item_collapsed_address layout, a ConstraintLayout row with an icon, two text lines and
 * a divider. inflate creates the root and hands it to bind, which casts the root and then resolves
 * each child in turn before constructing the object. A missing child ends in a
 * NullPointerException naming it.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;

public final class ItemCollapsedAddressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same ConstraintLayout as rootView.
   */
  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvLine1;

  @NonNull
  public final TextView tvLine2;

  /**
   * Typed as a plain View, so any view class carrying the id vDivider satisfies the lookup.
   */
  @NonNull
  public final View vDivider;

  private ItemCollapsedAddressBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clRoot, @NonNull ImageView ivIcon, @NonNull TextView tvLine1,
      @NonNull TextView tvLine2, @NonNull View vDivider) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.ivIcon = ivIcon;
    this.tvLine1 = tvLine1;
    this.tvLine2 = tvLine2;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCollapsedAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCollapsedAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams; attaching is done by hand and needs parent non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_collapsed_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCollapsedAddressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root serves as clRoot, so it is cast rather than searched for; a root that is not a
      // ConstraintLayout throws ClassCastException before any child is checked, and no break can
      // occur before id is first assigned.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      // If tvLine2 is the first child not found, id equals R.id.tvLine2 when the break runs and
      // the message ends in ":id/tvLine2"; vDivider is then never checked.
      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvLine1;
      TextView tvLine1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLine1 == null) {
        break missingId;
      }

      id = R.id.tvLine2;
      TextView tvLine2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLine2 == null) {
        break missingId;
      }

      id = R.id.vDivider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      return new ItemCollapsedAddressBinding((ConstraintLayout) rootView, clRoot, ivIcon, tvLine1,
          tvLine2, vDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
