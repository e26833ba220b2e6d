/*
 * Binds the activity_information_list layout: a LinearLayout root holding a required RecyclerView
 * and a ToolbarView. Both inflate overloads delegate to bind, which finds the two children by id
 * in that order and throws, naming the first absent id, if either is missing. Callers use the two
 * public fields directly and attach the tree through getRoot().
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;
import com.elvavia.taxi.ui.customview.ToolbarView;

public final class ActivityInformationListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerview2;

  @NonNull
  public final ToolbarView toolbarView;

  private ActivityInformationListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerview2, @NonNull ToolbarView toolbarView) {
    this.rootView = rootView;
    this.recyclerview2 = recyclerview2;
    this.toolbarView = toolbarView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInformationListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInformationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so this call returns the layout's own root; a requested
    // attach happens on the next lines.
    View root = inflater.inflate(R.layout.activity_information_list, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInformationListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.recyclerview2;
      RecyclerView recyclerview2 = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview2 == null) {
        break missingId;
      }

      // The id is toolbar_view while the field is toolbarView, so the layout must use the
      // snake_case id, and a failure message shows ":id/toolbar_view".
      id = R.id.toolbar_view;
      ToolbarView toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout; this check runs only
      // after both lookups pass.
      return new ActivityInformationListBinding((LinearLayout) rootView, recyclerview2, toolbarView);
    }
    // With recyclerview2 present and toolbar_view absent, the message is the fixed prefix followed
    // by the package name and ":id/toolbar_view".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
