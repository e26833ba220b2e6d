/*
 * Binds the view_another_city layout, whose root is a FrameLayout, to six typed child views. Both
 * inflate overloads create the tree and pass it to bind. bind looks up each child by id in a fixed
 * order and builds the instance only once all six are found. The first missing id ends the lookups
 * and is reported in a NullPointerException.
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

public final class ViewAnotherCityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as ButtonView, so the layout entry with this id must be that class or a subclass, or
   * bind throws ClassCastException when it assigns the lookup result.
   */
  @NonNull
  public final ButtonView bvChangeCity;

  @NonNull
  public final ImageView ivLocation;

  /**
   * A LinearLayout found under the root by id lookup. It is not the root, which getRoot returns as
   * a FrameLayout.
   */
  @NonNull
  public final LinearLayout llRootLayout;

  @NonNull
  public final LinearLayout llSelectAddress;

  @NonNull
  public final TextView startAddress;

  @NonNull
  public final TextView tvSelectedCity;

  private ViewAnotherCityBinding(@NonNull FrameLayout rootView, @NonNull ButtonView bvChangeCity,
      @NonNull ImageView ivLocation, @NonNull LinearLayout llRootLayout,
      @NonNull LinearLayout llSelectAddress, @NonNull TextView startAddress,
      @NonNull TextView tvSelectedCity) {
    this.rootView = rootView;
    this.bvChangeCity = bvChangeCity;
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
  public static ViewAnotherCityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not applied; the container the caller
    // later adds it to supplies the layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAnotherCityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_another_city, parent, false);
    // Requires a non-null parent when attachToParent is true. addView runs before bind, so the
    // view stays attached even if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAnotherCityBinding bind(@NonNull View rootView) {
    // Breaking out of the block leaves id set to the first view that was not found.
    int id;
    missingId: {
      id = R.id.bvChangeCity;
      ButtonView bvChangeCity = ViewBindings.findChildViewById(rootView, id);
      if (bvChangeCity == null) {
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

      // The root is cast only here, after all six lookups have succeeded; a root that is not a
      // FrameLayout fails with ClassCastException at this point.
      return new ViewAnotherCityBinding((FrameLayout) rootView, bvChangeCity, ivLocation,
          llRootLayout, llSelectAddress, startAddress, tvSelectedCity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
