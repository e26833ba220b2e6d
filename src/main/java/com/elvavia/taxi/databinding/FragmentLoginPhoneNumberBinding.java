/*
 * Collects typed references for the fragment_login_phone_number layout: a FrameLayout root
 * containing a NestedScrollView, the phone EditText and its container, an icon, a FrameLayout for
 * global settings and a ButtonView. Both inflate overloads funnel into bind, which finds the six
 * children by id and passes them, with the cast root, to the private constructor. A missing child
 * stops bind with a NullPointerException naming its resource, so bind never returns a partially
 * filled binding.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;

public final class FragmentLoginPhoneNumberBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ButtonView bvGetSms;

  @NonNull
  public final EditText etPhone;

  /**
   * Found by id beneath the root, so this refers to a separate view from the root FrameLayout held
   * in rootView.
   */
  @NonNull
  public final FrameLayout flGlobalSettings;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout llPhoneNumberContainer;

  @NonNull
  public final NestedScrollView nsvScroll;

  private FragmentLoginPhoneNumberBinding(@NonNull FrameLayout rootView,
      @NonNull ButtonView bvGetSms, @NonNull EditText etPhone,
      @NonNull FrameLayout flGlobalSettings, @NonNull ImageView ivIcon,
      @NonNull LinearLayout llPhoneNumberContainer, @NonNull NestedScrollView nsvScroll) {
    this.rootView = rootView;
    this.bvGetSms = bvGetSms;
    this.etPhone = etPhone;
    this.flGlobalSettings = flGlobalSettings;
    this.ivIcon = ivIcon;
    this.llPhoneNumberContainer = llPhoneNumberContainer;
    this.nsvScroll = nsvScroll;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginPhoneNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned detached and the caller must attach getRoot()
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginPhoneNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false makes the call return the layout root; the optional addView below
    // attaches it without changing what bind receives.
    View root = inflater.inflate(R.layout.fragment_login_phone_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginPhoneNumberBinding bind(@NonNull View rootView) {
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

      // Checked after etPhone and before ivIcon; this order fixes which id is reported when
      // several views are absent.
      id = R.id.flGlobalSettings;
      FrameLayout flGlobalSettings = ViewBindings.findChildViewById(rootView, id);
      if (flGlobalSettings == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.llPhoneNumberContainer;
      LinearLayout llPhoneNumberContainer = ViewBindings.findChildViewById(rootView, id);
      if (llPhoneNumberContainer == null) {
        break missingId;
      }

      id = R.id.nsvScroll;
      NestedScrollView nsvScroll = ViewBindings.findChildViewById(rootView, id);
      if (nsvScroll == null) {
        break missingId;
      }

      // The root is cast, not looked up, and fails with ClassCastException if it is not a
      // FrameLayout.
      return new FragmentLoginPhoneNumberBinding((FrameLayout) rootView, bvGetSms, etPhone,
          flGlobalSettings, ivIcon, llPhoneNumberContainer, nsvScroll);
    }
    // id is the last value assigned before the break. For example, it is R.id.nsvScroll when only
    // the scroll view is missing, giving a message ending in id/nsvScroll.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
