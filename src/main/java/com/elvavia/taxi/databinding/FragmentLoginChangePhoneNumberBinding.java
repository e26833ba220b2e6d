/*
 * Binds the fragment_login_change_phone_number layout, a LinearLayout root holding a phone
 * EditText, a clear icon, their container, a ButtonView, a ToolbarView and three description text
 * views. Callers get an instance from inflate or from bind on an already inflated view, and
 * inflate always ends in bind. bind resolves eight children by id in declaration order. It either
 * returns a fully populated binding or throws, naming the first id it could not find. The fields
 * are final, so the view references stay fixed for the binding's lifetime.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;
import com.elvavia.taxi.ui.customview.ToolbarView;

public final class FragmentLoginChangePhoneNumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonView bvGetSms;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final LinearLayout llPhoneNumberContainer;

  @NonNull
  public final ToolbarView toolbarView;

  @NonNull
  public final TextView tvDescriptionLine1;

  @NonNull
  public final TextView tvDescriptionLine2;

  @NonNull
  public final TextView tvDescriptionLine3;

  private FragmentLoginChangePhoneNumberBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonView bvGetSms, @NonNull EditText etPhone, @NonNull ImageView ivClear,
      @NonNull LinearLayout llPhoneNumberContainer, @NonNull ToolbarView toolbarView,
      @NonNull TextView tvDescriptionLine1, @NonNull TextView tvDescriptionLine2,
      @NonNull TextView tvDescriptionLine3) {
    this.rootView = rootView;
    this.bvGetSms = bvGetSms;
    this.etPhone = etPhone;
    this.ivClear = ivClear;
    this.llPhoneNumberContainer = llPhoneNumberContainer;
    this.toolbarView = toolbarView;
    this.tvDescriptionLine1 = tvDescriptionLine1;
    this.tvDescriptionLine2 = tvDescriptionLine2;
    this.tvDescriptionLine3 = tvDescriptionLine3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginChangePhoneNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes have no container to be resolved
    // against until the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginChangePhoneNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here so that inflate returns the layout root and not the
    // parent; the parent only shapes the root's layout params.
    View root = inflater.inflate(R.layout.fragment_login_change_phone_number, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true; parent must be non-null in that case.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginChangePhoneNumberBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bvGetSms;
      ButtonView bvGetSms = ViewBindings.findChildViewById(rootView, id);
      if (bvGetSms == null) {
        break missingId;
      }

      id = R.id.etPhone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.ivClear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      // Each of the phone-related views (etPhone, ivClear and this container) is checked on its
      // own, so any one of them missing makes bind fail.
      id = R.id.llPhoneNumberContainer;
      LinearLayout llPhoneNumberContainer = ViewBindings.findChildViewById(rootView, id);
      if (llPhoneNumberContainer == null) {
        break missingId;
      }

      id = R.id.toolbarView;
      ToolbarView toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      id = R.id.tvDescriptionLine1;
      TextView tvDescriptionLine1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDescriptionLine1 == null) {
        break missingId;
      }

      id = R.id.tvDescriptionLine2;
      TextView tvDescriptionLine2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDescriptionLine2 == null) {
        break missingId;
      }

      id = R.id.tvDescriptionLine3;
      TextView tvDescriptionLine3 = ViewBindings.findChildViewById(rootView, id);
      if (tvDescriptionLine3 == null) {
        break missingId;
      }

      // All eight lookups have returned non-null by this point. The root itself is cast to
      // LinearLayout rather than found by id.
      return new FragmentLoginChangePhoneNumberBinding((LinearLayout) rootView, bvGetSms, etPhone,
          ivClear, llPhoneNumberContainer, toolbarView, tvDescriptionLine1, tvDescriptionLine2,
          tvDescriptionLine3);
    }
    // With bvGetSms and etPhone present but ivClear absent, id equals R.id.ivClear here and the
    // message ends in id/ivClear.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
