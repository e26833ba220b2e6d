/*
 * Binds item_ride_n, whose LinearLayout root contains a ClickableSwipeLayout, a remove
 * ImageButton, an InterceptTouchLinearLayout, a FrameLayout, a RecyclerView, and divider and
 * padding Views. The inflate overloads build the tree and pass it to bind. bind fetches all seven
 * children by ID in a fixed order and throws naming the first one absent. The two project view
 * classes are reached through the lookup's generic return type, so a view of another class under
 * those IDs fails with ClassCastException instead.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.InterceptTouchLinearLayout;
import com.elvavia.taxi.ui.customview.customswipelayout.ClickableSwipeLayout;

public final class ItemRideNBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final ImageButton btnRemove;

  @NonNull
  public final InterceptTouchLinearLayout btnRide;

  /**
   * A child found by ID, not the root; the actual root is the LinearLayout held in rootView.
   */
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final RecyclerView rvAddress;

  @NonNull
  public final ClickableSwipeLayout swipeLayout;

  @NonNull
  public final View vNonClickableEndPadding;

  /**
   * Private, so only bind builds instances, after confirming all seven children exist.
   */
  private ItemRideNBinding(@NonNull LinearLayout rootView, @NonNull View bottomDivider,
      @NonNull ImageButton btnRemove, @NonNull InterceptTouchLinearLayout btnRide,
      @NonNull FrameLayout rootLayout, @NonNull RecyclerView rvAddress,
      @NonNull ClickableSwipeLayout swipeLayout, @NonNull View vNonClickableEndPadding) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.btnRemove = btnRemove;
    this.btnRide = btnRide;
    this.rootLayout = rootLayout;
    this.rvAddress = rvAddress;
    this.swipeLayout = swipeLayout;
    this.vNonClickableEndPadding = vNonClickableEndPadding;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRideNBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRideNBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for layout params without attaching. If attachToParent is true,
    // parent must be non-null for the addView call below.
    View root = inflater.inflate(R.layout.item_ride_n, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRideNBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so when the block is left early it still holds the ID that
    // failed.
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

      id = R.id.btnRide;
      // The generic lookup casts here, so under btnRide a plain LinearLayout throws
      // ClassCastException, while a missing view leads to the missing-ID exception below.
      InterceptTouchLinearLayout btnRide = ViewBindings.findChildViewById(rootView, id);
      if (btnRide == null) {
        break missingId;
      }

      id = R.id.rootLayout;
      FrameLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.rvAddress;
      RecyclerView rvAddress = ViewBindings.findChildViewById(rootView, id);
      if (rvAddress == null) {
        break missingId;
      }

      id = R.id.swipeLayout;
      // Same casting rule as btnRide: the view under swipeLayout must be a ClickableSwipeLayout.
      ClickableSwipeLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.vNonClickableEndPadding;
      View vNonClickableEndPadding = ViewBindings.findChildViewById(rootView, id);
      if (vNonClickableEndPadding == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null; the root cast to LinearLayout can
      // still fail if the layout's top view is another type.
      return new ItemRideNBinding((LinearLayout) rootView, bottomDivider, btnRemove, btnRide,
          rootLayout, rvAddress, swipeLayout, vNonClickableEndPadding);
    }
    // With bottomDivider present but btnRemove missing, id is R.id.btnRemove and the message ends
    // in id/btnRemove.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
