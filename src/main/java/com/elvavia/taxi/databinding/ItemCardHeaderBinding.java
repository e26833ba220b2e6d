/*
 * Maps the item_card_header layout onto typed fields: inflate produces the FrameLayout row and
 * bind finds its seven required children by id, building the holder only once all of them are
 * present. Since the constructor is private and called only from bind, any instance has every
 * reference set. A layout change that drops one of these ids is caught at bind time by an
 * exception that carries the id's resource name.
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

public final class ItemCardHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout btnCard;

  @NonNull
  public final ImageButton btnRemove;

  @NonNull
  public final ImageView clPayment;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final ClickableSwipeLayout swipeLayout;

  @NonNull
  public final TextView tvCard;

  @NonNull
  public final TextView tvSubtitle;

  private ItemCardHeaderBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout btnCard,
      @NonNull ImageButton btnRemove, @NonNull ImageView clPayment, @NonNull ImageView ivCheck,
      @NonNull ClickableSwipeLayout swipeLayout, @NonNull TextView tvCard,
      @NonNull TextView tvSubtitle) {
    this.rootView = rootView;
    this.btnCard = btnCard;
    this.btnRemove = btnRemove;
    this.clPayment = clPayment;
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
  public static ItemCardHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCardHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only to derive layout params, with attach false so the
    // row itself comes back; the separate addView makes a non-null parent a requirement when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_card_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Leaving this block by break skips the constructor call and lands on the throw, with id
    // naming the first lookup that returned null.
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

      // The cast assumes a FrameLayout root; any other root type throws ClassCastException once
      // every lookup has passed.
      return new ItemCardHeaderBinding((FrameLayout) rootView, btnCard, btnRemove, clPayment,
          ivCheck, swipeLayout, tvCard, tvSubtitle);
    }
    // Example: if btnRemove alone is absent, id holds R.id.btnRemove and the message ends with its
    // package:id/btnRemove resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
