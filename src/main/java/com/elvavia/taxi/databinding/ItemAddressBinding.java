/*
 * Turns the item_address layout into a holder of typed view references: inflate builds the view
 * tree, optionally adds it to a parent, then hands the root to bind, which resolves nine required
 * children by id. The constructor is private, so bind is the only way to get an instance, and
 * every public field is set and non-null once it returns. Because all lookups happen at bind time,
 * a layout that lacks one of these ids fails there with an exception naming the id, rather than
 * later with a null field.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.customswipelayout.ClickableSwipeLayout;

public final class ItemAddressBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final ImageButton btnRemove;

  @NonNull
  public final ImageView ivLeftIcon;

  @NonNull
  public final LinearLayout llAddress;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ClickableSwipeLayout swipeLayout;

  @NonNull
  public final TextView tvLine1;

  @NonNull
  public final TextView tvLine2;

  @NonNull
  public final View vNonClickableEndPadding;

  private ItemAddressBinding(@NonNull LinearLayout rootView, @NonNull View bottomDivider,
      @NonNull ImageButton btnRemove, @NonNull ImageView ivLeftIcon,
      @NonNull LinearLayout llAddress, @NonNull ConstraintLayout rootLayout,
      @NonNull ClickableSwipeLayout swipeLayout, @NonNull TextView tvLine1,
      @NonNull TextView tvLine2, @NonNull View vNonClickableEndPadding) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.btnRemove = btnRemove;
    this.ivLeftIcon = ivLeftIcon;
    this.llAddress = llAddress;
    this.rootLayout = rootLayout;
    this.swipeLayout = swipeLayout;
    this.tvLine1 = tvLine1;
    this.tvLine2 = tvLine2;
    this.vNonClickableEndPadding = vNonClickableEndPadding;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater does not turn the root's layout_ attributes into layout
    // params, so use the three-argument form when the container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets LayoutInflater build layout params for the parent's
    // type while still returning the inflated root, which bind needs. Attaching is then a separate
    // addView, so attachToParent true needs a non-null parent or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddressBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Every failed lookup breaks out of this block and skips the return, so control reaches the
    // throw below only when id holds the first missing view in the order checked.
    missingId: {
      id = R.id.bottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.btnRemove;
      ImageButton btnRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnRemove == null) {
        break missingId;
      }

      id = R.id.ivLeftIcon;
      ImageView ivLeftIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftIcon == null) {
        break missingId;
      }

      id = R.id.llAddress;
      LinearLayout llAddress = ViewBindings.findChildViewById(rootView, id);
      if (llAddress == null) {
        break missingId;
      }

      id = R.id.rootLayout;
      ConstraintLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.swipeLayout;
      ClickableSwipeLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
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

      id = R.id.vNonClickableEndPadding;
      View vNonClickableEndPadding = ViewBindings.findChildViewById(rootView, id);
      if (vNonClickableEndPadding == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here, after all lookups have succeeded.
      return new ItemAddressBinding((LinearLayout) rootView, bottomDivider, btnRemove, ivLeftIcon,
          llAddress, rootLayout, swipeLayout, tvLine1, tvLine2, vNonClickableEndPadding);
    }
    // Example: if only tvLine2 is absent, id was last set to R.id.tvLine2, so the message ends
    // with its full resource name in package:id/tvLine2 form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
