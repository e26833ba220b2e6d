/*
 * Builds typed references for the item_card_footer row: inflate creates the FrameLayout tree and
 * passes it to bind, which resolves seven required children by id and only then calls the private
 * constructor. An instance therefore always has every field non-null, and an absent id stops
 * binding with an exception that names that id. The fields match those of ItemCardBinding apart
 * from flRoot, so here the root is reachable only through getRoot.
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

public final class ItemCardFooterBinding implements ViewBinding {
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

  private ItemCardFooterBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout btnCard,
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
  public static ItemCardFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCardFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching yields layout params suited to the parent while
    // returning the row itself; addView then attaches it, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_card_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardFooterBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Checks run in field order, and a null from any of them breaks to the throw, so with both
    // ivCheck and tvCard absent the message names ivCheck.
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

      // rootView is cast rather than looked up; a layout whose root is not a FrameLayout throws
      // ClassCastException here.
      return new ItemCardFooterBinding((FrameLayout) rootView, btnCard, btnRemove, clPayment,
          ivCheck, swipeLayout, tvCard, tvSubtitle);
    }
    // getResourceName turns the numeric id into its package:id/name form, so the message names the
    // view, for example ending in id/swipeLayout when that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
