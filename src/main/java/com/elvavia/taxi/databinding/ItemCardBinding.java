/*
 * Gives typed access to the views of the item_card row, a FrameLayout root with seven required
 * children that bind resolves by id after inflate builds the tree. The private constructor is
 * reached only from bind, so a returned instance never holds a null field. The root is exposed
 * twice, through getRoot and through the public flRoot field, and both refer to the same
 * FrameLayout.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.customswipelayout.ClickableSwipeLayout;

public final class ItemCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout btnCard;

  @NonNull
  public final ImageButton btnRemove;

  @NonNull
  public final ImageView clPayment;

  /**
   * This is the binding's root itself, not a child. It is never searched for by id, so it cannot
   * trigger the missing-view exception.
   */
  @NonNull
  public final FrameLayout flRoot;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final ClickableSwipeLayout swipeLayout;

  @NonNull
  public final TextView tvCard;

  @NonNull
  public final TextView tvSubtitle;

  private ItemCardBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout btnCard,
      @NonNull ImageButton btnRemove, @NonNull ImageView clPayment, @NonNull FrameLayout flRoot,
      @NonNull ImageView ivCheck, @NonNull ClickableSwipeLayout swipeLayout,
      @NonNull TextView tvCard, @NonNull TextView tvSubtitle) {
    this.rootView = rootView;
    this.btnCard = btnCard;
    this.btnRemove = btnRemove;
    this.clPayment = clPayment;
    this.flRoot = flRoot;
    this.ivCheck = ivCheck;
    this.swipeLayout = swipeLayout;
    this.tvCard = tvCard;
    this.tvSubtitle = tvSubtitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed with attach false so layout params match the parent's type while the
    // inflated row, not the parent, is returned; attachToParent true needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.item_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any null lookup breaks to the throw with id still set, so with both clPayment and tvCard
    // absent the message names clPayment, which is checked earlier.
    missingId: {
      id = R.id.btnCard;
      LinearLayout btnCard = ViewBindings.findChildViewById(rootView, id);
      if (btnCard == null) {
        break missingId;
      }

      id = R.id.btnRemove;
      ImageButton btnRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnRemove == null) {
        break missingId;
      }

      id = R.id.clPayment;
      ImageView clPayment = ViewBindings.findChildViewById(rootView, id);
      if (clPayment == null) {
        break missingId;
      }

      // Taken straight from rootView because findChildViewById searches only below the root and
      // would not match the root's own id. The cast throws ClassCastException if the layout root
      // is not a FrameLayout.
      FrameLayout flRoot = (FrameLayout) rootView;

      id = R.id.ivCheck;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.swipeLayout;
      ClickableSwipeLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.tvCard;
      TextView tvCard = ViewBindings.findChildViewById(rootView, id);
      if (tvCard == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      // rootView and flRoot are passed as the same instance, so getRoot() and flRoot always return
      // one object.
      return new ItemCardBinding((FrameLayout) rootView, btnCard, btnRemove, clPayment, flRoot,
          ivCheck, swipeLayout, tvCard, tvSubtitle);
    }
    // getResourceName turns the numeric id into package:id/name form, so a missing ivCheck yields
    // a message ending in id/ivCheck.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
