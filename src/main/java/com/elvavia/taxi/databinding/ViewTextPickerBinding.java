/*
 * Gives typed references to the views of the view_text_picker layout: the FrameLayout root and the
 * RecyclerView inside it. The inflate overloads build R.layout.view_text_picker and pass its root
 * to bind, which checks that the list is present before building the binding; a missing list is
 * reported by its resource name.
 */
package com.elvavia.taxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvavia.taxi.R;

public final class ViewTextPickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as rootView, since bind passes the root for both; it is exposed under a second
   * name, not as a separate view.
   */
  @NonNull
  public final FrameLayout flTextPickerContainer;

  @NonNull
  public final RecyclerView rvTextPicker;

  private ViewTextPickerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flTextPickerContainer, @NonNull RecyclerView rvTextPicker) {
    this.rootView = rootView;
    this.flTextPickerContainer = flTextPickerContainer;
    this.rvTextPicker = rvTextPicker;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTextPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTextPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_text_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTextPickerBinding bind(@NonNull View rootView) {
    // The root itself is the container; only the list has to be looked up.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a FrameLayout throws
      // ClassCastException even when the list is present.
      FrameLayout flTextPickerContainer = (FrameLayout) rootView;

      id = R.id.rvTextPicker;
      RecyclerView rvTextPicker = ViewBindings.findChildViewById(rootView, id);
      if (rvTextPicker == null) {
        break missingId;
      }

      return new ViewTextPickerBinding((FrameLayout) rootView, flTextPickerContainer,
          rvTextPicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
