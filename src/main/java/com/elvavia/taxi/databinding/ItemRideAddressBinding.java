/*
 * Binds item_ride_address, a ConstraintLayout row with two text lines, an ImageView and two plain
 * line Views. The inflate overloads create the tree and pass it to bind. bind looks up all five
 * children in order and throws on the first one missing, so a returned binding has every field
 * set.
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

public final class ItemRideAddressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvNameLine1;

  @NonNull
  public final TextView tvNameLine2;

  @NonNull
  public final View vBottomLine;

  /**
   * Typed as ImageView, unlike the two line fields, which accept any View class under their IDs.
   */
  @NonNull
  public final ImageView vCircle;

  @NonNull
  public final View vTopLine;

  private ItemRideAddressBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvNameLine1, @NonNull TextView tvNameLine2, @NonNull View vBottomLine,
      @NonNull ImageView vCircle, @NonNull View vTopLine) {
    this.rootView = rootView;
    this.tvNameLine1 = tvNameLine1;
    this.tvNameLine2 = tvNameLine2;
    this.vBottomLine = vBottomLine;
    this.vCircle = vCircle;
    this.vTopLine = vTopLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRideAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the caller must attach getRoot to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRideAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the root is added explicitly below, and only when attachToParent
    // is true; in that case parent must be non-null.
    View root = inflater.inflate(R.layout.item_ride_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRideAddressBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order tvNameLine1, tvNameLine2, vBottomLine, vCircle, vTopLine. If both
    // tvNameLine2 and vTopLine are missing, only tvNameLine2 is reported.
    missingId: {
      id = R.id.tvNameLine1;
      TextView tvNameLine1 = ViewBindings.findChildViewById(rootView, id);
      if (tvNameLine1 == null) {
        break missingId;
      }

      id = R.id.tvNameLine2;
      TextView tvNameLine2 = ViewBindings.findChildViewById(rootView, id);
      if (tvNameLine2 == null) {
        break missingId;
      }

      id = R.id.vBottomLine;
      View vBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (vBottomLine == null) {
        break missingId;
      }

      id = R.id.vCircle;
      // findChildViewById is generic, so this assignment casts to ImageView; another view class
      // under that ID throws ClassCastException rather than the missing-ID exception.
      ImageView vCircle = ViewBindings.findChildViewById(rootView, id);
      if (vCircle == null) {
        break missingId;
      }

      id = R.id.vTopLine;
      View vTopLine = ViewBindings.findChildViewById(rootView, id);
      if (vTopLine == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every lookup succeeds.
      return new ItemRideAddressBinding((ConstraintLayout) rootView, tvNameLine1, tvNameLine2,
          vBottomLine, vCircle, vTopLine);
    }
    // Turns the ID left in id into its resource name, so the message names the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
