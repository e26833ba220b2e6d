/*
 * Provides typed fields for the fragment_login_sms layout: a PIN EditText in its FrameLayout
 * container, a ButtonView, a ToolbarView and four text views, all under a LinearLayout root.
 * Instances come only from bind, called either directly or from the inflate overloads after they
 * have inflated the layout. bind looks up the eight children in a fixed sequence. It throws a
 * NullPointerException with the resource name of the first absent child, and otherwise returns a
 * binding whose getRoot is the LinearLayout.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;
import com.elvavia.taxi.ui.customview.ToolbarView;

public final class FragmentLoginSmsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonView bvSendCode;

  @NonNull
  public final EditText etPin;

  @NonNull
  public final FrameLayout flPinContainer;

  @NonNull
  public final ToolbarView toolbarView;

  @NonNull
  public final TextView tvAutoCall;

  @NonNull
  public final TextView tvIncorrectPin;

  @NonNull
  public final TextView tvPinHint;

  @NonNull
  public final TextView tvSendSms;

  private FragmentLoginSmsBinding(@NonNull LinearLayout rootView, @NonNull ButtonView bvSendCode,
      @NonNull EditText etPin, @NonNull FrameLayout flPinContainer,
      @NonNull ToolbarView toolbarView, @NonNull TextView tvAutoCall,
      @NonNull TextView tvIncorrectPin, @NonNull TextView tvPinHint, @NonNull TextView tvSendSms) {
    this.rootView = rootView;
    this.bvSendCode = bvSendCode;
    this.etPin = etPin;
    this.flPinContainer = flPinContainer;
    this.toolbarView = toolbarView;
    this.tvAutoCall = tvAutoCall;
    this.tvIncorrectPin = tvIncorrectPin;
    this.tvPinHint = tvPinHint;
    this.tvSendSms = tvSendSms;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginSmsBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns the root detached; nothing is added to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginSmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with false so the returned view is the layout root even when a parent is given; the
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_login_sms, parent, false);
    // Attaching needs a non-null parent; a null parent with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginSmsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The sequence runs from bvSendCode to tvSendSms. If, for example, both tvAutoCall and
      // tvPinHint are missing, tvAutoCall is the one reported.
      id = R.id.bvSendCode;
      ButtonView bvSendCode = ViewBindings.findChildViewById(rootView, id);
      if (bvSendCode == null) {
        break missingId;
      }

      id = R.id.etPin;
      EditText etPin = ViewBindings.findChildViewById(rootView, id);
      if (etPin == null) {
        break missingId;
      }

      id = R.id.flPinContainer;
      FrameLayout flPinContainer = ViewBindings.findChildViewById(rootView, id);
      if (flPinContainer == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      ToolbarView toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      id = R.id.tvAutoCall;
      TextView tvAutoCall = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoCall == null) {
        break missingId;
      }

      id = R.id.tvIncorrectPin;
      TextView tvIncorrectPin = ViewBindings.findChildViewById(rootView, id);
      if (tvIncorrectPin == null) {
        break missingId;
      }

      id = R.id.tvPinHint;
      TextView tvPinHint = ViewBindings.findChildViewById(rootView, id);
      if (tvPinHint == null) {
        break missingId;
      }

      id = R.id.tvSendSms;
      TextView tvSendSms = ViewBindings.findChildViewById(rootView, id);
      if (tvSendSms == null) {
        break missingId;
      }

      // Reached only when all eight views were found; the root must be a LinearLayout or the cast
      // throws ClassCastException.
      return new FragmentLoginSmsBinding((LinearLayout) rootView, bvSendCode, etPin, flPinContainer,
          toolbarView, tvAutoCall, tvIncorrectPin, tvPinHint, tvSendSms);
    }
    // getResourceName maps the stored id to a package:id/entry name, so the exception message
    // identifies the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
