/*
 * Gives typed access to the six required views of R.layout.fragment_surcharge_paid_status. inflate
 * creates the layout and hands it to bind, which looks each view up by ID and builds the holder
 * only if all are found. Otherwise it throws a NullPointerException naming the first missing ID.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;

public final class FragmentSurchargePaidStatusBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * All three ButtonView fields have the same type, so the layout must give each its own ID for
   * bind to find.
   */
  @NonNull
  public final ButtonView bvClose;

  @NonNull
  public final ButtonView bvPayCash;

  @NonNull
  public final ButtonView bvTryAgain;

  @NonNull
  public final LinearLayout llFailure;

  @NonNull
  public final LinearLayout llSuccess;

  @NonNull
  public final TextView tvFailureMessage;

  /**
   * Private; bind is the only caller, after every argument has been checked for null.
   */
  private FragmentSurchargePaidStatusBinding(@NonNull FrameLayout rootView,
      @NonNull ButtonView bvClose, @NonNull ButtonView bvPayCash, @NonNull ButtonView bvTryAgain,
      @NonNull LinearLayout llFailure, @NonNull LinearLayout llSuccess,
      @NonNull TextView tvFailureMessage) {
    this.rootView = rootView;
    this.bvClose = bvClose;
    this.bvPayCash = bvPayCash;
    this.bvTryAgain = bvTryAgain;
    this.llFailure = llFailure;
    this.llSuccess = llSuccess;
    this.tvFailureMessage = tvFailureMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSurchargePaidStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSurchargePaidStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so that root is this layout's top view; attaching is done
    // afterwards with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_surcharge_paid_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSurchargePaidStatusBinding bind(@NonNull View rootView) {
    int id;
    // A null from any lookup breaks here with id naming that view. Views are checked in field
    // order, so bvClose is reported first if several are missing.
    missingId: {
      id = R.id.bvClose;
      ButtonView bvClose = ViewBindings.findChildViewById(rootView, id);
      if (bvClose == null) {
        break missingId;
      }

      id = R.id.bvPayCash;
      ButtonView bvPayCash = ViewBindings.findChildViewById(rootView, id);
      if (bvPayCash == null) {
        break missingId;
      }

      id = R.id.bvTryAgain;
      ButtonView bvTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (bvTryAgain == null) {
        break missingId;
      }

      id = R.id.llFailure;
      LinearLayout llFailure = ViewBindings.findChildViewById(rootView, id);
      if (llFailure == null) {
        break missingId;
      }

      id = R.id.llSuccess;
      LinearLayout llSuccess = ViewBindings.findChildViewById(rootView, id);
      if (llSuccess == null) {
        break missingId;
      }

      id = R.id.tvFailureMessage;
      TextView tvFailureMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvFailureMessage == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout; any other root type throws a
      // ClassCastException even though all six views were found.
      return new FragmentSurchargePaidStatusBinding((FrameLayout) rootView, bvClose, bvPayCash,
          bvTryAgain, llFailure, llSuccess, tvFailureMessage);
    }
    // For example, a missing llSuccess leaves id equal to R.id.llSuccess, and the message ends
    // with its package:type/name resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
