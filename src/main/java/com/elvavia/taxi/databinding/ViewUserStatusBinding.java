/*
 * Binds the view_user_status layout, rooted at a LinearLayout, to typed fields. These are a
 * promotion-code row, an order RecyclerView, and two overdraft containers, each with its own text
 * view. inflate creates the tree and passes its root to bind. bind checks six child IDs in order,
 * throws on the first one not found and reports its resource name. Only when all six are present
 * does it build the binding.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;

public final class ViewUserStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llPromotionCode;

  @NonNull
  public final RecyclerView orderList;

  @NonNull
  public final LinearLayout overdraftLine;

  @NonNull
  public final TextView overdraftLineText;

  @NonNull
  public final LinearLayout overdraftPopup;

  @NonNull
  public final TextView overdraftPopupText;

  /**
   * Refers to the same LinearLayout as rootView, because bind passes the root view for both.
   */
  @NonNull
  public final LinearLayout rootLayout;

  private ViewUserStatusBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llPromotionCode, @NonNull RecyclerView orderList,
      @NonNull LinearLayout overdraftLine, @NonNull TextView overdraftLineText,
      @NonNull LinearLayout overdraftPopup, @NonNull TextView overdraftPopupText,
      @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.llPromotionCode = llPromotionCode;
    this.orderList = orderList;
    this.overdraftLine = overdraftLine;
    this.overdraftLineText = overdraftLineText;
    this.overdraftPopup = overdraftPopup;
    this.overdraftPopupText = overdraftPopupText;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewUserStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the view stays unattached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewUserStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly. When attachToParent is true, parent must be non-null for
    // the addView below.
    View root = inflater.inflate(R.layout.view_user_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewUserStatusBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up, so the code after a break can report which view was
    // missing.
    int id;
    missingId: {
      id = R.id.llPromotionCode;
      LinearLayout llPromotionCode = ViewBindings.findChildViewById(rootView, id);
      if (llPromotionCode == null) {
        break missingId;
      }

      id = R.id.orderList;
      RecyclerView orderList = ViewBindings.findChildViewById(rootView, id);
      if (orderList == null) {
        break missingId;
      }

      id = R.id.overdraftLine;
      LinearLayout overdraftLine = ViewBindings.findChildViewById(rootView, id);
      if (overdraftLine == null) {
        break missingId;
      }

      id = R.id.overdraftLineText;
      TextView overdraftLineText = ViewBindings.findChildViewById(rootView, id);
      if (overdraftLineText == null) {
        break missingId;
      }

      id = R.id.overdraftPopup;
      LinearLayout overdraftPopup = ViewBindings.findChildViewById(rootView, id);
      if (overdraftPopup == null) {
        break missingId;
      }

      id = R.id.overdraftPopupText;
      TextView overdraftPopupText = ViewBindings.findChildViewById(rootView, id);
      if (overdraftPopupText == null) {
        break missingId;
      }

      // rootLayout needs no lookup: the root itself is cast and reused. The cast throws
      // ClassCastException if bind gets a root that is not a LinearLayout.
      LinearLayout rootView_ = (LinearLayout) rootView;

      return new ViewUserStatusBinding((LinearLayout) rootView, llPromotionCode, orderList,
          overdraftLine, overdraftLineText, overdraftPopup, overdraftPopupText, rootView_);
    }
    // The missing ID is reported by resource name rather than as a raw integer, which keeps the
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
