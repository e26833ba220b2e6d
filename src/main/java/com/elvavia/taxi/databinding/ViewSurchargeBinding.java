/*
 * Binds the view_surcharge layout, a FrameLayout root with a ButtonView and two texts. bind checks
 * the three children by id and builds the binding only when every one is found. Otherwise it
 * throws a NullPointerException carrying the missing id's resource name.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;

public final class ViewSurchargeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ButtonView bvGoToPayment;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  private ViewSurchargeBinding(@NonNull FrameLayout rootView, @NonNull ButtonView bvGoToPayment,
      @NonNull TextView tvDescription, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bvGoToPayment = bvGoToPayment;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSurchargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, so the parent lends only layout parameters; when attachToParent is
   * true the root is then added to parent, which must not be null.
   */
  @NonNull
  public static ViewSurchargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_surcharge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSurchargeBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup so that, after a break, it still identifies the lookup
    // that failed.
    missingId: {
      id = R.id.bvGoToPayment;
      ButtonView bvGoToPayment = ViewBindings.findChildViewById(rootView, id);
      if (bvGoToPayment == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a FrameLayout fails with
      // ClassCastException rather than with the missing-id message.
      return new ViewSurchargeBinding((FrameLayout) rootView, bvGoToPayment, tvDescription, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
