/*
 * Gives typed references to the views of the view_theme layout: a FrameLayout root holding four
 * ImageViews, three LinearLayouts and one plain View. The inflate overloads build
 * R.layout.view_theme without attaching, optionally add the result to a parent, then call bind.
 * bind finds all eight children by id in a fixed order and creates the binding only when none is
 * missing; otherwise it throws with the name of the first absent id.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;

public final class ViewThemeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivDarkCheck;

  @NonNull
  public final ImageView ivLightCheck;

  @NonNull
  public final ImageView ivSystemCheck;

  @NonNull
  public final LinearLayout llDark;

  @NonNull
  public final LinearLayout llLight;

  @NonNull
  public final LinearLayout llSystem;

  /**
   * Typed as plain View, so any kind of view with this id is accepted without a cast failure.
   */
  @NonNull
  public final View vTopDivider;

  private ViewThemeBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivClose,
      @NonNull ImageView ivDarkCheck, @NonNull ImageView ivLightCheck,
      @NonNull ImageView ivSystemCheck, @NonNull LinearLayout llDark, @NonNull LinearLayout llLight,
      @NonNull LinearLayout llSystem, @NonNull View vTopDivider) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivDarkCheck = ivDarkCheck;
    this.ivLightCheck = ivLightCheck;
    this.ivSystemCheck = ivSystemCheck;
    this.llDark = llDark;
    this.llLight = llLight;
    this.llSystem = llSystem;
    this.vTopDivider = vTopDivider;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewThemeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that inflate returns the layout root rather than parent;
    // attaching, if asked for, is a separate addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewThemeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.ivClose;
      // If rootView is not a ViewGroup, findChildViewById returns null here, so the error names
      // ivClose.
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivDarkCheck;
      ImageView ivDarkCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivDarkCheck == null) {
        break missingId;
      }

      id = R.id.ivLightCheck;
      ImageView ivLightCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivLightCheck == null) {
        break missingId;
      }

      id = R.id.ivSystemCheck;
      ImageView ivSystemCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivSystemCheck == null) {
        break missingId;
      }

      id = R.id.llDark;
      LinearLayout llDark = ViewBindings.findChildViewById(rootView, id);
      if (llDark == null) {
        break missingId;
      }

      id = R.id.llLight;
      LinearLayout llLight = ViewBindings.findChildViewById(rootView, id);
      if (llLight == null) {
        break missingId;
      }

      id = R.id.llSystem;
      LinearLayout llSystem = ViewBindings.findChildViewById(rootView, id);
      if (llSystem == null) {
        break missingId;
      }

      id = R.id.vTopDivider;
      View vTopDivider = ViewBindings.findChildViewById(rootView, id);
      if (vTopDivider == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all eight lookups pass, so a wrong root type
      // with every child present throws ClassCastException.
      return new ViewThemeBinding((FrameLayout) rootView, ivClose, ivDarkCheck, ivLightCheck,
          ivSystemCheck, llDark, llLight, llSystem, vTopDivider);
    }
    // The numeric id is turned into its resource name so the NullPointerException message names
    // the absent view; no binding is created.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
