/*
 * Binds view_accept_change_payment_way to a LinearLayout root with two ButtonViews and two
 * TextViews. inflate creates the tree and passes its root to bind. bind looks up the four ids
 * below the root in field order and throws naming the first missing one.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;

/**
 * Binding for view_accept_change_payment_way, the bottom panel that asks to confirm a change
 * of the payment way.
 */
public final class ViewAcceptChangePaymentWayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both buttons share the ButtonView type and are told apart only by id. Swapping their ids in
   * the layout swaps them here without any error.
   */
  @NonNull
  public final ButtonView bvCancel;

  @NonNull
  public final ButtonView bvChange;

  @NonNull
  public final TextView tvBody;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private; bind passes the two buttons and the two text views in this exact order, which the
   * compiler cannot check because each pair shares a type.
   */
  private ViewAcceptChangePaymentWayBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonView bvCancel, @NonNull ButtonView bvChange, @NonNull TextView tvBody,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bvCancel = bvCancel;
    this.bvChange = bvChange;
    this.tvBody = tvBody;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAcceptChangePaymentWayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAcceptChangePaymentWayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and attaches below by hand, so bind receives the layout root rather than
    // parent; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.view_accept_change_payment_way, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAcceptChangePaymentWayBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this labeled block, skipping the return, with id left set to the
    // missing view.
    missingId: {
      id = R.id.bvCancel;
      ButtonView bvCancel = ViewBindings.findChildViewById(rootView, id);
      if (bvCancel == null) {
        break missingId;
      }

      id = R.id.bvChange;
      ButtonView bvChange = ViewBindings.findChildViewById(rootView, id);
      if (bvChange == null) {
        break missingId;
      }

      id = R.id.tvBody;
      TextView tvBody = ViewBindings.findChildViewById(rootView, id);
      if (tvBody == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout; another type throws ClassCastException here after all
      // four lookups pass.
      return new ViewAcceptChangePaymentWayBinding((LinearLayout) rootView, bvCancel, bvChange,
          tvBody, tvTitle);
    }
    // Example: if bvChange is missing but bvCancel exists, id is R.id.bvChange, and tvBody and
    // tvTitle are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
