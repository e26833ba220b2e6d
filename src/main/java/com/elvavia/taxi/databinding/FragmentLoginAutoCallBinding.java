/*
 * Gives typed access to the views of the fragment_login_auto_call layout: a ButtonView, a Lottie
 * animation view, a progress bar, a ToolbarView and two text views under a LinearLayout root.
 * Instances are created only through bind, either directly on an existing view or via the inflate
 * overloads, which inflate the layout and then bind its root. bind checks six ids one after
 * another and throws a NullPointerException naming the first that cannot be found, so the private
 * constructor receives only non-null views.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;
import com.elvavia.taxi.ui.customview.ToolbarView;

public final class FragmentLoginAutoCallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonView bvCallAgain;

  @NonNull
  public final LottieAnimationView lavAutoCall;

  @NonNull
  public final ProgressBar pgSendSms;

  @NonNull
  public final ToolbarView toolbarView;

  @NonNull
  public final TextView tvCallToPhone;

  @NonNull
  public final TextView tvSendSms;

  private FragmentLoginAutoCallBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonView bvCallAgain, @NonNull LottieAnimationView lavAutoCall,
      @NonNull ProgressBar pgSendSms, @NonNull ToolbarView toolbarView,
      @NonNull TextView tvCallToPhone, @NonNull TextView tvSendSms) {
    this.rootView = rootView;
    this.bvCallAgain = bvCallAgain;
    this.lavAutoCall = lavAutoCall;
    this.pgSendSms = pgSendSms;
    this.toolbarView = toolbarView;
    this.tvCallToPhone = tvCallToPhone;
    this.tvSendSms = tvSendSms;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginAutoCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached; the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginAutoCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's return value as the layout root; the parent only supplies
    // layout params, and addView attaches afterwards when asked.
    View root = inflater.inflate(R.layout.fragment_login_auto_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginAutoCallBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookup order decides which id is reported when several are missing: bvCallAgain is checked
      // first and tvSendSms last.
      id = R.id.bvCallAgain;
      ButtonView bvCallAgain = ViewBindings.findChildViewById(rootView, id);
      if (bvCallAgain == null) {
        break missingId;
      }

      id = R.id.lavAutoCall;
      LottieAnimationView lavAutoCall = ViewBindings.findChildViewById(rootView, id);
      if (lavAutoCall == null) {
        break missingId;
      }

      id = R.id.pgSendSms;
      ProgressBar pgSendSms = ViewBindings.findChildViewById(rootView, id);
      if (pgSendSms == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      ToolbarView toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      id = R.id.tvCallToPhone;
      TextView tvCallToPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvCallToPhone == null) {
        break missingId;
      }

      id = R.id.tvSendSms;
      TextView tvSendSms = ViewBindings.findChildViewById(rootView, id);
      if (tvSendSms == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. The root cast fails with ClassCastException if
      // the layout root is not a LinearLayout.
      return new FragmentLoginAutoCallBinding((LinearLayout) rootView, bvCallAgain, lavAutoCall,
          pgSendSms, toolbarView, tvCallToPhone, tvSendSms);
    }
    // id still holds the value assigned just before the failed lookup, so the message names that
    // view's resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
