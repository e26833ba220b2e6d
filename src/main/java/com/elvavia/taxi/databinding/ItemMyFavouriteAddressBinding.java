/*
 * Binds the item_my_favourite_address layout by looking up its views once and keeping them in
 * typed fields. The inflate overloads create the tree, optionally add it to a parent, and pass the
 * root to bind. bind resolves nine required children in a fixed order and returns an instance
 * holding the LinearLayout root and all nine views. If any child is missing, it breaks out at that
 * point and throws a NullPointerException naming the missing ID.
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

/**
 * A view binding for the item_my_favourite_address layout
 */
public final class ItemMyFavouriteAddressBinding implements ViewBinding {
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

  /**
   * A descendant found by the ID rootLayout, not the binding's root: bind searches only below
   * rootView, so this ID cannot match the root itself.
   */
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

  /**
   * Private, so an instance exists only after bind has found all nine children.
   */
  private ItemMyFavouriteAddressBinding(@NonNull LinearLayout rootView,
      @NonNull View bottomDivider, @NonNull ImageButton btnRemove, @NonNull ImageView ivLeftIcon,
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
  public static ItemMyFavouriteAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is left detached and gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMyFavouriteAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so bind always receives the layout's own root; parent only
    // supplies layout parameters. If attachToParent is true, parent must be non-null, or addView
    // throws.
    View root = inflater.inflate(R.layout.item_my_favourite_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyFavouriteAddressBinding bind(@NonNull View rootView) {
    // Tracks the current lookup, so the error path can name the first view that was missing.
    int id;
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
      // Returns null if the layout has no descendant with this ID; a matching ID on rootView
      // itself is not checked.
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

      // Runs only after all nine lookups return views. The cast requires the layout's root to be a
      // LinearLayout, or it throws ClassCastException.
      return new ItemMyFavouriteAddressBinding((LinearLayout) rootView, bottomDivider, btnRemove,
          ivLeftIcon, llAddress, rootLayout, swipeLayout, tvLine1, tvLine2, vNonClickableEndPadding);
    }
    // For example, with tvLine2 missing, the seven lookups before it succeeded, id equals
    // R.id.tvLine2, and the exception message ends with package:id/tvLine2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
