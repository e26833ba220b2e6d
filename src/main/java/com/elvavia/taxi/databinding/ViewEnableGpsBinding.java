/*
 * Wraps the view_enable_gps layout so callers get typed references to its seven named child views
 * and its FrameLayout root. Both inflate overloads build the view tree and pass it to bind. bind
 * looks up every child by id in a fixed order and either builds the binding or throws an exception
 * that names the first id it could not find. The fields are final and set only in the private
 * constructor, so every instance holds all seven references.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ButtonView;

public final class ViewEnableGpsBinding implements ViewBinding {
  /**
   * This is the layout's top view, returned by getRoot. bind casts it to FrameLayout, so a root of
   * any other type fails with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ButtonView bvEnableGps;

  @NonNull
  public final ImageView ivEditCity;

  @NonNull
  public final ImageView ivLocation;

  @NonNull
  public final LinearLayout llRootLayout;

  @NonNull
  public final LinearLayout llSelectAddress;

  @NonNull
  public final TextView startAddress;

  @NonNull
  public final TextView tvSelectedCity;

  /**
   * The constructor is private, so instances come only from bind, after every lookup has
   * succeeded.
   */
  private ViewEnableGpsBinding(@NonNull FrameLayout rootView, @NonNull ButtonView bvEnableGps,
      @NonNull ImageView ivEditCity, @NonNull ImageView ivLocation,
      @NonNull LinearLayout llRootLayout, @NonNull LinearLayout llSelectAddress,
      @NonNull TextView startAddress, @NonNull TextView tvSelectedCity) {
    this.rootView = rootView;
    this.bvEnableGps = bvEnableGps;
    this.ivEditCity = ivEditCity;
    this.ivLocation = ivLocation;
    this.llRootLayout = llRootLayout;
    this.llSelectAddress = llSelectAddress;
    this.startAddress = startAddress;
    this.tvSelectedCity = tvSelectedCity;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEnableGpsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEnableGpsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root, but false defers
    // attaching to the explicit addView below.
    View root = inflater.inflate(R.layout.view_enable_gps, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEnableGpsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out with id still holding the id just tried. For example, if
    // ivLocation is absent, the first two lookups succeed, id ends as R.id.ivLocation, and that
    // name is reported.
    missingId: {
      id = R.id.bvEnableGps;
      ButtonView bvEnableGps = ViewBindings.findChildViewById(rootView, id);
      if (bvEnableGps == null) {
        break missingId;
      }

      id = R.id.ivEditCity;
      ImageView ivEditCity = ViewBindings.findChildViewById(rootView, id);
      if (ivEditCity == null) {
        break missingId;
      }

      id = R.id.ivLocation;
      ImageView ivLocation = ViewBindings.findChildViewById(rootView, id);
      if (ivLocation == null) {
        break missingId;
      }

      id = R.id.llRootLayout;
      LinearLayout llRootLayout = ViewBindings.findChildViewById(rootView, id);
      if (llRootLayout == null) {
        break missingId;
      }

      id = R.id.llSelectAddress;
      LinearLayout llSelectAddress = ViewBindings.findChildViewById(rootView, id);
      if (llSelectAddress == null) {
        break missingId;
      }

      id = R.id.startAddress;
      TextView startAddress = ViewBindings.findChildViewById(rootView, id);
      if (startAddress == null) {
        break missingId;
      }

      id = R.id.tvSelectedCity;
      TextView tvSelectedCity = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCity == null) {
        break missingId;
      }

      return new ViewEnableGpsBinding((FrameLayout) rootView, bvEnableGps, ivEditCity, ivLocation,
          llRootLayout, llSelectAddress, startAddress, tvSelectedCity);
    }
    // This turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
