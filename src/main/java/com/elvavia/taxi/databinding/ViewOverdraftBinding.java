/*
 * Gives typed access to the view_overdraft layout: a FrameLayout root holding two ButtonView
 * instances, title and description text views, and a plain View. inflate creates the tree from the
 * layout resource, optionally adds it to a parent, and hands the root to bind. bind resolves the
 * five child IDs one after another and builds the binding only when all are present. Otherwise it
 * throws with the resource name of the first missing ID.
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

public final class ViewOverdraftBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ButtonView bvClose;

  @NonNull
  public final ButtonView bvPay;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed only as View, so callers get no widget-specific methods through this field.
   */
  @NonNull
  public final View vScrollLineHelper;

  private ViewOverdraftBinding(@NonNull FrameLayout rootView, @NonNull ButtonView bvClose,
      @NonNull ButtonView bvPay, @NonNull TextView tvDescription, @NonNull TextView tvTitle,
      @NonNull View vScrollLineHelper) {
    this.rootView = rootView;
    this.bvClose = bvClose;
    this.bvPay = bvPay;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
    this.vScrollLineHelper = vScrollLineHelper;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOverdraftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOverdraftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false still lets the inflater use parent to create layout
    // params for the root, while the attach below is done by hand.
    View root = inflater.inflate(R.layout.view_overdraft, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOverdraftBinding bind(@NonNull View rootView) {

    // Declared outside the labeled block so its last assigned value survives the break and can be
    // reported.
    int id;
    missingId: {
      id = R.id.bvClose;
      ButtonView bvClose = ViewBindings.findChildViewById(rootView, id);
      if (bvClose == null) {
        break missingId;
      }

      id = R.id.bvPay;
      ButtonView bvPay = ViewBindings.findChildViewById(rootView, id);
      if (bvPay == null) {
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

      id = R.id.vScrollLineHelper;
      View vScrollLineHelper = ViewBindings.findChildViewById(rootView, id);
      if (vScrollLineHelper == null) {
        break missingId;
      }

      return new ViewOverdraftBinding((FrameLayout) rootView, bvClose, bvPay, tvDescription,
          tvTitle, vScrollLineHelper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is unchecked, so callers are not forced to handle a layout that lacks
    // a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
